/*
 * Gson envelope of announcements: a server message and the NewsData list under "data", which is
 * null when missing.
 */
package com.cw.soccerfamily.model.newsRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsResponse {
  @SerializedName("message")
  @Expose
  private String message;
  @SerializedName("data")
  @Expose
  private List<NewsData> data;

  public String getMessage() {
    return message;
  }

  public List<NewsData> getData() {
    return data;
  }
}
