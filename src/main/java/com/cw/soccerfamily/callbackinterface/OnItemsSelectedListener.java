/*
 * Callback that hands one int position to the listener.
 */
package com.cw.soccerfamily.callbackinterface;

public interface OnItemsSelectedListener {
  void onImageSelected(int Position);
}
