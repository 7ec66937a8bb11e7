/*
 * Lists the prescriptions for the selected patient and complaint, fetched from the web service,
 * and lets the user add a new one. getPrescriptionList fills a request from Configuration's static
 * fields and runs PrescriptionListTask. The task posts the request under "GetPrescription" off the
 * UI thread and parses the reply on the UI thread as a JSON array of objects. Each object becomes
 * one row of a CustomPrescriptionAdapter, which is built from four parallel arrays. The list is
 * requested from both onCreateView and onResume, so it is reloaded whenever the fragment comes
 * back to the front, for example after returning from DoctorPrescriptionActivity.
 */
package com.alvavik.doctor.doctorsapp.fragments.appointments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPrescriptionActivity;
import com.alvavik.doctor.doctorsapp.adapter.CustomPrescriptionAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionListFragment extends Fragment {

    /**
     * list and mLlNoData are shown in turn: after a reply is handled, exactly one of them is
     * visible.
     */
    ListView list;
    TextView mTxtFollowUpDate;
    LinearLayout mLlNoData;
    JSONObject jsonObjSend = new JSONObject();
    FloatingActionButton mFbAction;

    public PrescriptionListFragment() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_prescription, container, false);
        list = (ListView) v.findViewById(R.id.record_list);
        mTxtFollowUpDate = (TextView) v.findViewById(R.id.followup_date);
        mLlNoData = (LinearLayout) v.findViewById(R.id.ll_no_data);
        mFbAction = (FloatingActionButton) v.findViewById(R.id.fab);
        // The follow-up date is hidden here, and nothing in this class shows it again.
        mTxtFollowUpDate.setVisibility(View.GONE);

        getPrescriptionList();

        // getContext() is non-null here because the fragment is attached while onCreateView runs.
        mFbAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fab_add));

        mFbAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DoctorPrescriptionActivity with no extras. When the user comes back,
                // onResume reloads the list.
                Intent intent = new Intent(getActivity(), DoctorPrescriptionActivity.class);
                startActivity(intent);
            }
        });

        return v;
        }

    /**
     * Reuses the jsonObjSend field. put replaces each key, so repeated calls send the same three
     * keys with whatever values Configuration holds at that moment. A new task is created on each
     * call because an AsyncTask instance can be executed only once.
     */
    void getPrescriptionList(){
        try {
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  " + jsonObjSend.toString());


            PrescriptionListTask prescriptionListTask = new PrescriptionListTask();
            prescriptionListTask.execute(jsonObjSend.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs right after the request made in onCreateView, so two requests
        // go out. Whichever reply is handled last sets the adapter that stays.
        getPrescriptionList();
    }

    public class PrescriptionListTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {

            String response_code = null;

            try {
                // If the call throws, response_code stays null, and onPostExecute treats that as
                // no record found.
                response_code = WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetPrescription");


            } catch (Exception e) {
                System.out.print("Alex exception in asynctask");
            }

            return response_code;
        }

        @Override
        public void onPostExecute(String result) {
            // The user may have left the screen before the reply came; with no context there is
            // nothing to show it on.
            if (getContext() == null) {
                return;
            }
            // A null reply, or one that is exactly a single space, counts as no data and also
            // shows a toast. Any other text that is not a JSON array makes the JSONArray
            // constructor throw; the catch then shows the no-data panel without a toast.
            if (result != null && !result.equals(" ") ) {
                try {
                    System.out.println("Alex, all ok");

                    ArrayList<String> diagReport = new ArrayList<String>();
                    ArrayList<String> resultComment = new ArrayList<String>();
                    ArrayList<String> fileName = new ArrayList<String>();
                    ArrayList<String> patientIds = new ArrayList<String>();
                    SimpleDateFormat Default_date_format = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat Desired_date_format = new SimpleDateFormat("dd-MM-yyyy");

                    //get whole json array
                    JSONArray arr = new JSONArray(result);

                    //get json object from array
                    for (int i = 0; i < arr.length(); i++) {

                        // getJSONObject and getString throw if an element is not an object or
                        // lacks File, ReportComment, DiagnosticReport or PatientID. One bad
                        // element therefore sends the whole reply to the catch, and the list is
                        // hidden.
                        JSONObject jsonObject = arr.getJSONObject(i);

                        fileName.add(jsonObject.getString("File"));
                        resultComment.add(jsonObject.getString("ReportComment"));
                        diagReport.add(jsonObject.getString("DiagnosticReport"));
                        patientIds.add(jsonObject.getString("PatientID"));

                    }


                    // Every list gets one entry per array element, so sizing by patientIds fits
                    // each one exactly and toArray fills the array it is given.
                    String[] listFileName = fileName.toArray(new String[patientIds
                            .size()]);
                    String[] listCommnet = resultComment.toArray(new String[patientIds
                            .size()]);

                    String[] listDiagRport = diagReport.toArray(new String[patientIds
                            .size()]);

                    String[] listPatientId = patientIds.toArray(new String[patientIds
                            .size()]);




                    // The arrays are passed in the order patient ids, comments, diagnostic
                    // reports, file names. Index i in each array came from element i of the reply,
                    // so a reply of two objects gives four arrays of length 2.
                    CustomPrescriptionAdapter adapter = new CustomPrescriptionAdapter(getActivity(), listPatientId, listCommnet, listDiagRport, listFileName);
                    list.setAdapter(adapter);

                    // The four lengths are always equal, so this is true exactly when the reply is
                    // an empty array such as []. In that case the empty adapter is still set, but
                    // the no-data panel is shown in place of the list.
                    if(listFileName.length == 0 && listCommnet.length == 0 && listDiagRport.length == 0 && listPatientId.length == 0) {
                        mLlNoData.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    } else {
                        mLlNoData.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    mLlNoData.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    System.out.println("Alex, exception in table insertion" + e);
                }
            } else {
                mLlNoData.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                Toast.makeText(getContext(), "No record found!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
