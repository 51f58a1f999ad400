/*
 * Gson envelope carrying one match under "data", in the same MatchListData shape the match list
 * uses, together with a status flag and a server message; absent keys leave their fields null.
 */
package com.cw.soccerfamily.model.matchdetailsnotification;

import com.cw.soccerfamily.model.matchesListRes.MatchListData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchDetailNotificationResponse {
  @SerializedName("status")
  @Expose
  private Boolean status;
  @SerializedName("message")
  @Expose
  private String message;
  @SerializedName("data")
  @Expose
  private MatchListData data;

  public Boolean getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public MatchListData getData() {
    return data;
  }
}
