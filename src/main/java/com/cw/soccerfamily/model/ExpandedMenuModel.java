/*
 * Holds a menu entry's label and an int image reference, which start as an empty string and zero
 * until set.
 */
package com.cw.soccerfamily.model;

public class ExpandedMenuModel {
  private String setIconName = "";
  private int setIconImg = 0;

  public String getSetIconName() {
    return setIconName;
  }

  public void setIconName(String setIconName) {
    this.setIconName = setIconName;
  }

  public int getSetIconImg() {
    return setIconImg;
  }

  public void setIconImg(int setIconImg) {
    this.setIconImg = setIconImg;
  }
}
