package com.cw.soccerfamily.myapplication;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

public class Myapplication extends Application {
    /** Address of the player document to download next. */
    public static String profile_identification_path;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up here as well, since content providers may not run (the Robolectric host).
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            // already set
        }
    }
}
