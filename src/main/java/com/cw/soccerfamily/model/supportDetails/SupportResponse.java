/*
 * Gson model of the support-details reply: a success flag plus version, title and details text,
 * read only through getters. Fields absent from the JSON stay null, so getSuccess can return null
 * rather than false.
 */
package com.cw.soccerfamily.model.supportDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Support text; this reply flags success under "success", not "status".
 */
public class SupportResponse {
  @SerializedName("success")
  @Expose
  private Boolean success;
  @SerializedName("version")
  @Expose
  private String version;
  @SerializedName("title")
  @Expose
  private String title;
  @SerializedName("details")
  @Expose
  private String details;

  public Boolean getSuccess() {
    return success;
  }

  public String getVersion() {
    return version;
  }

  public String getTitle() {
    return title;
  }

  public String getDetails() {
    return details;
  }
}
