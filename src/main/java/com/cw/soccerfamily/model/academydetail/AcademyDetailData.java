/*
 * Gson model for the JSON keys academyname and academylogo; @Expose keeps both fields when Gson is
 * built to skip fields without that annotation.
 */
package com.cw.soccerfamily.model.academydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademyDetailData {
  @SerializedName("academyname")
  @Expose
  private String academyname;
  @SerializedName("academylogo")
  @Expose


  private String academylogo;

  public String getAcademyname() {
    return academyname;
  }

  public void setAcademyname(String academyname) {
    this.academyname = academyname;
  }

  public String getAcademylogo() {
    return academylogo;
  }

  public void setAcademylogo(String academylogo) {
    this.academylogo = academylogo;
  }
}
