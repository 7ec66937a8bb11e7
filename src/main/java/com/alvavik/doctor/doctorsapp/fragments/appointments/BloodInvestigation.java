/*
 * Shows the selected patient's blood investigation results as a list. It builds the same request
 * as the other appointment screens from the static patient and complaint ids in Configuration, so
 * those must be set before the view is created. BooldInvestigationTask sends it to
 * "GetPatientvitals", the same service method the glucose and cholesterol screens call. This
 * screen reads its own fourteen keys from each returned object. After two exact reply strings are
 * ruled out, the JSON array is split into parallel columns and handed to
 * CustomBloodInvestigationAdapter.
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
import com.alvavik.doctor.doctorsapp.adapter.CustomBloodInvestigationAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodInvestigation extends Fragment {
    final Context context = getContext();
    ListView list;
    /**
     * Request body kept as a field; calling put again on a recreated view overwrites the same
     * three keys.
     */
    JSONObject jsonObjSend = new JSONObject();

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blood_investigation, container, false);
        list =(ListView) view.findViewById(R.id.blood_investigation_list);

        try {
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  "+jsonObjSend.toString());
            //fetch the records of the selected patient, sent as a JSON string
            new BooldInvestigationTask().execute(jsonObjSend.toString());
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
     * Only arg0[0], the request JSON, is read; the network call runs on a worker thread and the
     * list is filled on the UI thread in onPostExecute.
     */
    public class BooldInvestigationTask extends AsyncTask<String, Void, String> {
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
            } catch (Exception e) {
                System.out.print("Mira exception in asynctask");
            }
            // Stays null when the call throws; the exception is only printed and null is passed on
            // to onPostExecute.
            return wsResponse;
        }

        @Override
        public void onPostExecute(final String res) {
            // The user may have left the screen before the reply came; with no context there is
            // nothing to show it on.
            if (getContext() == null) {
                return;
            }

            // "Error occurred" is the failure reply; it is checked before the no-data reply and
            // before any JSON parsing.
            if (res.equals("Error occurred")) {
                Toast.makeText(getContext(), "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            }
            else {
                // Only a reply that is exactly one space counts as no data; an empty string or
                // "[]" falls through to parsing.
                if(res.equals(" ")){
                    Toast.makeText(getContext(), "No data found!", Toast.LENGTH_SHORT).show();
                } else{

                    try {
                        System.out.println("Mira, all ok");

                        ArrayList<String> malarialist = new ArrayList<String>();
                        ArrayList<String> typhoidlist = new ArrayList<String>();
                        ArrayList<String> HBlist = new ArrayList<String>();
                        ArrayList<String> HCVlist = new ArrayList<String>();
                        ArrayList<String> VDRlist = new ArrayList<String>();
                        ArrayList<String> HBSlist = new ArrayList<String>();
                        ArrayList<String> createddatelist = new ArrayList<String>();
                        ArrayList<String> patientidlist = new ArrayList<String>();
                        ArrayList<String> TroponinIlist = new ArrayList<String>();
                        ArrayList<String> denguelist = new ArrayList<String>();
                        ArrayList<String> TBlist = new ArrayList<String>();
                        ArrayList<String> Chikumguniyalist = new ArrayList<String>();
                        ArrayList<String> KalaAzarlist = new ArrayList<String>();
                        ArrayList<String> HIVlist = new ArrayList<String>();



                        // The reply must be a JSON array of objects; a parse failure is caught
                        // below and the screen shows nothing new.
                        JSONArray jsonarr = new JSONArray(res);

                        // Each iteration appends exactly one value to each of the fourteen lists,
                        // keeping them aligned by record index. If any one of the fourteen keys is
                        // missing in any object, the whole update stops, not just that row.
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject jsonObj = jsonarr.getJSONObject(i);

                            malarialist.add(jsonObj.getString("Malaria"));
                            typhoidlist.add(jsonObj.getString("Typhoid"));
                            HBlist.add(jsonObj.getString("HB"));
                            HCVlist.add(jsonObj.getString("HCV"));
                            VDRlist.add(jsonObj.getString("VDR"));
                            HBSlist.add(jsonObj.getString("HBS"));
                            createddatelist.add(jsonObj.getString("CreatedDate"));
                            patientidlist.add(jsonObj.getString("PatientFullID"));
                            TroponinIlist.add(jsonObj.getString("TroponinI"));
                            denguelist.add(jsonObj.getString("Dengue"));
                            TBlist.add(jsonObj.getString("TB"));
                            Chikumguniyalist.add(jsonObj.getString("Chikumguniya"));
                            KalaAzarlist.add(jsonObj.getString("KalaAzar"));
                            HIVlist.add(jsonObj.getString("HIV"));

                        }

                         // All fourteen lists end with the same length as patientidlist, so each
                         // toArray fills its array exactly. For example, two records give fourteen
                         // arrays of length 2.
                         final String[] malaria = malarialist.toArray(new String[patientidlist.size()]);
                         final String[] typhoid = typhoidlist.toArray(new String[patientidlist.size()]);
                         final String[] HB = HBlist.toArray(new String[patientidlist.size()]);
                         final String[] HCV = HCVlist.toArray(new String[patientidlist.size()]);
                         final String[] VDR = VDRlist.toArray(new String[patientidlist.size()]);
                         final String[] HBS = HBSlist.toArray(new String[patientidlist.size()]);
                         final String[] CreatedDate = createddatelist.toArray((new String[patientidlist.size()]));
                         final String[] patientid = patientidlist.toArray((new String[patientidlist.size()]));
                         final String[] TroponinI = TroponinIlist.toArray(new String[patientidlist.size()]);
                         final String[] Dengue = denguelist.toArray(new String[patientidlist.size()]);
                         final String[] TB = TBlist.toArray(new String[patientidlist.size()]);
                         final String[] Chikumguniya = Chikumguniyalist.toArray(new String[patientidlist.size()]);
                         final String[] KalaAzar = KalaAzarlist.toArray(new String[patientidlist.size()]);
                         final String[] HIV = HIVlist.toArray(new String[patientidlist.size()]);

                        // The constructor is positional and its order differs from the order the
                        // lists were filled: patient id first, then the tests, with CreatedDate
                        // between HBS and TroponinI. Arrays passed in a different order still
                        // compile but land in the wrong columns.
                        CustomBloodInvestigationAdapter adapter = new CustomBloodInvestigationAdapter(getActivity(), patientid,malaria,typhoid,HB,HCV,VDR,HBS,CreatedDate,TroponinI,Dengue,TB,Chikumguniya,KalaAzar,HIV);
                        list.setAdapter(adapter);

                    } catch (Exception e) {
                        System.out.println("Mira, exception in table insertion" + e);
                    }
                }
            }
        }
    }
}
