package com.alvavik.doctor.doctorsapp.knowledge_center.activities;

import androidx.appcompat.app.AppCompatActivity;

public class CreateClubActivity extends AppCompatActivity {
}
