/*
 * Gson model of the team-list reply: a status flag and the teams under the JSON key "data",
 * exposed as allTeamsData. Both stay null when absent from the JSON.
 */
package com.cw.soccerfamily.model.teams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamsResponse {
  @SerializedName("status")
  @Expose
  private Boolean status;
  @SerializedName("data")
  @Expose
  private ArrayList<TeamsData> allTeamsData;

  public Boolean getStatus() {
    return status;
  }

  public ArrayList<TeamsData> getAllTeamsData() {
    return allTeamsData;
  }
}
