/*
 * Tells whether the app is in the background by scanning the running processes for one named after
 * the package with foreground importance.
 */
package com.cw.soccerfamily.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utility {

    /** False when the app's process runs in the foreground. */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            // Having no process list is treated as being in the background.
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly after the package counts; any other process of the app,
            // with a suffixed name, is not matched.
            if (context.getPackageName().equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }
}
