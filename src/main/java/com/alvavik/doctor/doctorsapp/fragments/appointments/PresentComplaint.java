/*
 * Fetches the selected patient's present complaints from the web service and shows them as tags in
 * a TagGroup. onCreateView hides the family_layout container, builds a request from
 * Configuration's static fields and starts PresentComplaintTask. The task sends the request under
 * "GetPresentComplaint" in the background. onPostExecute then turns the reply into a list of
 * strings by text replacement rather than JSON parsing and hands that list to the TagGroup.
 * Configuration must hold the patient and complaint before the view is created.
 */
package com.alvavik.doctor.doctorsapp.fragments.appointments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.Arrays;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentComplaint extends Fragment {
JSONObject jsonObjSend = new JSONObject();
String responseString = null;

LinearLayout my_layout;
TagGroup symptomsTags;

String[] symptoms = {"Chest Pain", "Yellow Coloration", "Joint Swelling", "Cold", "Loss Of Appetite", "Rash(With Itching)", "Fatigure",
        "Abdominalpain", "Shivering", "Pain behind Eyes", "Nausea", "Vomiting","Joint Pain","Night Sweets","Rash(Without Itching)","Fever",
        "Head Ache","Weight Loss","Continuous Fever(Since 2-3 days)","Other"};
	GridView complaint_list;

    public PresentComplaint() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_present_complaint, container, false);
        my_layout = (LinearLayout) v.findViewById(R.id.family_layout);
        symptomsTags = v.findViewById(R.id.symptoms);
        my_layout.setVisibility(View.GONE);

        try {
            // put replaces existing keys, so a recreated view refills the same object with only
            // these three keys.
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("family history info json object:  " + jsonObjSend.toString());



            PresentComplaintTask presentComplaintTask =  new PresentComplaintTask();
            presentComplaintTask.execute(jsonObjSend.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
    }

    public class PresentComplaintTask extends AsyncTask<String , Void, String > {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String  doInBackground(String ...params) {

            try {
                // The reply is also kept in responseString. If the call throws, the field keeps
                // its earlier value (null at first), and that value is returned.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetPresentComplaint");

                System.out.println("Alex, complaints response: " + responseString);

            } catch (Exception e) {
                System.out.print("Alex exception in asynctask");
            }

            return responseString;
        }



        @Override
        public void onPostExecute(String result) {


            try {

                String reply_test = result.replace("[","");
                String reply_tested = reply_test.replace("]","");
                String reply_final = reply_tested.replace("\"","");


                String[] splitedVal = reply_final.split(",");

                // Once brackets and quotes are removed, splitting on a comma together with any
                // whitespace around it turns ["Fever", "Cold"] into the tags Fever and Cold with
                // no stray spaces. A null reply throws at the first replace and the catch only
                // prints it, so the tags are left as they were.
                List<String> mList = Arrays.asList(reply_final.split("\\s*,\\s*"));




                // Arrays.asList returns a fixed-size list backed by the split array, and that list
                // is what the tag group receives.
                symptomsTags.setTags(mList);



            } catch (Exception e) {
                System.out.println("Alex, exception in table insertion" + e);
            }


        }
    }
}
