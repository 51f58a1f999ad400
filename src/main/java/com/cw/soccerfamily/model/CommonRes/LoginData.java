/*
 * Gson model read from the "data" object of CommonRes; each getter returns its JSON field as text,
 * or null when the reply lacks that key.
 */
package com.cw.soccerfamily.model.CommonRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, stored as JSON under the preference "login_data".
 */
public class LoginData {
  @SerializedName("id")
  @Expose
  private String id;
  @SerializedName("user_type")
  @Expose
  private String userType;
  @SerializedName("academy_id")
  @Expose
  private String academyId;
  @SerializedName("academylogo")
  @Expose
  private String academylogo;

  /**
   * Only getters exist, so this code never changes a LoginData after Gson fills it.
   */
  public String getId() {
    return id;
  }

  public String getUserType() {
    return userType;
  }

  public String getAcademyId() {
    return academyId;
  }

  public String getAcademylogo() {
    return academylogo;
  }
}
