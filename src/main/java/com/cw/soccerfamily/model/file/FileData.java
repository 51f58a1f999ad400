package com.cw.soccerfamily.model.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A stored attachment; file_path is relative to ApiClient.BASE_URL, e.g. "./upload/a.pdf".
 */
public class FileData implements Serializable {
  @SerializedName("id")
  @Expose
  private String id;
  @SerializedName("file_path")
  @Expose
  private String file_path;

  public String getId() {
    return id;
  }

  public String getFile_path() {
    return file_path;
  }
}
