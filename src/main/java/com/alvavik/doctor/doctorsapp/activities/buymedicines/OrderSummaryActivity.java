package com.alvavik.doctor.doctorsapp.activities.buymedicines;

import androidx.appcompat.app.AppCompatActivity;

public class OrderSummaryActivity extends AppCompatActivity {
}
