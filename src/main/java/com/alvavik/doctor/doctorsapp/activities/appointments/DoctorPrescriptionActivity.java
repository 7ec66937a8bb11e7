package com.alvavik.doctor.doctorsapp.activities.appointments;

import androidx.appcompat.app.AppCompatActivity;

public class DoctorPrescriptionActivity extends AppCompatActivity {
}
