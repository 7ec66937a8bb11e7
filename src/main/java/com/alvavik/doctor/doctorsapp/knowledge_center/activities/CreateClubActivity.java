/*
 * Form that creates a club. The button checks the name, then createClub builds the parameter map
 * and sends it as a POST to CreateClub through SoapAPIManager with a loader. The reply is handled
 * by reading APIStatus from the first element of the returned array. A new manager is built on
 * each attempt, but it runs only when the network check passes.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.APICallback;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.SoapAPIManager;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.knowledge_center.KnowledgeCenterActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a (non-VIP) club with the current specialist as its admin. On success the screen
 * closes, and ClubsListActivity reloads its list in onResume.
 */
public class CreateClubActivity extends AppCompatActivity {

    /**
     * Tag for the Log.e calls below.
     */
    private static final String TAG = "CreateClubActivity";
    EditText clubName, clubDesc;
    CheckBox privateClub;
    TextView btnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_club);
        clubName = findViewById(R.id.clubName);
        clubDesc = findViewById(R.id.clubDesc);
        privateClub = findViewById(R.id.privateClub);
        btnCreate = findViewById(R.id.btnCreate);

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required; the description may be empty.
                if (clubName.getText().toString().trim().isEmpty()) {
                    Utilities.showAlert(CreateClubActivity.this, "Please enter the club name", false);
                } else {
                    createClub();
                }
            }
        });
    }

    void createClub() {
        HashMap<String, Object> params = new HashMap<>();
        // A static field of KnowledgeCenterActivity, read at the moment of the call.
        params.put("SpecialistID", KnowledgeCenterActivity.specialistID);
        params.put("ClubName", clubName.getText().toString().trim());
        params.put("ClubDescription", clubDesc.getText().toString().trim());
        // The check box maps to "Private" when ticked and to "Public" otherwise.
        params.put("ClubType", privateClub.isChecked() ? "Private" : "Public");
        // SoapAPIManager sends this as the text "0", since every value passes through
        // String.valueOf.
        params.put("IsVIPClub", 0);
        Log.e(TAG, "createClub: " + params.toString());

        SoapAPIManager createClubAPIManager = new SoapAPIManager(CreateClubActivity.this, params, new APICallback() {
            @Override
            public void responseCallback(Context context, String response) throws JSONException {
                Log.e(TAG, response);
                try {
                    // The reply must be a JSON array; SoapAPIManager's "Error occurred" text is
                    // not JSON, so it lands in the catch and shows the generic alert.
                    JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                    // APIStatus is read as a string and parsed; 1 means success, and a non-numeric
                    // value falls into the catch.
                    if (Integer.parseInt(jsonObject.getString("APIStatus")) == 1) {
                        Utilities.showAlert(CreateClubActivity.this, "Club created", false);
                        // Closes right after the alert, with no further step in between.
                        finish();
                    } else {
                        // The server's Message is shown and the screen stays open, so the user can
                        // retry.
                        Utilities.showAlert(CreateClubActivity.this, jsonObject.getString("Message"), false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "responseCallback: " + e);
                    Utilities.showAlert(CreateClubActivity.this, "Error Occurred!", false);
                }
            }
        }, true);
        // In the order SoapAPIManager expects: service file, web method, verb.
        String[] createClubAPIParams = {"KnowledgeCenter.asmx", "CreateClub", "POST"};
        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            Log.e(TAG, "createClub: " + Arrays.toString(createClubAPIParams));
            // An AsyncTask runs only once, which is why each attempt builds a new manager in
            // createClub.
            createClubAPIManager.execute(createClubAPIParams);
        } else {
            Utilities.showAlert(this, "Please check internet!", false);
        }
    }
}
