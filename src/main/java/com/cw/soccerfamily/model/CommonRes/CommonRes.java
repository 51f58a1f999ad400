package com.cw.soccerfamily.model.CommonRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of login, logout and every add, update and delete request. Only login fills
 * academy_type and data.
 */
public class CommonRes {
  @SerializedName("status")
  @Expose
  private Boolean status;
  @SerializedName("academy_type")
  @Expose
  private String academy_type;
  @SerializedName("data")
  @Expose
  private LoginData data;

  public Boolean getStatus() {
    return status;
  }

  public String getAcademy_type() {
    return academy_type;
  }

  public LoginData getData() {
    return data;
  }
}
