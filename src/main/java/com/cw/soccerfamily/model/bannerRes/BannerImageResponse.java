/*
 * Gson envelope of the banner reply: a status flag and one BannerImageData, not a list, under
 * "data"; either may be null.
 */
package com.cw.soccerfamily.model.bannerRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerImageResponse {
  @SerializedName("status")
  @Expose
  private Boolean status;
  @SerializedName("data")
  @Expose
  private BannerImageData data;

  public Boolean getStatus() {
    return status;
  }

  public BannerImageData getData() {
    return data;
  }
}
