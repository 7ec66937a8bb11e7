package com.alvavik.doctor.doctorsapp.activities.communication;

import androidx.appcompat.app.AppCompatActivity;

public class ChatActivity extends AppCompatActivity {
}
