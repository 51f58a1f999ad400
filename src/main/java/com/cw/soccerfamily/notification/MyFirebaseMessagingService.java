/*
 * Receives Firebase Cloud Messaging messages and turns each one into a local notification.
 * sendNotification parses the JSON string under the "payload" data key and stores the news, match
 * or message id in shared preferences under the key "1", "0" or "10", chosen by type. It then
 * posts a notification whose tap opens MainActivity with the type as the "key" extra. In the
 * foreground the stored "NOTICOUNT" and the launcher badge are reset; in the background the count
 * is raised and shown. onNewToken saves the registration token under "token".
 */
package com.cw.soccerfamily.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cw.soccerfamily.MainActivity;
import com.cw.soccerfamily.R;
import com.cw.soccerfamily.util.BadgeUtils;
import com.cw.soccerfamily.util.SharedPreference;
import com.cw.soccerfamily.util.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
  private static final String TAG = "FCM Service";
  Intent intent;
  SharedPreference sharedPreference;

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Log.e("From: ", remoteMessage.getData() + "");
    // Every received message reaches sendNotification, whatever its content.
    sendNotification(remoteMessage);

  }

  String type;
  int match_id;
  int news_id;

  @Override
  public void onNewToken(String s) {
    Log.e("Refreshed token:", "received");
    // Overwrites any earlier token stored under the same key.
    SharedPreference.getInstance(getApplicationContext()).putString("token", s);
  }

  private void sendNotification(RemoteMessage remoteMessage) {

    try {

      // If parsing fails, the catch below skips the id storage, and type keeps the value it held
      // before this call (null for a fresh service), yet the notification is still posted.
      JSONObject jsonObject = new JSONObject(remoteMessage.getData().get("payload"));
      type = jsonObject.getString("type");
      // A type matching none of the four branches stores no id but still produces a notification.
      if (type.equals("news")) {
        type = jsonObject.getString("type");
        news_id = jsonObject.getInt("news_id");
        sharedPreference = SharedPreference.getInstance(MyFirebaseMessagingService.this);
        // News ids go under key "1", match ids under "0" for both newmatch and result, and message
        // ids under "10", so each new message of a kind replaces the previous id.
        sharedPreference.putInt(String.valueOf(1), news_id);


      } else if (type.equals("newmatch")) {
        JSONObject jsonObject1 = new JSONObject(remoteMessage.getData().get("payload"));
        type = jsonObject1.getString("type");
        match_id = jsonObject1.getInt("match_id");
        sharedPreference = SharedPreference.getInstance(MyFirebaseMessagingService.this);
        sharedPreference.putInt(String.valueOf(0), match_id);
      } else if (type.equals("result")) {
        JSONObject jsonObject1 = new JSONObject(remoteMessage.getData().get("payload"));
        type = jsonObject1.getString("type");
        match_id = jsonObject1.getInt("match_id");

        sharedPreference = SharedPreference.getInstance(MyFirebaseMessagingService.this);
        sharedPreference.putInt(String.valueOf(0), match_id);
      } else if (type.equals("message")) {
        Log.e("yes there about ", "yes there about");
        JSONObject jsonObject1 = new JSONObject(remoteMessage.getData().get("payload"));
        type = jsonObject1.getString("type");
        // message_id arrives as a string and is parsed to int; a non-numeric value raises
        // NumberFormatException, which the JSONException handler does not catch.
        match_id = Integer.parseInt(jsonObject1.getString("message_id"));

        sharedPreference = SharedPreference.getInstance(MyFirebaseMessagingService.this);
        sharedPreference.putInt(String.valueOf(10), match_id);
      }


    } catch (JSONException e) {
      e.printStackTrace();
    }


    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("key", type);
    // If MainActivity is already on top, it is reused and gets this intent instead of a new
    // instance, and activities above it are finished.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one PendingIntent, so
    // the newest type extra replaces the older ones.
    PendingIntent pendingIntent =
            PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    // A data-only message has no notification part.
    RemoteMessage.Notification notification = remoteMessage.getNotification();
    // The channel id must match the channel created below on Android O and later, or the
    // notification is not shown there.
    NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(this, "fcm_default_channel")
                    .setSmallIcon(R.drawable.ic_stat_notification_logo)
                    .setContentTitle(notification == null ? null : notification.getTitle())
                    .setContentText(notification == null ? null : notification.getBody())
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.black))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                    .setSound(defaultSoundUri)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent);

    NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Channels exist only from API 26; creating a channel that already exists does not reset the
    // importance the user may have changed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel mChannel = new NotificationChannel(
              "fcm_default_channel", "Channel human readable title",
              NotificationManager.IMPORTANCE_DEFAULT);

      // Configure the notification channel's lights and badge
      mChannel.setLightColor(Color.BLACK);
      mChannel.enableLights(true);
      AudioAttributes attributes = new AudioAttributes.Builder()
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .setUsage(AudioAttributes.USAGE_NOTIFICATION)
              .build();
      mChannel.setShowBadge(true);

      notificationManager.createNotificationChannel(mChannel);
    }

    // In the foreground the count restarts at 0 and the badge is cleared, so only messages
    // received in the background add to the badge.
    if (!Utility.isAppIsInBackground(getApplicationContext())) {
      Log.e("FORGROUND", "Broadcasting message");
      SharedPreference.getInstance(this).putInt("NOTICOUNT", 0);
      BadgeUtils.clearBadge(this);
    } else {
      Log.e("BACKGROUND", "Broadcasting message");
      // Example: a stored count of 2 becomes 3, which is saved, shown on the launcher badge and
      // set as the notification number.
      int notiCount = SharedPreference.getInstance(this).getInt("NOTICOUNT") + 1;
      SharedPreference.getInstance(this).putInt("NOTICOUNT", notiCount);
      BadgeUtils.setBadge(getApplicationContext(), notiCount);
      notificationBuilder.setNumber(notiCount);
    }

    // Id 0 is used for every post, so each new notification replaces the previous one and at most
    // one is shown at a time.
    notificationManager.notify(0, notificationBuilder.build());

  }


}
