/*
 * Runs the controls of a video consultation: onCreate marks a call in progress, loads the session
 * settings, reads the specialist and patient ids, fills the labels and, depending on two stored
 * switches, starts RecordingTask and enables adding a specialist. RecordingTask stores the archive
 * id that EndCallTask later uses to stop the recording. End Call disables its button and sends
 * endcall; only an accepted reply clears the call flags and restarts MainActivity, while a refusal
 * re-enables the button and shows the server's message. All replies are judged by accepted.
 */
package com.alvavik.doctor.doctorsapp.activities.communication;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.VideoActivity.MultipartyActivity;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.adapter.DoctorsListAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;
import com.alvavik.doctor.doctorsapp.customlibs.AppPreferences;
import com.alvavik.doctor.doctorsapp.pojo.DoctorModel;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen of a running video consultation (the OpenTok session in OpenTokConfig, whose audio
 * and video the host's OpenTok service carries). Started by the case file (FromPush false,
 * CALL_TYPE 2, selected_Date) or by answering an incoming call (FromPush true, CALL_TYPE 1).
 * The patient is the one stored under the LoginPrefs push* keys. The AccountFragment switches
 * decide whether the call is recorded and whether another specialist can be added. End call
 * sends endcall and returns to MainActivity.
 */
public class VideoConferenceActivity extends AppCompatActivity {

    private static final String TAG = "VideoConference";
    /** The small file downloaded for the bandwidth check, under Medi360Constants.new_url. */
    public static final String IMAGE_URL_FOR_SPEED = "SpeedTest/speedtest.jpg";

