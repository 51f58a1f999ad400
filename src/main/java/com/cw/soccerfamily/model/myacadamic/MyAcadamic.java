/*
 * Gson model of a titled record with description, image and a list of FileData under "file_data".
 * It is Serializable, as FileData is, so the record can be serialized together with its file list.
 */
package com.cw.soccerfamily.model.myacadamic;

import com.cw.soccerfamily.model.file.FileData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The academy's own record with its attached files.
 */
public class MyAcadamic implements Serializable {
  @SerializedName("title")
  @Expose
  private String title;
  @SerializedName("description")
  @Expose
  private String description;
  @SerializedName("image")
  @Expose
  private String image;
  /**
   * The JSON key is file_data while the field and getter carry an m prefix; the list is null when
   * the key is missing.
   */
  @SerializedName("file_data")
  @Expose
  private List<FileData> mFileData;

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getImage() {
    return image;
  }

  public List<FileData> getmFileData() {
    return mFileData;
  }
}
