/*
 * Shows the selected patient's blood glucose history as a list. When the view is created, it
 * builds a JSON request from the patient and complaint ids held in static fields of Configuration,
 * so those must be set before this fragment is shown. It then hands the request to
 * BooldGlucoseTask. The task calls the "GetPatientvitals" service off the UI thread. Back on the
 * UI thread, it either shows a toast for one of two exact reply strings or parses the reply into
 * parallel columns for CustombloodGlucoseAdapter.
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
import com.alvavik.doctor.doctorsapp.adapter.CustombloodGlucoseAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodGlucose extends Fragment {
    final Context context = getContext();
    ListView list;
    /**
     * Request body kept as a field; if the view is created again, put replaces the three keys
     * instead of adding duplicates.
     */
    JSONObject jsonObjSend = new JSONObject();

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blood_glucose, container, false);
        list =(ListView) view.findViewById(R.id.blood_glucose_list);

        try {
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  "+jsonObjSend.toString());
            //fetch the records of the selected patient, sent as a JSON string
            new BooldGlucoseTask().execute(jsonObjSend.toString());
        }
        catch (JSONException e)
        {
            // When building the request fails, no task is started and the list is left without an
            // adapter.
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Only the first execute argument (arg0[0]) is read; doInBackground runs on a worker thread
     * and onPostExecute on the UI thread, so the ListView is touched only there.
     */
    public class BooldGlucoseTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String wsResponse = null;
            try {
                //wsResponse will have response from Ws
                wsResponse = WebServiceLogin.WebserviceAuthenticateUser(arg0[0], "GetPatientvitals");
                System.out.println("Mira, ecg response: " + wsResponse);
            } catch (Exception e) {
                System.out.print("Mira exception in asynctask");
            }
            // Stays null when the call throws; the exception is only printed and null is what
            // onPostExecute receives.
            return wsResponse;
        }

        @Override
        public void onPostExecute(final String res) {
            // The user may have left the screen before the reply came; with no context there is
            // nothing to show it on.
            if (getContext() == null) {
                return;
            }

            // The reply is matched against two exact strings before any parsing: "Error occurred"
            // for a failed call and a single space for no rows.
            if (res.equals("Error occurred")) {
                Toast.makeText(getContext(), "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            }
            else {
                    if(res.equals(" ")){
                        Toast.makeText(getContext(), "No data found!", Toast.LENGTH_SHORT).show();
                    } else{

                    try {
                        System.out.println("Mira, all ok");

                        ArrayList<String> fbslist = new ArrayList<String>();
                        ArrayList<String> rbslist = new ArrayList<String>();
                        ArrayList<String> ppbslist = new ArrayList<String>();
                        ArrayList<String> createddatelist = new ArrayList<String>();
                        ArrayList<String> patientidlist = new ArrayList<String>();



                        // Any other reply is parsed as a JSON array of objects; "[]" passes both
                        // checks above and gives an adapter with zero rows instead of the no-data
                        // toast.
                        JSONArray jsonarr = new JSONArray(res);

                        // Each object adds one value to every one of the five lists, so index i
                        // means the same record in all of them; a missing key throws
                        // JSONException, which the catch below prints, and the list keeps its
                        // previous adapter.
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject jsonObj = jsonarr.getJSONObject(i);

                            fbslist.add(jsonObj.getString("FBS"));
                            rbslist.add(jsonObj.getString("RBS"));
                            ppbslist.add(jsonObj.getString("PPBS"));
                            createddatelist.add(jsonObj.getString("CreatedDate"));
                            patientidlist.add(jsonObj.getString("PatientFullID"));

                        }

                        // Every list has the same length as patientidlist, so each array is sized
                        // exactly; for example, three records give five arrays of length 3, and
                        // index 1 of each describes the second record.
                        final String[] fbs = fbslist.toArray(new String[patientidlist.size()]);
                        final String[] rbs = rbslist.toArray(new String[patientidlist.size()]);
                        final String[] ppbs = ppbslist.toArray(new String[patientidlist.size()]);
                        final String[] createddate = createddatelist.toArray((new String[patientidlist.size()]));
                        final String[] patientid = patientidlist.toArray(new String[patientidlist.size()]);

                        // Arguments are positional: patient id, FBS, RBS, PPBS, then created date.
                        // Swapping two String[] still compiles but shows values under the wrong
                        // column.
                        CustombloodGlucoseAdapter adapter = new CustombloodGlucoseAdapter(getActivity(), patientid, fbs,rbs,ppbs,createddate);
                        list.setAdapter(adapter);

                    } catch (Exception e) {
                        System.out.println("Mira, exception in table insertion" + e);
                    }
                }
            }
        }
    }
}
