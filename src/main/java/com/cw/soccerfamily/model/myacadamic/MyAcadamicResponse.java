/*
 * Gson envelope of a status flag and a single MyAcadamic under "data", which is null when absent.
 */
package com.cw.soccerfamily.model.myacadamic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyAcadamicResponse {
  @SerializedName("status")
  @Expose
  private Boolean status;
  @SerializedName("data")
  @Expose
  private MyAcadamic data;

  public Boolean getStatus() {
    return status;
  }

  public MyAcadamic getData() {
    return data;
  }
}
