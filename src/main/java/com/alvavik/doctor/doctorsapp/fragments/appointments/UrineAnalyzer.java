/*
 * Shows a list of records for the selected patient, each with twelve string fields, fetched from
 * the web service. onCreateView builds a request from Configuration's static fields and runs
 * UrineAnalyserTask, which posts it under "GetPatientvitals" off the UI thread. onPostExecute
 * parses the reply as a JSON array and splits each object's twelve fields into twelve parallel
 * arrays for CustomUrineAnalyserAdapter. Failures and empty replies are reported only through
 * toasts or printed messages; this screen has no no-data panel and never hides the list.
 */
package com.alvavik.doctor.doctorsapp.fragments.appointments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.adapter.CustomUrineAnalyserAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrineAnalyzer extends Fragment {


    /**
     * The only view this fragment fills; rows appear in it only after a reply parses without
     * error.
     */
    ListView list;

    final Context context = getContext();
    JSONObject jsonObjSend = new JSONObject();

    public UrineAnalyzer() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_urine_analyzer, container, false);
        list = (ListView) v.findViewById(R.id.urine_analyser_list);



        try {
            // put replaces existing keys, so a recreated view refills the same object with these
            // three keys.
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  " + jsonObjSend.toString());


            // A new task is created per request because an AsyncTask instance can be executed only
            // once.
            UrineAnalyserTask urineAnalyserTask = new UrineAnalyserTask();
            urineAnalyserTask.execute(jsonObjSend.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
        }

    public class UrineAnalyserTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {

            String response_code = null;

            try {
                // If the call throws, response_code stays null, and onPostExecute reports that as
                // a connection error.
                response_code = WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetPatientvitals");

                System.out.println("Alex, ecg response: " + response_code);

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
            // There are three outcomes. Null, or exactly the text "Error occurred", gives the
            // connection-error toast. Exactly a single space gives "No data found!". Anything else
            // is parsed. Null is tested first, so the equals calls never run on null.
            if (result == null || result.equals("Error occurred") ) {
                Toast.makeText(getContext(), "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            } else {
                if (!result.equals(" ")) {
                    try {
                        System.out.println("Alex, all ok");

                        // Twelve lists, one per JSON key, each gaining one entry for every element
                        // of the reply so that their indexes line up.
                        ArrayList<String> blbtn = new ArrayList<String>();
                        ArrayList<String> ketbtn = new ArrayList<String>();
                        ArrayList<String> nitbtn = new ArrayList<String>();
                        ArrayList<String> prbtn = new ArrayList<String>();
                        ArrayList<String> leubtn = new ArrayList<String>();
                        ArrayList<String> bilbtn = new ArrayList<String>();
                        ArrayList<String> glubtn = new ArrayList<String>();
                        ArrayList<String> sgbtn = new ArrayList<String>();
                        ArrayList<String> phbtn = new ArrayList<String>();
                        ArrayList<String> upt = new ArrayList<String>();
                        ArrayList<String> createdDate = new ArrayList<String>();
                        ArrayList<String> patientFullIds = new ArrayList<String>();

                        //get whole json array
                        JSONArray arr = new JSONArray(result);

                        //get json object from array
                        for (int i = 0; i < arr.length(); i++) {

                            // Each element must be an object holding all twelve keys read below.
                            // If a key is missing, getString throws and the catch only prints the
                            // error, so the list keeps whatever adapter it had before.
                            JSONObject jsonObject = arr.getJSONObject(i);



                            blbtn.add(jsonObject.getString("Blbtn"));
                            ketbtn.add(jsonObject.getString("Ketbtn"));
                            nitbtn.add(jsonObject.getString("Nitbtn"));
                            prbtn.add(jsonObject.getString("Prbtn"));
                            leubtn.add(jsonObject.getString("Leubtn"));
                            bilbtn.add(jsonObject.getString("Bilbtn"));
                            glubtn.add(jsonObject.getString("Glubtn"));
                            sgbtn.add(jsonObject.getString("Sgbtn"));
                            phbtn.add(jsonObject.getString("Phbtn"));
                            upt.add(jsonObject.getString("UPT"));
                            createdDate.add(jsonObject.getString("CreatedDate"));
                            patientFullIds.add(jsonObject.getString("PatientFullID"));



                        }


                        // All lists have patientFullIds' size, so each array is filled exactly.
                        String[] listblbtn = blbtn.toArray(new String[patientFullIds
                                .size()]);
                        // Every list has patientFullIds' size, so each toArray fills the array it
                        // is given instead of allocating a new one.
                        String[] listketbtn = ketbtn.toArray(new String[patientFullIds
                                .size()]);

                        String[] listnitbtn = nitbtn.toArray(new String[patientFullIds
                                .size()]);
                        String[] listprbtn = prbtn.toArray(new String[patientFullIds
                                .size()]);
                        String[] listleubtn = leubtn.toArray(new String[patientFullIds
                                .size()]);
                        String[] bilbtn_1 = bilbtn.toArray(new String[patientFullIds
                                .size()]);
                        String[] glubtn_1 = glubtn.toArray(new String[patientFullIds
                                .size()]);
                        String[] sgbtn_1 = sgbtn.toArray(new String[patientFullIds
                                .size()]);
                        String[] phbtn_1 = phbtn.toArray(new String[patientFullIds
                                .size()]);
                        String[] upt_1 = upt.toArray(new String[patientFullIds
                                .size()]);
                        String[] createdDate_1 = createdDate.toArray(new String[patientFullIds
                                .size()]);

                        String[] listPatientFullId = patientFullIds.toArray(new String[patientFullIds
                                .size()]);




                        // Patient full ids come first, then the other eleven arrays in the order
                        // their keys were read. Index i in every array belongs to element i of the
                        // reply; for a reply of four objects, each of the twelve arrays has length
                        // 4.
                        CustomUrineAnalyserAdapter adapter = new CustomUrineAnalyserAdapter(getActivity(), listPatientFullId, listblbtn, listketbtn, listnitbtn, listprbtn,
                                listleubtn, bilbtn_1, glubtn_1, sgbtn_1, phbtn_1, upt_1, createdDate_1);
                        // An empty array [] still sets an adapter here, which leaves the list
                        // empty with no message shown.
                        list.setAdapter(adapter);

                    } catch (Exception e) {
                        System.out.println("Alex, exception in table insertion" + e);
                    }
                } else {
                    Toast.makeText(getContext(), "No data found!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
