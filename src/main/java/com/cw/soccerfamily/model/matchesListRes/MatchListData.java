/*
 * Gson model of a single match, read from the elements of MatchListResponse's list or from a
 * notification's "data". It is Serializable, and every field is a String or a List of String or
 * MatchPlayer, with MatchPlayer Serializable too, so a whole match can be serialized. Gson leaves
 * any field null whose key the reply lacks.
 */
package com.cw.soccerfamily.model.matchesListRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One match. Dates are yyyy-MM-dd, logos are paths relative to ApiClient.BASE_URL; status
 * "1" marks a played match with a result. Cards, goals and players are display lines.
 */
public class MatchListData implements Serializable {
  /**
   * Ids, like every value here, are strings, so they are compared with equals, never numerically.
   */
  @SerializedName("match_id")
  @Expose
  private String matchId;
  @SerializedName("match_date")
  @Expose
  private String matchDate;
  @SerializedName("match_time")
  @Expose
  private String matchTime;
  @SerializedName("home_team")
  @Expose
  private String homeTeam;
  @SerializedName("visit_team")
  @Expose
  private String visitTeam;
  /**
   * The team ids sit beside the display names above; the names are for showing.
   */
  @SerializedName("home_team_id")
  @Expose
  private String homeTeamId;
  @SerializedName("visit_team_id")
  @Expose
  private String visitTeamId;
  @SerializedName("home_logo")
  @Expose
  private String homeLogo;
  @SerializedName("visit_logo")
  @Expose
  private String visitLogo;
  @SerializedName("location")
  @Expose
  private String location;
  /**
   * Coordinates are kept as text; a caller needing numbers has to parse them and handle null or
   * empty values.
   */
  @SerializedName("latitude")
  @Expose
  private String latitude;
  @SerializedName("longitude")
  @Expose
  private String longitude;
  @SerializedName("free_text")
  @Expose
  private String free_text;
  /**
   * A String, not a Boolean, so a played match is recognised by "1".equals(status), which is also
   * null-safe.
   */
  @SerializedName("status")
  @Expose
  private String status;
  /**
   * Scores per side at full time and half time, also strings, e.g. "2" and "1".
   */
  @SerializedName("home_full_time")
  @Expose
  private String homeFullTime;
  @SerializedName("visit_full_time")
  @Expose
  private String visitFullTime;
  @SerializedName("home_half_time")
  @Expose
  private String homeHalfTime;
  @SerializedName("visit_half_time")
  @Expose
  private String visitHalfTime;
  /**
   * Each list is null when its key is absent, so check it before iterating.
   */
  @SerializedName("yellow_cards")
  @Expose
  private List<String> yellowCards;
  @SerializedName("red_cards")
  @Expose
  private List<String> redCards;
  @SerializedName("goals")
  @Expose
  private List<String> goals;
  @SerializedName("players")
  @Expose
  private List<String> players;
  /**
   * Structured players with their phones, unlike the plain display lines in players.
   */
  @SerializedName("all_match_player")
  @Expose
  private List<MatchPlayer> allMatchPlayer;

  /**
   * The list getters below hand out the stored lists themselves, not copies, so a caller's changes
   * alter this match.
   */
  public String getMatchId() {
    return matchId;
  }

  public String getMatchDate() {
    return matchDate;
  }

  public String getMatchTime() {
    return matchTime;
  }

  public String getHomeTeam() {
    return homeTeam;
  }

  public String getHomeTeamId() {
    return homeTeamId;
  }

  public String getVisitTeamId() {
    return visitTeamId;
  }

  public String getVisitTeam() {
    return visitTeam;
  }

  public String getHomeLogo() {
    return homeLogo;
  }

  public String getVisitLogo() {
    return visitLogo;
  }

  public String getLocation() {
    return location;
  }

  public String getLatitude() {
    return latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public String getFree_text() {
    return free_text;
  }

  public String getStatus() {
    return status;
  }

  public String getHomeFullTime() {
    return homeFullTime;
  }

  public String getVisitFullTime() {
    return visitFullTime;
  }

  public String getHomeHalfTime() {
    return homeHalfTime;
  }

  public String getVisitHalfTime() {
    return visitHalfTime;
  }

  public List<String> getYellowCards() {
    return yellowCards;
  }

  public List<String> getRedCards() {
    return redCards;
  }

  public List<String> getGoals() {
    return goals;
  }

  public List<String> getPlayers() {
    return players;
  }

  public List<MatchPlayer> getAllMatchPlayer() {
    return allMatchPlayer;
  }
}
