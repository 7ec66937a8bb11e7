package com.alvavik.doctor.doctorsapp.fragments.appointments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//This class allows doctor to see details of patients allergies
public class Allergy extends Fragment {

    JSONObject jsonObjSend = new JSONObject();
    TextView allergy_name;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allergy, container, false);
        allergy_name = (TextView)view.findViewById(R.id.allergy_name);
        try {
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  "+jsonObjSend.toString());
            //fetch the records of the selected patient, sent as a JSON string
            new AllergyTask().execute(jsonObjSend.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return view;
    }

    public class AllergyTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String wsResponse = null;
            try{
                //wsResponse will have response from Ws
                wsResponse = WebServiceLogin.WebserviceAuthenticateUser(arg0[0], "GetPatientallergy");
            }
            catch (Exception e)
            {
                System.out.print("Mira exception in asynctask");
            }
            return wsResponse;
        }

        @Override
        public void onPostExecute(final String res) {
            // The user may have left the screen before the reply came; with no context there is
            // nothing to show it on.
            if (getContext() == null) {
                return;
            }
            //once we receive results from webservice, this section executes

            if (res.equals("Error occurred")) {

                Toast.makeText(getContext(),"Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            }
            else {
                if (res.equals("[\"\"]")) {
                    //if record does not exists then show msg
                    Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // strip the brackets and quotes of the JSON array and split it into its entries
                        String allergies = res.replace("[","").replace("]","").replace("\"","");
                        List<String> allergyList= Arrays.asList(allergies.split(","));
                        StringBuilder allergyText = new StringBuilder();
                        for (String allergy : allergyList) {
                            allergyText.append(allergy);
                            allergyText.append('\n');
                            allergy_name.setText(allergyText.toString());
                        }
                    }catch (Exception e){
                        System.out.println("Mira, exception in table insertion"+e);
                    }
                }
            }
        }

    }

}
