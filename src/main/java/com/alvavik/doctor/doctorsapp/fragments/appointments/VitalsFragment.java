/*
 * Loads and lists the recorded vitals for the currently selected patient complaint. onCreateView
 * reads the patient id, patient name and complaint id from static Configuration fields, puts them
 * into a JSON request and starts VitalTask, which calls the "GetPatientvitals" server method on a
 * background thread. On the main thread, onPostExecute parses the reply into nine parallel string
 * arrays, one per field, and hands them to CustomVitalsAdapter for the list. The reply decides
 * whether the list or the no-data layout is visible, and the task does nothing if the fragment is
 * no longer attached.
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
import com.alvavik.doctor.doctorsapp.adapter.CustomVitalsAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VitalsFragment extends Fragment {

    ProgressDialog pd;
    final Context context = getContext();
    /**
     * Request body, created once per fragment instance; put replaces the same three keys each
     * time, so recreating the view sends the current Configuration values rather than adding
     * entries.
     */
    JSONObject jsonObjSend = new JSONObject();
    /**
     * Kept in a field so the finally block can notify the last adapter even when the current reply
     * fails to parse, in which case the list still holds the adapter from the previous load.
     */
    CustomVitalsAdapter adapter;
    ListView list;
    /**
     * Shown in place of the list when the reply is the error string, a single space, an empty
     * array, or fails to parse.
     */
    LinearLayout mLlNoData;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_vitals, container, false);
        list = (ListView) view.findViewById(R.id.vitals_list);
        mLlNoData = view.findViewById(R.id.ll_no_data);

        try {
            // Values are read from static Configuration fields at view creation, so they reflect
            // whatever selection was stored last; JSONObject.put removes the key instead of adding
            // it when the value is null.
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
            System.out.println("appointmentlist info json object:  " + jsonObjSend.toString());
            // The request runs on the AsyncTask background thread; onCreateView returns at once
            // and the list stays empty until onPostExecute fills it.
            new VitalTask().execute(jsonObjSend.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    public class VitalTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseString = null;
            try {
                // Blocking network call made off the main thread; the second argument names the
                // server method. If it throws, the exception is only printed and null is returned.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetPatientvitals");
                System.out.println("Dana, ecg response: " + responseString);
            } catch (Exception e) {
                System.out.print("Dana exception in asynctask");
            }
            return responseString;
        }

        @Override
        public void onPostExecute(String result) {
            // The user may have left the screen before the reply came; with no context there is
            // nothing to show it on.
            if (getContext() == null) {
                return;
            }
            // Three outcomes: the literal "Error occurred" shows the no-data layout without a
            // toast, a single space shows it with a toast, and anything else is parsed as JSON.
            if (!result.equals("Error occurred")) {
                if (!result.equals(" ")) {
                    try {
                        System.out.println("Dana, all ok");
                        ArrayList<String> weightarray_adapter = new ArrayList<String>();
                        ArrayList<String> heightarray_adapter = new ArrayList<String>();
                        ArrayList<String> temparray_adapter = new ArrayList<String>();
                        ArrayList<String> bloodpressurearray_adapter = new ArrayList<String>();
                        ArrayList<String> pulseratearray_adapter = new ArrayList<String>();
                        ArrayList<String> respirationratearray_adapter = new ArrayList<String>();
                        ArrayList<String> oxypercentagearray_adapter = new ArrayList<String>();
                        ArrayList<String> createddatearray_adapter = new ArrayList<String>();
                        ArrayList<String> patientfullidarray_adapter = new ArrayList<String>();

                        // The reply must be a JSON array of objects that each carry all nine keys.
                        // getString throws on any missing key, which drops the whole batch into
                        // the catch, and that shows the no-data layout.
                        JSONArray jsonarray = new JSONArray(result);
                        // Each object adds one entry to every list, so index i in all nine lists
                        // describes the same reading; a reply of two objects yields nine lists of
                        // length two.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            String weight = jsonobject.getString("Weight");
                            String height = jsonobject.getString("Height");
                            String temparature = jsonobject.getString("Temperature");
                            String bloodpressure = jsonobject.getString("BloodPressure");
                            String pulserate = jsonobject.getString("PulseRate");
                            String respirationrate = jsonobject.getString("RespirationRate");
                            String oxypercentage = jsonobject.getString("oxypercentage");
                            String createddate = jsonobject.getString("CreatedDate");
                            String patientfullid = jsonobject.getString("PatientFullID");

                            weightarray_adapter.add(weight);
                            heightarray_adapter.add(height);
                            temparray_adapter.add(temparature);
                            bloodpressurearray_adapter.add(bloodpressure);
                            pulseratearray_adapter.add(pulserate);
                            respirationratearray_adapter.add(respirationrate);
                            oxypercentagearray_adapter.add(oxypercentage);
                            createddatearray_adapter.add(createddate);
                            patientfullidarray_adapter.add(patientfullid);
                        }

                        // Every list has the same length after the loop, so sizing each array from
                        // the weight list gives arrays of exactly that length.
                        String[] weight_array = weightarray_adapter.toArray(new String[weightarray_adapter.size()]);
                        String[] height_array = heightarray_adapter.toArray(new String[weightarray_adapter.size()]);
                        String[] temperature_array = temparray_adapter.toArray(new String[weightarray_adapter.size()]);
                        String[] bloodpressure_array = bloodpressurearray_adapter.toArray(new String[weightarray_adapter.size()]);
                        String[] pulserate_array = pulseratearray_adapter.toArray(new String[weightarray_adapter.size()]);
                        String[] respirationrate_array = respirationratearray_adapter.toArray(new String[weightarray_adapter.size()]);
                        String[] oxypercentage_array = oxypercentagearray_adapter.toArray(new String[weightarray_adapter.size()]);
                        String[] createddate_array = createddatearray_adapter.toArray(new String[weightarray_adapter.size()]);
                        final String[] patientfullid_array = patientfullidarray_adapter.toArray(new String[weightarray_adapter.size()]);

                        // Arguments are positional: patient ids first, then the measurements and
                        // oxygen percentage, with the created dates last, in the order the
                        // adapter's constructor takes them.
                        adapter = new CustomVitalsAdapter(getActivity(), patientfullid_array,
                                weight_array, height_array, temperature_array, bloodpressure_array, pulserate_array,
                                respirationrate_array, oxypercentage_array, createddate_array);
                        list.setAdapter(adapter);
                        // An empty array reply "[]" parses cleanly with zero rows, so this branch,
                        // not the catch, shows the no-data layout for it.
                        if (patientfullid_array.length > 0) {
                            list.setVisibility(View.VISIBLE);
                            mLlNoData.setVisibility(View.GONE);
                        } else {
                            list.setVisibility(View.GONE);
                            mLlNoData.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any parse or missing-key failure hides the list even if an earlier load
                        // had filled it.
                        list.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                        System.out.println("Dana, exception in table insertion" + e);
                    } finally {
                        try {
                            // adapter is null only when no load has reached the adapter step on
                            // this fragment; otherwise it is the new adapter or the one left from
                            // an earlier load.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    list.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "No data found!", Toast.LENGTH_SHORT).show();
                }
            } else {
                list.setVisibility(View.GONE);
                mLlNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
