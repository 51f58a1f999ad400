/*
 * Gson model of a person record, read as the list items of PlayerInformationResponse; each field
 * maps one JSON key and is null when the key is absent. It is the one model here with setters, for
 * the two document paths, which PlayerInformationActiivty rewrites locally before an upload. Every
 * value, counters included, is kept as text.
 */
package com.cw.soccerfamily.model.playerinformaiton;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A player, coach or admin. birthday is yyyy-MM-dd; image and the two documents are paths
 * relative to ApiClient.BASE_URL, empty when missing.
 */
public class PlayerInformationData {
  /**
   * PlayerInformationActiivty matches this id against its "player_id" extra with equals and skips
   * records whose id is null.
   */
  @SerializedName("id")
  @Expose
  private String id;
  /**
   * The header joins fname and lname with a space, each passed through Logger.EmptyString.
   */
  @SerializedName("fname")
  @Expose
  private String fname;
  @SerializedName("lname")
  @Expose
  private String lname;
  @SerializedName("email")
  @Expose
  private String email;
  @SerializedName("phone")
  @Expose
  private String phone;
  @SerializedName("team_name")
  @Expose
  private String team_name;
  @SerializedName("position")
  @Expose
  private String position;
  @SerializedName("birthday")
  @Expose
  private String birthday;
  @SerializedName("shirtnumber")
  @Expose
  private String shirtnumber;
  /**
   * Counts arrive as text, e.g. "3"; arithmetic needs Integer.parseInt, which throws on null or
   * "".
   */
  @SerializedName("totalpresencesinmatches")
  @Expose
  private String totalpresencesinmatches;
  @SerializedName("totalabsencesinmatches")
  @Expose
  private String totalabsencesinmatches;
  @SerializedName("totalpresencesintrainings")
  @Expose
  private String totalpresencesintrainings;
  @SerializedName("totalabsencesintrainings")
  @Expose
  private String totalabsencesintrainings;
  @SerializedName("totalgoals")
  @Expose
  private String totalgoals;
  @SerializedName("totalyellow")
  @Expose
  private String totalyellow;
  @SerializedName("totalredcards")
  @Expose
  private String totalredcards;
  @SerializedName("image")
  @Expose
  private String image;
  /**
   * The same spelling is used as the upload part name in PlayerInformationActiivty.DOCUMENTS.
   */
  @SerializedName("personal_identication")
  @Expose
  private String personal_identication;
  @SerializedName("medical_certificate")
  @Expose
  private String medical_certificate;

  public String getId() {
    return id;
  }

  public String getFname() {
    return fname;
  }

  public String getLname() {
    return lname;
  }

  public String getEmail() {
    return email;
  }

  public String getPhone() {
    return phone;
  }

  public String getTeam_name() {
    return team_name;
  }

  public String getPosition() {
    return position;
  }

  public String getBirthday() {
    return birthday;
  }

  public String getShirtnumber() {
    return shirtnumber;
  }

  public String getTotalpresencesinmatches() {
    return totalpresencesinmatches;
  }

  public String getTotalabsencesinmatches() {
    return totalabsencesinmatches;
  }

  public String getTotalpresencesintrainings() {
    return totalpresencesintrainings;
  }

  public String getTotalabsencesintrainings() {
    return totalabsencesintrainings;
  }

  public String getTotalgoals() {
    return totalgoals;
  }

  public String getTotalyellow() {
    return totalyellow;
  }

  public String getTotalredcards() {
    return totalredcards;
  }

  public String getImage() {
    return image;
  }

  public String getPersonal_identication() {
    return personal_identication;
  }

  public String getMedical_certificate() {
    return medical_certificate;
  }

  /**
   * setDocument writes either a picked file's bare name or "" through these setters, so until the
   * next reload the field may hold no server path.
   */
  public void setPersonal_identication(String personal_identication) {
    this.personal_identication = personal_identication;
  }

  public void setMedical_certificate(String medical_certificate) {
    this.medical_certificate = medical_certificate;
  }
}