    SharedPreferences settings;
    TextView mTxtName, mTxtInfo, mTxtStatus, mTxtRecording;
    Button mBtnAddSpecialist, mBtnEndCall;
    String patientId = "";
    String specialistId = "";
    /**
     * Stays null unless StartVideoArchiving was accepted; EndCallTask stops the archive only when
     * it is set.
     */
    String archiveId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conference);
        // In the shown code this flag goes back to false only after an accepted endcall reply.
        MultipartyActivity.call_in_progress = true;

        mTxtName = findViewById(R.id.txt_patient_name);
        mTxtInfo = findViewById(R.id.txt_call_info);
        mTxtStatus = findViewById(R.id.txt_call_status);
        mTxtRecording = findViewById(R.id.txt_recording);
        mBtnAddSpecialist = findViewById(R.id.btn_add_specialist);
        mBtnEndCall = findViewById(R.id.btn_end_call);

        // Must run before OpenTokConfig.SESSION_ID is read for the status label and by
        // RecordingTask.
        OpenTokConfig.LoadData(this);
        settings = getSharedPreferences(OpenTokConfig.PREFS_NAME, MODE_PRIVATE);
        specialistId = settings.getString("SPECIALISTID", "");
        // Both entry paths take the patient from pushPatientId, not from the intent.
        patientId = settings.getString("pushPatientId", "");

        boolean fromPush = getIntent().getBooleanExtra("FromPush", false);
        // A missing extra defaults to 2; only 1 shows "Incoming video call".
        int callType = getIntent().getIntExtra("CALL_TYPE", 2);
        String selectedDate = getIntent().getStringExtra("selected_Date");

        // A call answered from a push names its caller under "title"; a call started here names
        // the selected patient.
        mTxtName.setText(fromPush ? settings.getString("title", "") : settings.getString("pushPatientName", ""));
        String info = callType == 1 ? "Incoming video call" : "Video consultation";
        if (selectedDate != null && !selectedDate.isEmpty()) {
            // Example: with selected_Date set, the label reads "Video consultation", two spaces,
            // then the date.
            info = info + "  " + selectedDate;
        }
        mTxtInfo.setText(info);
        mTxtStatus.setText(OpenTokConfig.SESSION_ID.isEmpty() ? "No session" : "In call");

        // Recording starts only when the stored value is exactly 1.
        if (AppPreferences.getInstance(this).getRecordingEnabled() == 1) {
            new RecordingTask().execute();
        }
        // When multi-party is off, the button keeps its layout visibility and gets no listener.
        if (AppPreferences.getInstance(this).getMultiVCEnabled() == 1) {
            mBtnAddSpecialist.setVisibility(View.VISIBLE);
            mBtnAddSpecialist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SpecialistsTask().execute();
                }
            });
        }
        mBtnEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot send another endcall while one is pending; it is
                // enabled again only when the end fails.
                mBtnEndCall.setEnabled(false);
                new EndCallTask().execute();
            }
        });
    }

    /** Whether a reply is the APIStatus envelope with status 1. */
    static boolean accepted(String reply) {
        try {
            return new JSONArray(reply).getJSONObject(0).getString("APIStatus").equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts recording the session; the reply's RespText is the archive to stop at the end. */
    private class RecordingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject();
                object.put("sessionID", OpenTokConfig.SESSION_ID);
                return WebServiceLogin.WebserviceAuthenticateUser(object.toString(), "StartVideoArchiving");
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result from the JSONException path fails accepted and is ignored.
            if (accepted(result)) {
                try {
                    // RespText is kept as the archive id sent with StopVideoArchiving at the end
                    // of the call.
                    archiveId = new JSONArray(result).getJSONObject(0).getString("RespText");
                    mTxtRecording.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    Log.e(TAG, "StartVideoArchiving: " + result);
                }
            }
        }
    }

    /** The other specialists, offered in a dialog; tapping one brings them into this call. */
    private class SpecialistsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject();
                object.put("SpecialistID", specialistId);
                return WebServiceLogin.WebserviceAuthenticateUser(object.toString(), "GetSpecialistsList");
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            ArrayList<DoctorModel> doctors;
            try {
                // Gson returns null for a null reply and throws on malformed JSON, and both cases
                // end in the "No specialist available" toast below.
                doctors = new Gson().fromJson(result, new TypeToken<ArrayList<DoctorModel>>() {
                }.getType());
            } catch (Exception e) {
                doctors = null;
            }
            if (doctors == null || doctors.isEmpty()) {
                Toast.makeText(VideoConferenceActivity.this, "No specialist available", Toast.LENGTH_SHORT).show();
                return;
            }
            Dialog dialog = new Dialog(VideoConferenceActivity.this);
            dialog.setContentView(R.layout.dialog_doctors_list);
            RecyclerView list = dialog.findViewById(R.id.rv_doctors);
            list.setAdapter(new DoctorsListAdapter(VideoConferenceActivity.this, doctors, dialog));
            dialog.show();
        }
    }

    /** Ends the call; once it has ended, stops the recording if one runs. Only an accepted endcall leaves. */
    private class EndCallTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject();
                // The same patient id is sent as both User_id and PatientID.
                object.put("User_id", patientId);
                object.put("PatientID", patientId);
                object.put("SpecialistID", specialistId);
                String result = WebServiceLogin.WebserviceAuthenticateUser(object.toString(), "endcall");
                // archiveId is set on the main thread when the recording reply arrives; if End
                // Call runs first, it is still null and no stop is sent. The stop reply is ignored
                // and the endcall reply alone decides the result.
                if (archiveId != null && accepted(result)) {
                    JSONObject archive = new JSONObject();
                    archive.put("ArchiveID", archiveId);
                    WebServiceLogin.WebserviceAuthenticateUser(archive.toString(), "StopVideoArchiving");
                }
                return result;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (accepted(result)) {
                Configuration.isIncoming = false;
                MultipartyActivity.call_in_progress = false;
                Intent in = new Intent(VideoConferenceActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every screen of the task, this one included, so
                // Back cannot return to the ended call.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
                return;
            }
            String message = "Could not end the call";
            try {
                // optString keeps the default text when the first object has no Message; a null or
                // non-array reply throws and is logged, and the default is shown.
                message = new JSONArray(result).getJSONObject(0).optString("Message", message);
            } catch (Exception e) {
                Log.e(TAG, "endcall: " + result);
            }
            mBtnEndCall.setEnabled(true);
            Toast.makeText(VideoConferenceActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
