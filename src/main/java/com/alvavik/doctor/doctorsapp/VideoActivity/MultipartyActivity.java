/*
 * Static flag that VideoConferenceActivity raises on start and clears after an accepted end call.
 */
package com.alvavik.doctor.doctorsapp.VideoActivity;

import androidx.appcompat.app.AppCompatActivity;

public class MultipartyActivity extends AppCompatActivity {
    public static boolean call_in_progress;
}
