package com.alvavik.doctor.doctorsapp.activities.communication;

import androidx.appcompat.app.AppCompatActivity;

public class VideoConferenceActivity extends AppCompatActivity {
    public static final String IMAGE_URL_FOR_SPEED = "";
}
