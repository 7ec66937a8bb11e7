/*
 * Fetches the selected patient's family history from the web service and shows it in a text view,
 * one item per line. onCreateView builds a JSON request from three static fields of Configuration
 * and starts FamilyHistoryTask. The task sends the request in the background under the operation
 * name "GetFamilyHistory" and hands the raw reply to onPostExecute on the UI thread. There the
 * reply is reformatted by plain text replacement, not parsed as JSON. Configuration must hold the
 * patient and complaint before the view is created, because their values are read only at that
 * point.
 */
package com.alvavik.doctor.doctorsapp.fragments.appointments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyHistory extends Fragment {

    TextView familyHistoryText;
    String[] diseases = {"Diabetes", "Hypertension", "Epilepsy", "Asthma", "Cancer", "Anemia", "Stroke",
            "Blood Pressure", "Heart Diseage", "Obesity", "Arthritis", "Depression", "Alzeheimers",
            "Migraine HeadAche", "Alcoholism", "Drug", "Smoking"};

    JSONObject jsonObjSend = new JSONObject();
    String responseString = null;

    public FamilyHistory() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_family_history, container, false);
        familyHistoryText = (TextView) v.findViewById(R.id.family_layout);

        try {
            // put replaces a key that already exists, so if the view is recreated the same field
            // object is refilled with these three keys rather than growing.
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("family history info json object:  " + jsonObjSend.toString());



            FamilyHistoryTask familyHistoryTask = new FamilyHistoryTask();
            familyHistoryTask.execute(jsonObjSend.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
    }

    public class FamilyHistoryTask extends AsyncTask<String , Void, String > {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String  doInBackground(String ...params) {

            try {
                // The reply is also stored in the responseString field. If the call throws, the
                // field keeps its earlier value (null on the first run), and that value is what
                // gets returned.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetFamilyHistory");

                System.out.println("Alex, complaints response: " + responseString);

            } catch (Exception e) {
                System.out.print("Alex exception in asynctask");
            }

            return responseString;
        }

        @Override
        public void onPostExecute(String result) {


            try {

                // Stripping brackets and quotes and then splitting on commas turns
                // ["Asthma","Diabetes"] into Asthma and Diabetes, giving the text
                // "Asthma\nDiabetes\n". A value that itself contains a comma is split in two. A
                // null result throws here and the catch only prints it, so the text view keeps its
                // earlier text.
                String reply_test = result.replace("[","");
                String reply_tested = reply_test.replace("]","");
                String reply_final = reply_tested.replace("\"","");


                String[] splitedVal = reply_final.split(",");

                StringBuilder sb = new StringBuilder();
                for (String s : splitedVal)
                {
                    sb.append(s);
                    sb.append("\n");
                    // setText runs on every pass, but each pass sets the whole builder so far, so
                    // after the last pass the view holds all items.
                    familyHistoryText.setText(sb.toString());
                }


            } catch (Exception e) {
                System.out.println("Alex, exception in table insertion" + e);
            }


        }
    }


}
