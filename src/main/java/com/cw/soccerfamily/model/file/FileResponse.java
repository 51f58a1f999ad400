/*
 * Gson envelope pairing a status flag with the list of FileData attachments under "data"; the list
 * is null, not empty, when the key is missing.
 */
package com.cw.soccerfamily.model.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileResponse {
  @SerializedName("status")
  @Expose
  private Boolean status;
  @SerializedName("data")
  @Expose
  private List<FileData> data;

  public Boolean getStatus() {
    return status;
  }

  public List<FileData> getData() {
    return data;
  }
}
