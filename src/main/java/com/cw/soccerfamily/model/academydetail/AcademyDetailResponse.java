/*
 * Gson envelope holding a status flag, a server message and a single AcademyDetailData under
 * "data"; any key missing from the JSON leaves its field null.
 */
package com.cw.soccerfamily.model.academydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademyDetailResponse {
  @SerializedName("status")
  @Expose
  private Boolean status;
  @SerializedName("message")
  @Expose
  private String message;
  @SerializedName("data")
  @Expose
  private AcademyDetailData data;

  public Boolean getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public AcademyDetailData getData() {
    return data;
  }
}
