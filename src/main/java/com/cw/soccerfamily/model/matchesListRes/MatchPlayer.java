/*
 * Gson model of one entry of a match's all_match_player list; it is Serializable so it can travel
 * inside a serialized MatchListData.
 */
package com.cw.soccerfamily.model.matchesListRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A player of a match; the phones (player, second, parent) find the player's record.
 */
public class MatchPlayer implements Serializable {
  @SerializedName("name")
  @Expose
  private String name;
  @SerializedName("phone")
  @Expose
  private String phone;
  @SerializedName("phone2")
  @Expose
  private String phone2;
  /**
   * Each of the three phones is null when its key is absent, and p_phone keeps the JSON spelling
   * in both field and getter.
   */
  @SerializedName("p_phone")
  @Expose
  private String p_phone;

  public String getName() {
    return name;
  }

  public String getPhone() {
    return phone;
  }

  public String getPhone2() {
    return phone2;
  }

  public String getP_phone() {
    return p_phone;
  }
}
