/*
 * Gson model of one announcement with the same five JSON keys as MessageData; it is Serializable,
 * so a whole item can be serialized.
 */
package com.cw.soccerfamily.model.newsRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One announcement; announce_date is yyyy-MM-dd, image a path relative to ApiClient.BASE_URL.
 */
public class NewsData implements Serializable {
  /**
   * A string id, compared with equals; like every field here, it is null when its key is missing.
   */
  @SerializedName("id")
  @Expose
  private String id;
  @SerializedName("title")
  @Expose
  private String title;
  @SerializedName("announce_date")
  @Expose
  private String announceDate;
  @SerializedName("description")
  @Expose
  private String description;
  @SerializedName("image")
  @Expose
  private String image;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getAnnounceDate() {
    return announceDate;
  }

  public String getDescription() {
    return description;
  }

  public String getImage() {
    return image;
  }
}
