/*
 * Gson envelope of the message list: a server message and the MessageData list under "data".
 * MessagesDetailsActivity treats a null list as no match.
 */
package com.cw.soccerfamily.model.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageResponse {
  @SerializedName("message")
  @Expose
  private String message;
  @SerializedName("data")
  @Expose
  private List<MessageData> data;

  public String getMessage() {
    return message;
  }

  public List<MessageData> getData() {
    return data;
  }
}
