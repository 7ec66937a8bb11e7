/*
 * Sends archive start and stop requests to an archive server as JSON POSTs through Volley, and
 * builds playback URIs without any network call. Every instance shares one static request queue,
 * created on the first construction. Responses and errors arrive later on Volley callbacks.
 * Successes are only logged, and failures are passed to the Listener given at construction.
 */
package com.alvavik.doctor.doctorsapp.webservices;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceCoordinator  {
    private static final String LOG_TAG = WebServiceCoordinator.class.getSimpleName();
    /**
     * Shared by every coordinator and created lazily in the constructor, so all requests go
     * through a single queue.
     */
    private static RequestQueue reqQueue;

    private final Context context;
    /**
     * Receives every Volley error from startArchive and stopArchive, so it must be non-null
     * whenever a request can fail.
     */
    private Listener delegate;

    public WebServiceCoordinator(Context context, Listener listener) {
        this.context = context;
        this.delegate = listener;
        if (reqQueue == null) {
            // Built from the application context so that the static queue does not keep a
            // reference to the caller's context.
            reqQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public interface Listener {
        void onSessionConnectionDataReady(String apiKey, String sessionId, String token);
        void onWebServiceCoordinatorError(Exception error);
    }

    /**
     * Posts a body of the form {"sessionId": ...} to the start endpoint and returns at once,
     * before any reply arrives.
     */
    public void startArchive(String sessionId) {
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("sessionId", sessionId);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Parsing json body failed");
            e.getStackTrace();
            // If the body cannot be built, the request is still queued, with a null body instead
            // of being skipped.
            jsonBody = null;
        }

        reqQueue.add(new JsonObjectRequest(Request.Method.POST,
                "https://archive-server.example/archive/start", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(LOG_TAG, "archive started");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegate.onWebServiceCoordinatorError(error);
                    }
                }
        ));
    }

    public void stopArchive(String archiveId) {
        final String stopEndpoint = "/archive/:archiveId/stop";
        String endpoint = "https://archive-server.example"
                + stopEndpoint.replace(":archiveId", archiveId);

        reqQueue.add(new JsonObjectRequest(Request.Method.POST, endpoint, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(LOG_TAG, "archive stopped");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegate.onWebServiceCoordinatorError(error);
                    }
                }
        ));
    }

    public Uri archivePlaybackUri(String archiveId) {
        final String playbackEndpoint = "https://archive-server.example"
                                                                + "/archive/:archiveId/view";
        String endpoint = playbackEndpoint.replace(":archiveId", archiveId);
        return Uri.parse(endpoint);
    }
}
