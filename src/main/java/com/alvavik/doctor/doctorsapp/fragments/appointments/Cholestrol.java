/*
 * Shows the selected patient's cholesterol readings as a list. It builds a JSON request from the
 * static patient and complaint ids in Configuration when the view is created and passes it to
 * CholestrolTask. The task calls "GetPatientvitals" off the UI thread. It then shows a toast for
 * the error or no-data reply, or reads Cholestrol, CreatedDate and PatientFullID from each array
 * entry into CustomCholestrolAdapter.
 */
package com.alvavik.doctor.doctorsapp.fragments.appointments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.adapter.CustomCholestrolAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cholestrol extends Fragment {

    /**
     * Request body kept as a field; put on a recreated view overwrites the same three keys.
     */
    JSONObject jsonObjSend = new JSONObject();
    TextView cholestrolTotal,cholestrolDate;


    ListView list;





    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cholestrol, container, false);
        list =(ListView) view.findViewById(R.id.cholestrol_list);

        try {
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  "+jsonObjSend.toString());
            //fetch the records of the selected patient, sent as a JSON string
            new CholestrolTask().execute(jsonObjSend.toString());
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
     * Only arg0[0] is read; the service call runs on a worker thread and the adapter is set on the
     * UI thread.
     */
    public class CholestrolTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String wsResponse = null;
            try{
                //wsResponse will have response from Ws
                wsResponse = WebServiceLogin.WebserviceAuthenticateUser(arg0[0], "GetPatientvitals");
                System.out.println("Mira, ecg response: "+wsResponse);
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


            // Two exact replies are handled before parsing: "Error occurred" and a single space.
            if (res.equals("Error occurred")) {

                Toast.makeText(getContext(),"Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            }
            else {
                if(res.equals(" ")){
                    Toast.makeText(getContext(), "No data found!", Toast.LENGTH_SHORT).show();
                } else{

                    try {
                        System.out.println("Mira, all ok");

                        ArrayList<String> totalCholestrollist = new ArrayList<String>();
                        ArrayList<String> Cholestroldatelist = new ArrayList<String>();
                        ArrayList<String> patientidlist = new ArrayList<String>();



                        // Any other reply is parsed as a JSON array; "[]" produces an empty list
                        // rather than the no-data toast.
                        JSONArray jsonarr = new JSONArray(res);

                        // Each object adds one value to each of the three lists, so they stay
                        // aligned by index; a missing key aborts the update through the catch
                        // below.
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject jsonObj = jsonarr.getJSONObject(i);

                            totalCholestrollist.add(jsonObj.getString("Cholestrol"));
                            Cholestroldatelist.add(jsonObj.getString("CreatedDate"));
                            patientidlist.add(jsonObj.getString("PatientFullID"));


                        }

                        // The three lists share one length, so each array is exactly filled; for
                        // example, four readings give three arrays of length 4.
                        final String[] cholestrol = totalCholestrollist.toArray(new String[patientidlist.size()]);
                        final String[] cholestroldate = Cholestroldatelist.toArray(new String[patientidlist.size()]);
                        final String[] patientid = patientidlist.toArray(new String[patientidlist.size()]);


                        // Positional arguments: patient id, cholesterol value, then date.
                        CustomCholestrolAdapter adapter = new CustomCholestrolAdapter(getActivity(), patientid,cholestrol,cholestroldate);
                        list.setAdapter(adapter);




                    } catch (Exception e) {
                        System.out.println("Mira, exception in table insertion" + e);
                    }
                }
            }
        }
    }
}
