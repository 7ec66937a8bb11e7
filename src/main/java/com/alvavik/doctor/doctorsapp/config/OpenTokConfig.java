package com.alvavik.doctor.doctorsapp.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class to save our OpenTok API Key, OpenTok Session Id, and Token Id
 */
public class OpenTokConfig extends Application {
    public static final String TYPE_ERROR_FOR_PATIENT = "ERROR_PAT";
    public static final String TYPE_ERROR_FOR_DOCTOR = "ERROR_DOC";
    public static final String TYPE_MESSAGE = "MESSAGE";
    public static final String TYPE_OTHER = "OTHER";

    // Loaded from shared preferences in LoadData
    public static String TOKEN = "";

    public static final boolean SUBSCRIBE_TO_SELF = true; // Change to false to subscribe to streams other than your own.
    public static final String PREFS_NAME = "LoginPrefs";
    public static String SESSION_ID = "";
    // Replace with an OpenTok API key
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String ARCHIVE_START_ENDPOINT = "https://chat-server.example/archive/start";
    /**
     * ":archiveId" in these paths is a template segment to be replaced with the archive's id
     * before a request.
     */
    public static final String ARCHIVE_STOP_ENDPOINT = "https://chat-server.example/archive/:archiveId/stop";
    public static final String SESSION_INFO_ENDPOINT = "https://chat-server.example/session";
    public static final String ARCHIVE_PLAY_ENDPOINT = "https://chat-server.example/archive/:archiveId/view";
    public static final String CHAT_SERVER_URL = "https://chat-server.example";
    /**
     * Fills the static SESSION_ID and TOKEN from "LoginPrefs". Missing keys leave them as empty
     * strings. Call this before reading them. The values are shared process-wide until the next
     * load.
     */
    public static void LoadData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SESSION_ID = settings.getString("sessionID", "");
        TOKEN = settings.getString("tokenID", "");
        System.out.println("inside load data function values "+SESSION_ID +" val "+ TOKEN);


    }

}
