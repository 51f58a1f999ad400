/*
 * Gson envelope with the same keys as NewsResponse: a message and a NewsData list.
 * getData().get(0) throws on an empty list, and a missing key gives null, so check both first.
 */
package com.cw.soccerfamily.model.notificationnewsDetailRes;

import com.cw.soccerfamily.model.newsRes.NewsData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The announcement of a notification, as a one-item list.
 */
public class NotificationNewsDetailRes {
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
