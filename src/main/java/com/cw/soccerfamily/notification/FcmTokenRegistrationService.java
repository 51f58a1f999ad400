/*
 * Each start runs one asynchronous Firebase instance-id lookup and saves the token through
 * SharedPreference. onStartCommand returns at once, and the listener finishes the work on
 * completion.
 */
package com.cw.soccerfamily.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cw.soccerfamily.util.SharedPreference;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

/** Fetches the FCM token, stores it under "token", then stops. */
public class FcmTokenRegistrationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (task.isSuccessful()) {
                            SharedPreference.getInstance(getApplicationContext())
                                    .putString("token", task.getResult().getToken());
                        } else {
                            Log.e("FirebaseIdFailed ", "" + task.getException());
                        }
                        // Stopping with this start's id leaves the service running if a later
                        // start is still waiting for its token. This runs after both success and
                        // failure.
                        stopSelf(startId);
                    }
                });
        // Not sticky: if the process dies before the token arrives, the system does not restart
        // the service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
