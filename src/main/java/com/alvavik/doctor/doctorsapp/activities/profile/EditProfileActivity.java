package com.alvavik.doctor.doctorsapp.activities.profile;

import androidx.appcompat.app.AppCompatActivity;

public class EditProfileActivity extends AppCompatActivity {
}
