/*
 * Singleton over a private SharedPreferences file named AppPreferences that holds three int
 * switches. Each setter writes with apply(), so the new value is visible to getters at once while
 * the write to disk happens later.
 */
package com.alvavik.doctor.doctorsapp.customlibs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The consultation switches (multi-party video, recording, chat), kept in their own preferences
 * file. Each getter returns -1 while the switch has never been set, else 0 or 1.
 */
public class AppPreferences {
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // The application context keeps the singleton from holding on to the activity that created
        // it.
        preferences = context.getApplicationContext().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        // A new instance is built when none exists, or when the application context returns a
        // different preferences object from the one already held.
        if (instance == null || instance.preferences != context.getApplicationContext().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE))
            instance = new AppPreferences(context);
        return instance;
    }

    public int getMultiVCEnabled() {
        return preferences.getInt("MultiVCEnabled", -1);
    }

    public void setMultiVCEnabled(int enabled) {
        preferences.edit().putInt("MultiVCEnabled", enabled).apply();
    }

    public int getRecordingEnabled() {
        return preferences.getInt("RecordingEnabled", -1);
    }

    public void setRecordingEnabled(int enabled) {
        preferences.edit().putInt("RecordingEnabled", enabled).apply();
    }

    public int getChatEnabled() {
        return preferences.getInt("ChatEnabled", -1);
    }

    public void setChatEnabled(int enabled) {
        preferences.edit().putInt("ChatEnabled", enabled).apply();
    }
}
