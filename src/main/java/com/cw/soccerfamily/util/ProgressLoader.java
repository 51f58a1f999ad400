package com.cw.soccerfamily.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A "please wait" dialog. show and dismiss may be called at any time: nothing shows once the
 * activity is finishing, and dismiss without a dialog on screen does nothing.
 */
public class ProgressLoader {
    private final Context context;
    private ProgressDialog dialog;

    public ProgressLoader(Context context) {
        this.context = context;
    }

    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
    }
}
