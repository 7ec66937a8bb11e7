/*
 * Shows one appointment's patient history as a set of swipeable tabs, and lets the doctor start a
 * video consultation, start a chat, or open the health seeker screen for that patient. onCreate
 * finds the views and reads the selection from intent extras and the static Configuration fields.
 * It then asks the server whether to show the health seeker button. The consult flow times a test
 * download over OkHttp and runs Asynvideo only when the rate clears the poor threshold; Asynvideo
 * requests a video session and opens the conference screen. The chat flow runs asyncChat, which
 * requests a session and opens the chat screen. Both tasks share jsonObjSend and the loading
 * dialog pd, and both store the returned session and token in the LoginPrefs preferences.
 */
package com.alvavik.doctor.doctorsapp.activities.appointments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.VideoActivity.MultipartyActivity;
import com.alvavik.doctor.doctorsapp.activities.communication.ChatActivity;
import com.alvavik.doctor.doctorsapp.activities.communication.VideoConferenceActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.APICallback;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.SoapAPIManager;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.fragments.appointments.Allergy;
import com.alvavik.doctor.doctorsapp.fragments.appointments.BloodGlucose;
import com.alvavik.doctor.doctorsapp.fragments.appointments.BloodInvestigation;
import com.alvavik.doctor.doctorsapp.fragments.appointments.Cholestrol;
import com.alvavik.doctor.doctorsapp.fragments.appointments.Drugs;
import com.alvavik.doctor.doctorsapp.fragments.appointments.ECG;
import com.alvavik.doctor.doctorsapp.fragments.appointments.FamilyHistory;
import com.alvavik.doctor.doctorsapp.fragments.appointments.PrescriptionListFragment;
import com.alvavik.doctor.doctorsapp.fragments.appointments.PresentComplaint;
import com.alvavik.doctor.doctorsapp.fragments.appointments.RecordFragment;
import com.alvavik.doctor.doctorsapp.fragments.appointments.SemiAnalyser;
import com.alvavik.doctor.doctorsapp.fragments.appointments.UrineAnalyzer;
import com.alvavik.doctor.doctorsapp.fragments.appointments.VitalsFragment;
import com.alvavik.doctor.doctorsapp.healthseekermodule.HealthSeekerActivity;
import com.alvavik.doctor.doctorsapp.ui.fragments.PatientDetailsFragment;
import com.alvavik.doctor.doctorsapp.ui.fragments.PatientExaminationFragment;
import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorPatientHistoryActivity extends AppCompatActivity {

    private static final String TAG = "DoctorPatientHistory";
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to the request made by
     * requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    final Context context = this;
    public TextView mTxtName, mTxtDate;
    /**
     * Request payload reused by both Asynvideo and asyncChat. Keys are only ever added with put,
     * so a chat started after a video start also carries the video keys, and the other way round.
     */
    JSONObject jsonObjSend = new JSONObject();
    RippleView mRvBack, mRvLogout;
    FloatingActionButton btnConsultNow, mFbChat, mFbHSF;
    ImageView mImgConsult;
    TextView mTxtTitle;
    /**
     * Holds the appointment time, reformatted for display in onCreate, and passed on to the video
     * screen by Asynvideo.
     */
    String selectedDate = null;
    /**
     * The push fields are filled only from non-empty intent extras. They are handed to the
     * complaints screen when the back ripple is used with isBack set.
     */
    String pushPatientName = null;
    String pushComplaintID = null;
    String pushPatientId = null;
    String pushAppointmentID = null;
    /**
     * Minutes to add to local time to reach UTC, written by both background tasks before each
     * request.
     */
    int offsetVal;
    String MedAtHome;

    /**
     * Loading dialog shared by the consult click and both tasks. Each new showLoading call
     * replaces the reference, so only the latest dialog can be dismissed through it.
     */
    FlipProgressDialog pd;

    /**
     * One client, reused for every speed-test download.
     */
    OkHttpClient client = new OkHttpClient();

    /**
     * Millisecond timestamps taken around the speed-test download; fileSize holds the byte count
     * that was read.
     */
    long startTime;
    long endTime;
    long fileSize;

    /**
     * Speed-test threshold: a rounded rate at or below this value stops the consultation with a
     * slow-internet alert.
     */
    private int POOR_BANDWIDTH = 350;
    private int AVERAGE_BANDWIDTH = 550;
    private int GOOD_BANDWIDTH = 2000;
    private Activity activity;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    View leftNav, rightNav;
    Button consultBtn;
    Button prescriptionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_patient_history);

        activity = DoctorPatientHistoryActivity.this;

        // Asks for the camera, microphone, audio-settings and storage permissions only when at
        // least one of them is not yet granted; the rest of setup goes ahead without waiting for
        // the answer.
        if (!checkPermission()) {
            requestPermission();
        }

        // The floating menu holds the consult, chat and health seeker buttons, and each button's
        // icon is set from code.
        floatingMenu = findViewById(R.id.floatingOptions);
        btnConsultNow = findViewById(R.id.optionConsultNow);
        btnConsultNow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_consultation));
        mFbChat = findViewById(R.id.optionChat);
        mFbChat.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_chat));
        mFbHSF = findViewById(R.id.optionHSF);
        mFbHSF.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_demog2));
        mTxtDate = findViewById(R.id.lblTimeStamp);
        mTxtName = findViewById(R.id.lblName);
        mRvBack = findViewById(R.id.rv_back);
        mRvBack.setVisibility(View.VISIBLE);
        mTxtTitle = findViewById(R.id.header_text);

        mRvLogout = findViewById(R.id.rv_logout);
        mRvLogout.setClickable(false);
        mRvLogout.setVisibility(View.INVISIBLE);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        leftNav = findViewById(R.id.nav_left);
        rightNav = findViewById(R.id.nav_right);

        consultBtn = findViewById(R.id.consult_btn);
        prescriptionBtn = findViewById(R.id.prescription_btn);

        // setupViewPager sets listeners on leftNav and rightNav, so it must run after those views
        // are found. The TabLayout is bound only after the adapter is set, so the tabs can take
        // their titles from it.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // While a multiparty call is running, the floating menu is hidden so no second
        // consultation can be started from here. consultBtn is hidden in both branches.
        try {
            if (MultipartyActivity.call_in_progress) {
                floatingMenu.setVisibility(View.GONE);
                consultBtn.setVisibility(View.GONE);
            } else {
                floatingMenu.setVisibility(View.VISIBLE);
                consultBtn.setVisibility(View.GONE);
            }
            if (Configuration.Selected_complaint != null && !Configuration.Selected_complaint.equalsIgnoreCase("")) {
                mTxtName.setText(Configuration.Selected_complaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the extras bundle is missing, selectedDate stays null, and the date below falls
        // back to Configuration.Selected_date.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.getString("selected_Date") != null) {
                    selectedDate = bundle.getString("selected_Date");
                    MedAtHome = bundle.getString("MedAtHome");
                    Configuration.isMediAtHome = MedAtHome;
                    // selectedDate is assigned before parsing. If parsing throws, selectedDate keeps the raw
                    // extra, and the outer catch skips the whole title and date block below.
                    Date da = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(selectedDate);
                    // The input shape is year-month-day with a 'T' and a 24-hour time. It is shown
                    // as day-month-year with hours, minutes and an AM/PM marker.
                    SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                    selectedDate = newFormat.format(da);
                }
                // Each push value is kept only when it is present and non-empty. An empty-string
                // extra leaves the field null, so it is left out of the back intent.
                if (bundle.containsKey("pushPatientName") && bundle.getString("pushPatientName") != null && !bundle.getString("pushPatientName").equalsIgnoreCase("")) {
                    pushPatientName = bundle.getString("pushPatientName");
                }
                if (bundle.containsKey("pushComplaintID") && bundle.getString("pushComplaintID") != null && !bundle.getString("pushComplaintID").equalsIgnoreCase("")) {
                    pushComplaintID = bundle.getString("pushComplaintID");
                }
                if (bundle.containsKey("pushPatientId") && bundle.getString("pushPatientId") != null && !bundle.getString("pushPatientId").equalsIgnoreCase("")) {
                    pushPatientId = bundle.getString("pushPatientId");
                }
                if (bundle.containsKey("pushAppointmentID") && bundle.getString("pushAppointmentID") != null && !bundle.getString("pushAppointmentID").equalsIgnoreCase("")) {
                    pushAppointmentID = bundle.getString("pushAppointmentID");
                }
                if (bundle.containsKey("pushAppointmentID") && bundle.getString("pushAppointmentID") != null && !bundle.getString("pushAppointmentID").equalsIgnoreCase("")) {
                    pushAppointmentID = bundle.getString("pushAppointmentID");
                }
            }
            // The title prefers the patient name from Configuration, and uses the pushPatientName
            // extra only when that name is null or empty.
            try {
                if (Configuration.Selected_appointment_patient_name != null && !Configuration.Selected_appointment_patient_name.equalsIgnoreCase("")) {
                    mTxtTitle.setText(Configuration.Selected_appointment_patient_name);
                } else {
                    if (bundle != null && bundle.getString("pushPatientName") != null) {
                        mTxtTitle.setText(bundle.getString("pushPatientName"));
                    }
                }

                // A date from the intent, already reformatted, takes priority. Otherwise
                // Configuration.Selected_date is parsed with the same input and output patterns,
                // and a parse failure there skips only the date text.
                if (selectedDate != null && !selectedDate.equalsIgnoreCase("")) {
                    mTxtDate.setText(selectedDate);
                } else {
                    if (Configuration.Selected_date != null && !Configuration.Selected_date.equalsIgnoreCase("")) {
                        Date da = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(Configuration.Selected_date);
                        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                        mTxtDate.setText(newFormat.format(da));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Consult-now flow: check the network, time a test download, and start Asynvideo only when
        // the measured rate clears POOR_BANDWIDTH.
        btnConsultNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilities.isNetworkAvailable(DoctorPatientHistoryActivity.this)) {
                    try {
                        // The dialog shown here is dismissed in the failure callback and in both
                        // outcomes of the rate check.
                        pd = Utilities.showLoading(DoctorPatientHistoryActivity.this);

                        // Measure download speed before starting the video consultation
                        final Request request = new Request.Builder().url(Medi360Constants.new_url + VideoConferenceActivity.IMAGE_URL_FOR_SPEED).build();

                        // startTime is set just before the call is queued, so the measured span
                        // covers connection set-up as well as the download.
                        startTime = System.currentTimeMillis();
                        // The call runs asynchronously. FirebasePerfOkHttpClient wraps enqueue so
                        // the request is also traced by Firebase Performance, and both callbacks
                        // run on an OkHttp worker thread rather than the main thread.
                        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();
                                pd.dismiss();
                                Utilities.showAlert(DoctorPatientHistoryActivity.this, "Slow Internet Detected...\nWe request you to be in a good internet bandwidth for smooth experience.", false);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // OkHttp does not hand an exception thrown here on to onFailure, so an error
                                // status is passed to it directly.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    onFailure(call, new IOException("Unexpected code " + response));
                                    return;
                                }

                                // Response headers are only logged, one line per header.
                                Headers responseHeaders = response.headers();
                                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                                    Log.d(TAG, responseHeaders.name(i) + ": " + responseHeaders.value(i));
                                }

                                // The body is drained to the end so that endTime marks when the
                                // whole download finished. The stream is closed in finally even
                                // when a read throws.
                                InputStream input = response.body().byteStream();
                                try {
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    byte[] buffer = new byte[1024];
                                    while (input.read(buffer) != -1) {
                                        bos.write(buffer);
                                    }
                                    bos.toByteArray();
                                    fileSize = bos.size();

                                } finally {
                                    input.close();
                                }

                                endTime = System.currentTimeMillis();

                                // The constant bytesIncoming of 1024 is divided by the elapsed
                                // seconds and rounded. A span of 2.0 s gives round(1024 / 2.0) =
                                // 512, which is above 350, so the call goes ahead. A span of 4.0 s
                                // gives 256, and the alert is shown instead.
                                double difference = (endTime - startTime) / 1000.0;
                                int bytesIncoming = 1024;
                                int kbpsClassification = (int) Math.round(bytesIncoming / difference);

                                if (kbpsClassification <= POOR_BANDWIDTH) {
                                    pd.dismiss();
                                    Utilities.showAlert(DoctorPatientHistoryActivity.this, "Slow Internet Detected...\nWe request you to be in a good internet bandwidth for smooth experience.", false);
                                } else {
                                    pd.dismiss();
                                    try {
                                        // Marks the coming call as incoming in the shared
                                        // Configuration state before Asynvideo requests the
                                        // session.
                                        Configuration.isIncoming = true;
                                        new Asynvideo().execute();
                                    } catch (Exception e) {
                                        Log.e(TAG, "onResponse: " + e);
                                        e.printStackTrace();
                                    }
                                }
                                Log.e(TAG, "KBPS: " + kbpsClassification);
                            }
                        });
                    } catch (Exception e) {
                        // The dialog may be null or already gone when request set-up throws, so
                        // its dismissal is guarded separately before the alert.
                        try {
                            pd.dismiss();
                        } catch (Exception innerE) {
                        }
                        Utilities.showAlert(DoctorPatientHistoryActivity.this, "Slow Internet Detected...\nWe request you to be in a good internet bandwidth for smooth experience.", false);
                    }
                } else {
                    Utilities.showAlert(DoctorPatientHistoryActivity.this, "No Internet", false);
                }
            }
        });

        // Closes the floating menu with animation, then requests a chat session; asyncChat opens
        // the chat screen when the reply arrives.
        mFbChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingMenu != null) {
                    floatingMenu.close(true);
                }
                new asyncChat().execute();
            }
        });

        // Opens the health seeker screen for the patient and complaint currently selected in
        // Configuration.
        mFbHSF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingMenu != null) {
                    floatingMenu.close(true);
                }
                Intent goHSF = new Intent(getApplicationContext(), HealthSeekerActivity.class);
                goHSF.putExtra("PatientID", Configuration.Selected_patient_id);
                goHSF.putExtra("ComplaintID", Configuration.Selected_complaint_id);
                startActivity(goHSF);
            }
        });

        // Starts the video session request directly, with no speed test; Asynvideo shows its own
        // loading dialog.
        consultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingMenu != null) {
                    floatingMenu.close(true);
                }

                try {
                    new Asynvideo().execute();
                } catch (Exception ex) {ex.printStackTrace();}
            }
        });

        // Opens the prescription screen without passing any extras.
        prescriptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DoctorPatientHistoryActivity.this, DoctorPrescriptionActivity.class);
                startActivity(i);
            }
        });

        // When the activity was opened with isBack equal to "true" (compared ignoring case), the
        // complaints screen is started with each non-null push value and this activity finishes.
        // In every other case the activity just finishes.
        mRvBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isBack") && getIntent().getExtras().getString("isBack").equalsIgnoreCase("true")) {
                        Intent i = new Intent(getApplicationContext(), DoctorComplaintsActivity.class);
                        if (pushPatientName != null) {
                            i.putExtra("pushPatientName", pushPatientName);
                        }
                        if (pushComplaintID != null) {
                            i.putExtra("pushComplaintID", pushComplaintID);
                        }
                        if (pushPatientId != null) {
                            i.putExtra("pushPatientId", pushPatientId);
                        }
                        if (pushAppointmentID != null) {
                            i.putExtra("pushAppointmentID", pushAppointmentID);
                        }
                        startActivity(i);
                        finish();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs last, after the listeners are set, because its reply may change the visibility of
        // the health seeker button.
        checkForHSF();
    }

    /**
     * Builds the fifteen tabs in display order and wires the arrow buttons to move one tab at a
     * time.
     */
    private void setupViewPager(ViewPager viewPager) {
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The title added with each fragment becomes its tab label through getPageTitle, and the
        // order of these calls is the tab order.
        adapter.addFragment(new PatientDetailsFragment(), "Client Details");
        adapter.addFragment(new VitalsFragment(), "Vitals");
        adapter.addFragment(new PatientExaminationFragment(), "Examination of Client");
        adapter.addFragment(new RecordFragment(), "Records");
        adapter.addFragment(new PrescriptionListFragment(), "Prescription");
        adapter.addFragment(new Allergy(), "Allergy");
        adapter.addFragment(new BloodGlucose(), "Blood Glucose");
        adapter.addFragment(new BloodInvestigation(), "Blood Investigation");
        adapter.addFragment(new Cholestrol(), "Cholesterol");
        adapter.addFragment(new Drugs(), "Drugs");
        adapter.addFragment(new ECG(), "ECG");
        adapter.addFragment(new FamilyHistory(), "Family History");
        adapter.addFragment(new PresentComplaint(), "Present Complaint");
        adapter.addFragment(new SemiAnalyser(), "Semi Analyser");
        adapter.addFragment(new UrineAnalyzer(), "Urine Analyser");
        viewPager.setAdapter(adapter);

        // The left arrow does nothing on the first tab; otherwise it selects the previous page.
        // The TabLayout follows because it was bound with setupWithViewPager.
        leftNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabLayout.getSelectedTabPosition() != 0) {
                    viewPager.setCurrentItem(tabLayout.getSelectedTabPosition() - 1);
                }
            }
        });

        rightNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow stops at the last tab.
                if (tabLayout.getSelectedTabPosition() != adapter.getCount() - 1) {
                    viewPager.setCurrentItem(tabLayout.getSelectedTabPosition() + 1);
                }
            }
        });
    }

    /**
     * Assigned in onCreate; the click listeners still check it for null before closing it.
     */
    FloatingActionMenu floatingMenu;

    /**
     * Keeps fragments and titles in two parallel lists whose indexes must stay aligned;
     * addFragment keeps them aligned by appending to both together.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the instance built in advance; a position outside the list throws from the list.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before the adapter is set on the pager. The fragments are created in
         * advance and kept in the list.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Requests all four permissions together whenever the rationale check returns false for at
     * least one of them.
     */
    private void requestPermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO) || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.MODIFY_AUDIO_SETTINGS) || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns true only when all four permissions are granted; a single missing one makes onCreate
     * call requestPermission.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int result2 = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        int result3 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result4 = ContextCompat.checkSelfPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        return result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Asks the server for the selected patient's profile. The health seeker button is shown only
     * when the first profile's countryCode equals "+1", and any other value hides it.
     */
    public void checkForHSF() {
        HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("PatientID", Configuration.Selected_patient_id);

        SoapAPIManager soapServiceLogin = new SoapAPIManager(this, nameValuePairs, new APICallback() {
            @Override
            public void responseCallback(Context context, String result) throws JSONException {
                Log.e(TAG, result);
                try {
                    JSONArray jArr = new JSONArray(result);
                    // An empty array leaves the button's visibility unchanged. A malformed reply
                    // or a missing countryCode is swallowed by the catch, with the same result.
                    if (jArr.length() > 0) {
                        JSONObject jObjProfile = jArr.getJSONObject(0);
                        if (jObjProfile.getString("countryCode").equals("+1")) {
                            mFbHSF.setVisibility(View.VISIBLE);
                        } else {
                            mFbHSF.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {}
            }
        }, true);

        // The manager takes the service page, the method name and the HTTP verb, in that order.
        String[] params = new String[3];
        params[0] = "PatientMobileData.asmx";
        params[1] = "GetPatientProfileData";
        params[2] = "GET";

        // Without a network the request is skipped and only an alert is shown, so the button keeps
        // the visibility set in the layout.
        if (Utilities.isNetworkAvailable(this)) {
            soapServiceLogin.execute(params);
        } else {
            Utilities.showAlert(this, "Please check internet!", false);
        }
    }

    /**
     * Requests a video conference session for the current selection. On a reply it can parse, it
     * saves the session details and opens the conference screen. The network call runs in
     * doInBackground, and the UI steps run in the main-thread callbacks.
     */
    private class Asynvideo extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // The doctor id comes from LoginPrefs; when the entry is missing, an empty string
                // is sent.
                SharedPreferences settings = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
                String specialistId = settings.getString("SPECIALISTID", "");
                TimeZone tz = TimeZone.getDefault();
                // getOffset returns the zone's offset from UTC for the current moment, in
                // milliseconds. Dividing by 1000 and then by 60 gives minutes, and the sign is
                // then flipped. For a zone five and a half hours ahead, 19800000 ms becomes 330
                // minutes, then -330.
                offsetVal = (tz.getOffset(new Date().getTime())) / 1000 / 60;
                offsetVal = -offsetVal;
                jsonObjSend.put("Offsetvalue", offsetVal);
                jsonObjSend.put("doctorid", specialistId);
                jsonObjSend.put("Patientid", Configuration.Selected_patient_id);
                jsonObjSend.put("AppointmentID", Configuration.Selected_appointment_id);
                jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);

                // The kiosk id and the two Configuration values go into the same payload.
                jsonObjSend.put("KioskID", Configuration.selected_kiosk_id);
                jsonObjSend.put("sKey", Configuration.google_new_ui_api_key);
                jsonObjSend.put("sSenderID", Configuration.google_new_ui_sender_id);
                System.out.println(" " + jsonObjSend.toString());

                // Blocking call that returns the raw reply text. A JSONException while building
                // the payload makes the task return null instead.
                String response = WebServiceLogin.WebserviceAuthenticateUser(jsonObjSend.toString(), "StartVideoConference");
                System.out.println("" + response);
                return response;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "doInBackground: " + e);
                return null;
            }
        }

        /**
         * A reply equal to the connection-error text is shown as a toast. Any other reply is
         * parsed as a JSON object with Sessionid and TokenId; a reply that is not such an object
         * ends in the JSONException catch, and no screen opens.
         */
        @Override
        protected void onPostExecute(String s) {
            try {
                if (pd != null) {
                    pd.dismiss();
                }
                if (s != null && s.equalsIgnoreCase("There is an error with connection!<br/>Please contact administrator or try after some time.")) {
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.e(TAG, "onPostExecute: " + s);
                    String sessionID = jsonObject.getString("Sessionid");
                    String tokenID = jsonObject.getString("TokenId");
                    // The session and token are stored together with the current selection under
                    // the push keys, and apply writes them in the background.
                    SharedPreferences.Editor editor = getSharedPreferences("LoginPrefs", MODE_PRIVATE).edit();
                    editor.putString("sessionID", sessionID);
                    editor.putString("tokenID", tokenID);
                    editor.putString("pushPatientName", Configuration.Selected_appointment_patient_name);
                    editor.putString("pushComplaintID", Configuration.Selected_complaint_id);
                    editor.putString("pushPatientId", Configuration.Selected_patient_id);
                    editor.putString("pushAppointmentID", Configuration.Selected_appointment_id);
                    editor.apply();
                    OpenTokConfig.LoadData(DoctorPatientHistoryActivity.this.context);
                    // NEW_TASK together with CLEAR_TOP closes any activities above an existing
                    // conference screen in its task. The selected date is passed on already
                    // formatted for display.
                    Intent i = new Intent(DoctorPatientHistoryActivity.this, VideoConferenceActivity.class);
                    i.putExtra("FromPush", false);
                    i.putExtra("selected_Date", selectedDate);
                    i.putExtra("CALL_TYPE", 2);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows a non-cancellable loading dialog on the main thread before the request; if showing
         * it fails, the failure is only logged.
         */
        @Override
        protected void onPreExecute() {
            try {
                pd = Utilities.showLoading(DoctorPatientHistoryActivity.this);
                pd.setCancelable(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Requests a chat session for the selected patient, stores the returned session and token, and
     * opens the chat screen.
     */
    private class asyncChat extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                SharedPreferences settings = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
                String specialistId = settings.getString("SPECIALISTID", "");
                TimeZone tz = TimeZone.getDefault();
                offsetVal = (tz.getOffset(new Date().getTime())) / 1000 / 60;
                offsetVal = -offsetVal;
                // The patient is sent with the user type "PAT".
                jsonObjSend.put("UserType", "PAT");
                jsonObjSend.put("UserID", Configuration.Selected_patient_id);
                // USERPROFILE holds a JSON array, and its first element's FirstName and LastName
                // are joined with no separator. A missing profile gives an empty string, which
                // fails to parse, so the task returns null.
                JSONArray jArr = new JSONArray(getSharedPreferences("LoginPrefs", MODE_PRIVATE).getString("USERPROFILE", ""));
                jsonObjSend.put("UserName", jArr.getJSONObject(0).getString("FirstName") + jArr.getJSONObject(0).getString("LastName"));
                System.out.println(" " + jsonObjSend.toString());

                // Blocking call to the InitiateChat method; the raw reply is handed to
                // onPostExecute.
                String response = WebServiceLogin.WebserviceAuthenticateUser(jsonObjSend.toString(), "InitiateChat");
                System.out.println("" + response);
                return response;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The reply is parsed as a JSON array whose first element may carry RespText, itself a
         * JSON object held as a string with Sessionid and TokenId. A null or non-array reply
         * throws at the first parse, and the broad catch ends the method, so the chat screen does
         * not open.
         */
        @Override
        protected void onPostExecute(String s) {
            try {
                if (pd != null) {
                    pd.dismiss();
                }

                JSONArray jArrResponse = new JSONArray(s);
                JSONObject jResponseDetails = jArrResponse.getJSONObject(0);
                if (jResponseDetails.has("RespText")) {
                    String response = jResponseDetails.getString("RespText");
                    JSONObject jsonObject = new JSONObject(response);
                    String sessionID = jsonObject.getString("Sessionid");
                    String tokenID = jsonObject.getString("TokenId");

                    // The session and token go both into the OpenTokConfig static fields and into
                    // LoginPrefs. commit writes synchronously on the main thread, where the video
                    // task uses apply instead.
                    OpenTokConfig.SESSION_ID = sessionID;
                    OpenTokConfig.TOKEN = tokenID;

                    SharedPreferences.Editor editor = getSharedPreferences("LoginPrefs", MODE_PRIVATE).edit();
                    editor.putString("sessionID", sessionID);
                    editor.putString("tokenID", tokenID);
                    editor.commit();
                }

                // LoadData is called whether or not RespText was present.
                OpenTokConfig.LoadData(DoctorPatientHistoryActivity.this.context);

                // The chat screen opens for any reply other than the connection-error text.
                if (s != null && s.equalsIgnoreCase("There is an error with connection!<br/>Please contact administrator or try after some time.")) {
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                } else {
                    Intent goChat = new Intent(getApplicationContext(), ChatActivity.class);
                    startActivity(goChat);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the same non-cancellable loading dialog as the video task, replacing the shared pd
         * reference.
         */
        @Override
        protected void onPreExecute() {
            try {
                pd = Utilities.showLoading(DoctorPatientHistoryActivity.this);
                pd.setCancelable(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
