/*
 * Streams the video whose URL comes in the "link" extra in a full-screen VideoView with standard
 * playback controls, showing a spinner until the player is prepared. When playback completes, it
 * reports a view of the item given by the "id" extra to the UpdateKnowledgeCenterVideoViewCount
 * service. Playback is stopped when the activity is destroyed.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.APICallback;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.SoapAPIManager;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.knowledge_center.KnowledgeCenterActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;

public class PlayVideoActivity extends AppCompatActivity {
    private static final String TAG = "PlayVideoActivity";
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        ImageView btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> {
            finish();
        });

        try {
            String videoUrl = getIntent().getStringExtra("link");
            // Defaults to -1 when the caller passes no id, and that value is then what the view
            // count request carries.
            int id = getIntent().getIntExtra("id", -1);
            videoView = (VideoView) findViewById(R.id.myVideoView);
            ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pbVideoLoading);
            pbLoading.setVisibility(View.VISIBLE);

            MediaController mediaController = new MediaController(this);
            // Anchors the controls to the video so they appear over it.
            mediaController.setAnchorView(videoView);
            Uri uri = Uri.parse(videoUrl);

            videoView.setMediaController(mediaController);
            videoView.setVideoURI(uri);
            // The video loads asynchronously, so the prepared listener registered just after still
            // receives the ready event.
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Hides the spinner once the video is ready to play.
                    pbLoading.setVisibility(View.GONE);
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e(TAG, "onCompletion: Video complete...");
                    // A view is counted only when playback reaches the end, not when it starts.
                    increaseView(id);
                }
            });
        } catch (Exception e) {
            // Any failure while setting up, such as a missing link that Uri.parse cannot handle,
            // only shows this toast and leaves the screen open with its close button.
            Toast.makeText(this, "Error in streaming video...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the specialist and article IDs to the view count service; the reply is only logged,
     * and when offline an alert is shown instead.
     */
    public void increaseView(int articleID) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("SpecialistID", KnowledgeCenterActivity.specialistID);
        attributes.put("ArticleID", articleID);
        Log.e(TAG, "increaseView: " + attributes.toString());

        SoapAPIManager viewCountAPIManager = new SoapAPIManager(this, attributes, new APICallback() {
            @Override
            public void responseCallback(Context context, String responseMessage) throws JSONException {
                Log.e(TAG, responseMessage);
            }
        }, false);
        String[] knowledgeCenterArray = new String[]{"KnowledgeCenter.asmx", "UpdateKnowledgeCenterVideoViewCount", "POST"};

        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "increaseView: " + Arrays.toString(knowledgeCenterArray));
            viewCountAPIManager.execute(knowledgeCenterArray);
        } else {
            Utilities.showAlert(PlayVideoActivity.this, "Please check internet!", false);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers setup failing before the view was found; stopping playback
        // releases the player along with the screen.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
