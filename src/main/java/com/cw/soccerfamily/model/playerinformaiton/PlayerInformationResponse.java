/*
 * Gson model of the reply shared by the player-list and player-lookup calls: a status flag and a
 * list of PlayerInformationData under "data". Either field stays null when it is absent from the
 * JSON.
 */
package com.cw.soccerfamily.model.playerinformaiton;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayerInformationResponse {
  @SerializedName("status")
  @Expose
  private Boolean status;
  @SerializedName("data")
  @Expose
  private List<PlayerInformationData> data;

  public Boolean getStatus() {
    return status;
  }

  public List<PlayerInformationData> getData() {
    return data;
  }
}
