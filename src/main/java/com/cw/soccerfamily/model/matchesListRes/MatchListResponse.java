/*
 * Gson wrapper that reads only the "data" list of matches; other keys are ignored, and a missing
 * list stays null.
 */
package com.cw.soccerfamily.model.matchesListRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchListResponse {
  @SerializedName("data")
  @Expose
  private List<MatchListData> data;

  public List<MatchListData> getData() {
    return data;
  }
}
