/*
 * Shows the ECG files on record for the selected patient as a list. It builds a JSON request from
 * the static patient and complaint ids in Configuration and passes it to EcgTask, which calls
 * "GetPatientecg" on a worker thread. On the UI thread, "Error occurred" shows "No Records found."
 * and a single space shows "Wrong data". Any other reply is parsed as a JSON array, and each
 * object's Filetype, File and ComplaintID are fed to CustomEcgAdapter.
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
import com.alvavik.doctor.doctorsapp.adapter.CustomEcgAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECG extends Fragment {
    final Context context = getContext();
    ListView list;
    /**
     * Request body kept as a field; put on a recreated view overwrites the same three keys.
     */
    JSONObject jsonObjSend = new JSONObject();

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecg, container, false);
        list =(ListView) view.findViewById(R.id.ecg_list);

        try {
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  "+jsonObjSend.toString());
            //fetch the records of the selected patient, sent as a JSON string
            new EcgTask().execute(jsonObjSend.toString());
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
     * Only arg0[0] is read; the request runs off the UI thread and the adapter is set back on it.
     */
    public class EcgTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String wsResponse = null;
            try{
                //wsResponse will have response from Ws
                wsResponse = WebServiceLogin.WebserviceAuthenticateUser(arg0[0], "GetPatientecg");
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


            // Both checks compare the whole reply exactly, so "Error occurred" with any extra text
            // would go on to JSON parsing.
            if (res.equals("Error occurred")) {
                Toast.makeText(getContext(), "No Records found.", Toast.LENGTH_SHORT).show();
            }
            else {
                if(res.equals(" ")){
                    Toast.makeText(getContext(), "Wrong data", Toast.LENGTH_SHORT).show();

                }
                else {
                    try {
                        System.out.println("Mira, all ok");
                        ArrayList<String> filetypelist = new ArrayList<String>();
                        ArrayList<String> filelist = new ArrayList<String>();
                        ArrayList<String> complaintidlist = new ArrayList<String>();

                        // A reply of "[]" passes both checks and gives an adapter with no rows.
                        JSONArray jsonarr = new JSONArray(res);

                        // Each object adds one value to each of the three lists, so they stay
                        // aligned; a missing key aborts the update through the catch below.
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject jsonObj = jsonarr.getJSONObject(i);

                            filetypelist.add(jsonObj.getString("Filetype"));
                            filelist.add(jsonObj.getString("File"));
                            complaintidlist.add(jsonObj.getString("ComplaintID"));
                        }

                        // Sized by filetypelist, which equals the other two lengths; for example,
                        // three files give three arrays of length 3.
                        final String[] filetype = filetypelist.toArray(new String[filetypelist.size()]);
                        final String[] filename = filelist.toArray(new String[filetypelist.size()]);
                        final String[] complaintid = complaintidlist.toArray(new String[filetypelist.size()]);


                        // Positional arguments: complaint id, file type, then file.
                        CustomEcgAdapter adapter = new CustomEcgAdapter(getActivity(), complaintid, filetype,filename);
                        list.setAdapter(adapter);


                    } catch (Exception e) {
                        System.out.println("Mira, exception in table insertion" + e);
                    }
                }
            }
        }

    }
}
