package com.cw.soccerfamily.model.bannerRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * image is a path relative to ApiClient.BASE_URL; web_link may lack its scheme.
 */
public class BannerImageData {
  @SerializedName("image")
  @Expose
  private String image;
  @SerializedName("web_link")
  @Expose
  private String web_link;

  public String getImage() {
    return image;
  }

  public String getWeb_link() {
    return web_link;
  }
}
