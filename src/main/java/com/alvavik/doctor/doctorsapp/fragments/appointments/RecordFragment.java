/*
 * Shows the selected patient's records, each a file and a description, fetched from the web
 * service, with a blocking progress dialog while the request runs. onCreateView builds a request
 * from Configuration's static fields and runs RecordTask once. onPreExecute opens the dialog,
 * doInBackground posts the request under "GetPatientrecords", and onPostExecute closes the dialog,
 * parses the JSON array and fills a CustomRecordAdapter from three parallel arrays. After handling
 * the reply, either the list or a no-data panel is left visible.
 */
package com.alvavik.doctor.doctorsapp.fragments.appointments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.adapter.CustomRecordAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends Fragment {

    ListView list;
    final Context context = getContext();
    JSONObject jsonObjSend = new JSONObject();
    /**
     * Shared by onPreExecute, which creates and shows the dialog, and onPostExecute, which closes
     * it. Each new task replaces the dialog.
     */
    ProgressDialog pd;
    LinearLayout mLlNoData;


    public RecordFragment() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_record, container, false);
        list = (ListView) v.findViewById(R.id.record_list);
        mLlNoData = (LinearLayout) v.findViewById(R.id.ll_no_data);



        try {
            // put replaces existing keys, so the single field object only ever holds these three
            // keys.
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  " + jsonObjSend.toString());


            RecordTask recordTask = new RecordTask();
            recordTask.execute(jsonObjSend.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
        }

    public class RecordTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // getActivity() is used as the dialog's context. setCancelable(false) stops the back
            // button from closing it, so it stays up until onPostExecute dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();


        }

        @Override
        protected String doInBackground(String... params) {

            String response_code = null;

            try {
                // If the call throws, response_code stays null, and onPostExecute shows the
                // no-record panel and toast.
                response_code = WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetPatientrecords");

                System.out.println("Alex, ecg response: " + response_code);

            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                System.out.print("Alex exception in asynctask");
            }

            return response_code;
        }

        @Override
        public void onPostExecute(String result) {
            // The dialog is dismissed first so that it closes on every path below, including the
            // empty and failing ones.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // A null reply, or one that is exactly a single space, means no records: the no-data
            // panel plus a toast. Other text that is not a JSON array throws in the JSONArray
            // constructor and is caught, which shows the panel without a toast.
            if (result != null && !result.equals(" ")) {
                try {
                    System.out.println("Alex, all ok");

                    ArrayList<String> attachFiles = new ArrayList<String>();
                    ArrayList<String> mDescription = new ArrayList<String>();
                    ArrayList<String> patientIds = new ArrayList<String>();

                    //get whole json array
                    JSONArray arr = new JSONArray(result);

                    //get json object from array
                    for (int i = 0; i < arr.length(); i++) {

                        // Each element must be an object with File, Filedescription and PatientID.
                        // Otherwise getString throws and the whole reply goes to the catch, which
                        // hides the list.
                        JSONObject jsonObject = arr.getJSONObject(i);



                        attachFiles.add(jsonObject.getString("File"));
                        mDescription.add(jsonObject.getString("Filedescription"));
                        patientIds.add(jsonObject.getString("PatientID"));



                    }


                    // Each list gets one entry per array element, so sizing by patientIds fits each
                    // one exactly.
                    String[] listImage = attachFiles.toArray(new String[patientIds
                            .size()]);
                    String[] listDesc = mDescription.toArray(new String[patientIds
                            .size()]);

                    String[] listPatientId = patientIds.toArray(new String[patientIds
                            .size()]);




                    // The arrays are passed in the order patient ids, descriptions, files. Index i
                    // in each array came from element i of the reply; for example, three objects
                    // give three rows.
                    CustomRecordAdapter adapter = new CustomRecordAdapter(getActivity(), listPatientId, listDesc, listImage);
                    list.setAdapter(adapter);

                    // The three lengths are equal, so this is true only for an empty array such as
                    // []. Then the empty adapter is set, but the panel is shown instead of the
                    // list.
                    if(listImage.length == 0 && listDesc.length == 0 && listPatientId.length == 0) {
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
