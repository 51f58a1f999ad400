/*
 * Drives the Firebase messaging service with hand-built messages and checks what it leaves behind.
 * It checks the id stored in SharedPreference under a key chosen by message type, the notification
 * read back under id 0, and the tap intent to MainActivity carrying the type as "key". It also
 * checks the badge broadcast sent while the app is in the background and the stored token. Each
 * test gets a service created through Robolectric and reads the results from the shadowed
 * NotificationManager and application.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cw.soccerfamily.notification.MyFirebaseMessagingService;
import com.cw.soccerfamily.util.SharedPreference;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /** Hands the service a message as FCM does: a notification part and the data "payload". */
    private void receive(String payload) {
        Bundle bundle = new Bundle();
        // The "gcm.n.e" flag and the "gcm.notification." keys are how RemoteMessage recognizes a
        // notification part, while "payload" stays plain data.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "Soccer Family");
        bundle.putString("gcm.notification.body", "Something new");
        bundle.putString("payload", payload);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 0. The loop below reads it after each message, so
        // each new message is expected to replace the last one.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void eachTypeStoresItsIdAndPostsANotificationOpeningTheMainScreenWithIt() {
        // Each row is type, payload, preference key and expected stored id. News is kept under
        // "1", both match types under "0" and messages under "10". A message id sent as the string
        // "71" is still read back as the int 71.
        String[][] cases = {
                {"news", "{\"type\":\"news\",\"news_id\":41}", "1", "41"},
                {"newmatch", "{\"type\":\"newmatch\",\"match_id\":31}", "0", "31"},
                {"result", "{\"type\":\"result\",\"match_id\":33}", "0", "33"},
                {"message", "{\"type\":\"message\",\"message_id\":\"71\"}", "10", "71"},
                {"news", "{\"type\":\"news\"}", "1", "41"}}; // no id: nothing stored, still posted
        for (String[] c : cases) {
            receive(c[1]);
            // The last row expects 41 though its payload has no id, because the first row stored
            // 41 under "1" and nothing has written there since.
            assertEquals(Integer.parseInt(c[3]), SharedPreference.getInstance(app).getInt(c[2]));
            Notification notification = posted();
            assertEquals("Soccer Family", shadowOf(notification).getContentTitle().toString());
            assertEquals("Something new", shadowOf(notification).getContentText().toString());
            // The saved intent of the content PendingIntent is the one a tap on the notification
            // would start.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(c[0], tap.getStringExtra("key"));
        }
    }

    @Test
    public void inTheBackgroundEachMessageCountsOnTheBadge() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        // Marking the app's only process as cached makes it look not to be in the foreground, the
        // case the test name ties to the badge count.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        receive("{\"type\":\"news\",\"news_id\":41}");
        receive("{\"type\":\"result\",\"match_id\":33}");
        // Two messages in the background give number 2, so the count adds up across messages
        // instead of starting again for each notification.
        assertEquals(2, posted().number);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, which is the update sent after the second message.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(2, badge.getIntExtra("badge_count", -1));
        assertEquals(SplashActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void newTokenIsStored() {
        service.onNewToken("token-1");
        assertEquals("token-1", SharedPreference.getInstance(app).getString("token"));
    }

    @Test
    public void aDataOnlyMessageStillPostsItsNotification() {
        // Only the data payload is set here, with no notification keys at all.
        Bundle bundle = new Bundle();
        bundle.putString("payload", "{\"type\":\"news\",\"news_id\":42}");
        service.onMessageReceived(new RemoteMessage(bundle));
        // The id 42 still lands under the news key "1", as it does for a message with a
        // notification part.
        assertEquals(42, SharedPreference.getInstance(app).getInt("1"));
        assertEquals("news", shadowOf(posted().contentIntent).getSavedIntent().getStringExtra("key"));
    }
}
