package com.alvavik.doctor.doctorsapp.healthseekermodule;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.healthseekermodule.fragments.F2DescribeIssue;

import java.util.HashMap;

/**
 * The patient's health-seeker form (HSF), opened from the case file with the extras PatientID and
 * ComplaintID. Its pages read the statics below, so they are set before a page is created.
 */
public class HealthSeekerActivity extends AppCompatActivity {
    /** The complaint whose form is shown; 0 when there is none (the problems page then stays empty). */
    public static int oldComplaintID;
    /** The GET parameters of the form's requests: PatientID and ComplaintID. */
    public static HashMap<String, Object> inputParamsGET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_seeker);

        String patientId = getIntent().getStringExtra("PatientID");
        String complaintId = getIntent().getStringExtra("ComplaintID");
        try {
            oldComplaintID = Integer.parseInt(complaintId);
        } catch (NumberFormatException e) {
            oldComplaintID = 0;
        }
        inputParamsGET = new HashMap<>();
        inputParamsGET.put("PatientID", patientId);
        inputParamsGET.put("ComplaintID", complaintId);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.hsf_container, new F2DescribeIssue())
                    .commit();
        }
    }
}
