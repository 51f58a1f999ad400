package com.cw.soccerfamily.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the preference file "soccerfamily". An absent string reads "", an
 * absent int 0 and an absent boolean false.
 */
public class SharedPreference {
    private static final String PREF_NAME = "soccerfamily";
    private static SharedPreference instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SharedPreference(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreference getInstance(Context context) {
        Context app = context.getApplicationContext();
        // One instance per application object (a new one when the application is replaced).
        if (instance == null || instance.context != app) {
            instance = new SharedPreference(app);
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void clearData() {
        preferences.edit().clear().apply();
    }
}
