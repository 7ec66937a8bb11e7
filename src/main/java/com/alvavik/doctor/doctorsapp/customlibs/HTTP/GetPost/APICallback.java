package com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost;

import android.content.Context;

import org.json.JSONException;

/**
 * Receives the raw reply text of a SoapAPIManager call, on the UI thread.
 */
public interface APICallback {
    void responseCallback(Context context, String response) throws JSONException;
}
