/*
 * Loads the complaints recorded for one appointment and opens a patient history screen for the
 * complaint a user taps. onCreate takes the appointment id and patient name from push extras,
 * copies them into Configuration's static selection fields, then reads the id back from there and
 * sends it as JSON through ComplaintTask. The task shows a loading dialog, calls the
 * "GetPatientComplaints" web service on a background thread, then parses the JSON array on the
 * main thread into parallel arrays. Those arrays feed both the list adapter and the item click
 * handler, which passes the tapped complaint on and records it in Configuration.
 */
package com.alvavik.doctor.doctorsapp.activities.appointments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.adapter.CustomcomplaintAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorComplaintsActivity extends AppCompatActivity {
    final Context context = this;
    TextView mTxtTitle;
    RippleView mRvBack;
    RippleView mRvLogout;
    ListView list;
    LinearLayout mLlNoData;
    /**
     * Request body sent to the service; it only ever carries the AppointmentID key.
     */
    JSONObject jsonObjSend = new JSONObject();
    /**
     * Written by doInBackground on the worker thread and returned from there; it stays null if the
     * call throws, which onPostExecute treats as no records.
     */
    String responseString = null;
    String appointmentId = null, pushPatientName = null;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so the dialog spans the whole web
     * call.
     */
    FlipProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_complaints);

        mRvBack = findViewById(R.id.rv_back);
        mRvBack.setVisibility(View.VISIBLE);

        mTxtTitle = findViewById(R.id.header_text);
        mLlNoData = findViewById(R.id.ll_no_data);
        mRvLogout = findViewById(R.id.rv_logout);
        // Logout is hidden and made unclickable on this screen, leaving back as the only header
        // action.
        mRvLogout.setClickable(false);
        mRvLogout.setVisibility(View.INVISIBLE);
        list = findViewById(R.id.complaint_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("pushAppointmentID")) {
                if (extras.containsKey("pushAppointmentID")) {
                    // Push extras overwrite the shared selection, so the read below picks up the
                    // pushed appointment rather than an earlier one; the name is stored only when
                    // present, so a push without one keeps the earlier title.
                    appointmentId = extras.getString("pushAppointmentID");
                    pushPatientName = extras.getString("pushPatientName");
                    Configuration.Selected_appointment_id = appointmentId;
                    if (pushPatientName != null) {
                        Configuration.Selected_appointment_patient_name = pushPatientName;
                    }
                }
            }
        }
        try {
            // A non-empty shared id always wins; if it is null or empty, appointmentId keeps
            // whatever the extras gave, and org.json drops a key whose put value is null, so the
            // request would be "{}".
            if (Configuration.Selected_appointment_id != null && !Configuration.Selected_appointment_id.equalsIgnoreCase("")) {
                appointmentId = Configuration.Selected_appointment_id;
            }
            // A push's patient name was stored above, so it is the one shown.
            if (Configuration.Selected_appointment_patient_name != null && !Configuration.Selected_appointment_patient_name.equalsIgnoreCase("")) {
                mTxtTitle.setText(Configuration.Selected_appointment_patient_name);
            } else {
                // Reached when no shared name is set, so pushPatientName may itself be null and
                // leave the title blank.
                mTxtTitle.setText(pushPatientName);
            }
            jsonObjSend.put("AppointmentID", appointmentId);
            System.out.println("appointmentlist info json object:  " + jsonObjSend.toString());
            // The JSON string is passed as the task's single argument and read back as args[0].
            new ComplaintTask().execute(jsonObjSend.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //back event click
        mRvBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                // Closing the activity returns to the screen that started it.
                DoctorComplaintsActivity.this.finish();
            }
        });
    }

    public class ComplaintTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            try {
                pd = Utilities.showLoading(DoctorComplaintsActivity.this);
                // Not cancelable, so the user cannot dismiss the dialog and act on the screen
                // while the call runs.
                pd.setCancelable(false);
            } //set whether dialog is cancelable or not
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            {

                try {
                    // Service name and JSON body go to the shared web service helper; the raw
                    // response string is handed unchanged to onPostExecute.
                    responseString = WebServiceLogin.WebserviceAuthenticateUser(args[0], "GetPatientComplaints");
                    System.out.println("Mira, complaints response: " + responseString);
                } catch (Exception e) {
                    // The exception is swallowed, so the field keeps its earlier value (null on
                    // the first run) and the no-data path handles it.
                    System.out.print("Mira exception in asynctask");
                }


                return responseString;
            }
        }


        @Override
        public void onPostExecute(String result) {
            try {
                if (pd != null) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only null or the exact text "[]" counts as empty here; a body such as "[ ]" or
            // non-JSON goes on to parsing and ends in the catch below instead.
            if (result != null && !result.equals("[]")) {
                try {
                    List<String> first_name_array1 = new ArrayList<String>();
                    List<String> last_name_array1 = new ArrayList<String>();
                    List<String> patient_id_array1 = new ArrayList<String>();
                    List<String> complaint_array1 = new ArrayList<String>();
                    List<String> complaint_id_array1 = new ArrayList<String>();
                    List<String> created_date_array1 = new ArrayList<String>();
                    List<String> family_hx_array1 = new ArrayList<String>();
                    List<String> present_cmplnt_array1 = new ArrayList<String>();
                    List<String> medi_List_array1 = new ArrayList<String>();

                    // Each element must carry all nine keys: getString throws on a missing one,
                    // which abandons the whole list, not just that row; getBoolean accepts a
                    // boolean or the strings "true"/"false".
                    JSONArray complaint_info = new JSONArray(result);
                    for (int i = 0; i < complaint_info.length(); i++) {
                        JSONObject c = complaint_info.getJSONObject(i);
                        String first_name = c.getString("FirstName");
                        first_name_array1.add(first_name);
                        String last_name = c.getString("LastName");
                        last_name_array1.add(last_name);
                        String patient_id = c.getString("PatientID");
                        patient_id_array1.add(patient_id);
                        String complaint = c.getString("Complaint");
                        complaint_array1.add(complaint);
                        String complaint_id = c.getString("ComplaintID");
                        complaint_id_array1.add(complaint_id);
                        String created_date = c.getString("CreatedDate");
                        created_date_array1.add(created_date);
                        String family_hx = c.getString("FamilyHistory");
                        family_hx_array1.add(family_hx);
                        String present_cmplnt = c.getString("PresentComplaint");
                        present_cmplnt_array1.add(present_cmplnt);
                        boolean medi_List = c.getBoolean("MedAtHome");
                        medi_List_array1.add(String.valueOf(medi_List));
                    }
                    // Every loop pass appends to all nine lists, so they share one length and the
                    // complaint-id count sizes each array; index i is the same complaint in every
                    // array.
                    String[] first_name_array = first_name_array1.toArray(new String[complaint_id_array1.size()]);
                    String[] last_name_array = last_name_array1.toArray(new String[complaint_id_array1.size()]);
                    String[] patient_id_array = patient_id_array1.toArray(new String[complaint_id_array1.size()]);
                    String[] complaint_array = complaint_array1.toArray(new String[complaint_id_array1.size()]);
                    String[] complaint_id_array = complaint_id_array1.toArray(new String[complaint_id_array1.size()]);
                    String[] created_date_array = created_date_array1.toArray(new String[complaint_id_array1.size()]);
                    String[] family_hx_array = family_hx_array1.toArray(new String[complaint_id_array1.size()]);
                    String[] presnt_complnt_array = present_cmplnt_array1.toArray(new String[complaint_id_array1.size()]);
                    // MedAtHome travels as the text "true" or "false" because it goes out as a
                    // string extra.
                    String[] medi_List_array = medi_List_array1.toArray(new String[medi_List_array1.size()]);

                    // The adapter shows only ids, complaints, dates and present complaints; the
                    // other arrays are kept only for the click handler.
                    CustomcomplaintAdapter adapter = new CustomcomplaintAdapter(DoctorComplaintsActivity.this, complaint_id_array, complaint_array, created_date_array, presnt_complnt_array);
                    list.setAdapter(adapter);
                    // With "[{...}]" the length is 1 and the list shows; a zero length here needs
                    // a body like "[ ]", since "[]" never reaches this point.
                    if (complaint_id_array.length > 0) {
                        list.setVisibility(View.VISIBLE);
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        list.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Intent intentcomplaintforapp = new Intent(DoctorComplaintsActivity.this, DoctorPatientHistoryActivity.class);
                            // The tapped position indexes the parallel arrays, so every extra
                            // belongs to the same complaint; the patient id passes through
                            // unchanged from the response.
                            intentcomplaintforapp.putExtra("ComplaintID", complaint_id_array[position]);
                            intentcomplaintforapp.putExtra("PatientID", patient_id_array[position]);
                            intentcomplaintforapp.putExtra("selected_Date", created_date_array[position]);
                            intentcomplaintforapp.putExtra("MedAtHome", medi_List_array[position]);
                            startActivity(intentcomplaintforapp);
                            // The shared selection is also updated so other screens can read the
                            // chosen patient, complaint id and complaint text.
                            Configuration.Selected_patient_id = patient_id_array[position];
                            Configuration.Selected_complaint_id = complaint_id_array[position];
                            Configuration.Selected_complaint = complaint_array[position];
                        }
                    });
                } catch (Exception e) {
                    // Any parse failure shows the no-data view with no toast, unlike the
                    // empty-response branch.
                    list.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                    System.out.println("Mira, exception in table insertion" + e);
                }
            } else {
                list.setVisibility(View.GONE);
                mLlNoData.setVisibility(View.VISIBLE);
                // Only a null or "[]" response shows this toast alongside the no-data view.
                Toast.makeText(getApplicationContext(), "No records found!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
