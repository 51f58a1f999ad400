/*
 * Holds an image's id, path and type, all as strings; id and path start empty and type starts as
 * "0" until set.
 */
package com.cw.soccerfamily.model;

public class ImageFileData {
  private String imageId = "";
  private String Imagepath = "";
  private String type = "0";

  public String getImageId() {
    return imageId;
  }

  public void setImageId(String imageId) {
    this.imageId = imageId;
  }

  public String getImagepath() {
    return Imagepath;
  }

  public void setImagepath(String imagepath) {
    Imagepath = imagepath;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
