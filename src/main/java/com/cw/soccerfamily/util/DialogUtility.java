/*
 * Network check made before a server call. When there is no connection it shows a short toast
 * itself, so callers only need to stop on false.
 */
package com.cw.soccerfamily.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class DialogUtility {

    /** True when a network is connected; otherwise tells the user and gives false. */
    public static boolean CheckNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        return false;
    }
}
