package com.alvavik.doctor.doctorsapp.healthseekermodule;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class HealthSeekerActivity extends AppCompatActivity {
    public static int oldComplaintID;
    public static HashMap<String, Object> inputParamsGET;
}
