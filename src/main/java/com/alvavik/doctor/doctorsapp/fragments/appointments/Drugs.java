/*
 * Shows the drugs prescribed to the selected patient as a list. It builds a JSON request from the
 * static patient and complaint ids in Configuration and passes it to DrugsTask. The task calls
 * "GetPatientdrugs" on a worker thread. On the UI thread, the reply is either turned into a toast
 * or parsed as a JSON array whose objects give one row each. Each row holds a drug name, quantity,
 * from and to dates, created date and complaint id, which are handed to CustomDrugsAdapter.
 */
package com.alvavik.doctor.doctorsapp.fragments.appointments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.adapter.CustomDrugsAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Drugs extends Fragment {

    /**
     * Request body kept as a field; put on a recreated view overwrites the same three keys.
     */
    JSONObject jsonObjSend = new JSONObject();
    ListView list;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drugs, container, false);
        list =(ListView) view.findViewById(R.id.drugs_list);

        try {
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  "+jsonObjSend.toString());
            //fetch the records of the selected patient, sent as a JSON string
            new DrugsTask().execute(jsonObjSend.toString());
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
     * Only arg0[0] is read; the web call runs on a worker thread, and onPostExecute runs on the UI
     * thread where the list can be updated.
     */
    public class DrugsTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String wsResponse = null;
            try{
                //wsResponse will have response from Ws
                wsResponse = WebServiceLogin.WebserviceAuthenticateUser(arg0[0], "GetPatientdrugs");
                System.out.println("Mira, authenticateUser response: "+wsResponse);
            }
            catch (Exception e)
            {
                System.out.print("Mira exception in asynctask");
            }
            // Stays null when the call throws; the exception is only printed before null is
            // returned.
            return wsResponse;
        }

        @Override
        public void onPostExecute(final String res) {
            //once we receive results from webservice, this section executes

            if (res.equals("Error occurred")) {

                // The "Error occurred" reply gets the same "No record found!" text as the
                // single-space reply below.
                Toast.makeText(getContext(),"No record found!", Toast.LENGTH_SHORT).show();
            }
            else {
                if(res.equals(" ")){
                    Toast.makeText(getContext(), "No record found!", Toast.LENGTH_SHORT).show();
                } else{

                    try {
                        System.out.println("Mira, all ok");

                        ArrayList<String> drugslist = new ArrayList<String>();
                        ArrayList<String> quantitylist = new ArrayList<String>();
                        ArrayList<String> fromdatelist = new ArrayList<String>();
                        ArrayList<String> todatelist = new ArrayList<String>();
                        ArrayList<String> createddatelist = new ArrayList<String>();
                        ArrayList<String> complaintidlist = new ArrayList<String>();

                        // Any reply other than the two strings is parsed as a JSON array; "[]"
                        // passes the checks and sets an adapter with no rows.
                        JSONArray jsonarr = new JSONArray(res);

                        // Only the keys DrugName1 and Quantity1 are read for the drug and
                        // quantity. Each object adds one value to each of the six lists, keeping
                        // index i tied to one record. A missing key aborts the whole update
                        // through the catch below.
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject jsonObj = jsonarr.getJSONObject(i);

                            drugslist.add(jsonObj.getString("DrugName1"));
                            quantitylist.add(jsonObj.getString("Quantity1"));
                            fromdatelist.add(jsonObj.getString("fromdate"));
                            todatelist.add(jsonObj.getString("todate"));
                            createddatelist.add(jsonObj.getString("CreatedDate"));
                            complaintidlist.add(jsonObj.getString("ComplaintID"));
                        }

                        // The lists share complaintidlist's length, so every array is filled
                        // exactly; for example, two prescriptions give six arrays of length 2.
                        final String[] drugs = drugslist.toArray(new String[complaintidlist.size()]);
                        final String[] quantity = quantitylist.toArray(new String[complaintidlist.size()]);
                        final String[] fromdate = fromdatelist.toArray(new String[complaintidlist.size()]);
                        final String[] todate = todatelist.toArray(new String[complaintidlist.size()]);
                        final String[] createddate = createddatelist.toArray(new String[complaintidlist.size()]);
                        final String[] complaintid = complaintidlist.toArray(new String[complaintidlist.size()]);

                        // Positional arguments: complaint id, drug, quantity, from date, to date,
                        // created date.
                        CustomDrugsAdapter adapter = new CustomDrugsAdapter(getActivity(), complaintid, drugs, quantity, fromdate, todate, createddate);
                        list.setAdapter(adapter);



                    } catch (Exception e) {
                        System.out.println("Mira, exception in table insertion" + e);
                    }
                }
            }
        }
    }
}
