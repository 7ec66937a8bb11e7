/*
 * Shows the logged-in specialist's appointment list, with search, swipe refresh and logout.
 * onCreateView requires a stored email in the LoginPrefs preferences and otherwise sends the user
 * to the login screen; with one, it builds a request of the specialist id and the local UTC offset
 * and runs AppointmentTask against "SpecialistTaskList", and again on each swipe refresh. The
 * reply is split into parallel arrays for CustomAppListAdapter, the search box filters that
 * adapter, and tapping a row stores the chosen appointment in static Configuration fields before
 * opening DoctorComplaintsActivity. Logout sends the saved credentials through AuthenticateTask,
 * blanks the saved login and the Configuration session fields, and finishes the activity. Both
 * tasks share the request object and the responseString field.
 */
package com.alvavik.doctor.doctorsapp.fragments.availablity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorComplaintsActivity;
import com.alvavik.doctor.doctorsapp.activities.login.DoctorLoginActivity;
import com.alvavik.doctor.doctorsapp.adapter.CustomAppListAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAppointmentListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    EditText mEdtSearch;
    ImageView mImgClear;
    RippleView mRvLogout;
    FlipProgressDialog pd;
    private SwipeRefreshLayout swipeRefreshLayout;
    final Context context = getActivity();
    /**
     * Shared request body: the appointment load writes SpecialistID and Offset, and logout later
     * adds Email, Password and DeviceId to this same object, so the logout request also carries
     * the first two keys.
     */
    JSONObject jsonObjSend = new JSONObject();
    /**
     * Written by both AppointmentTask and AuthenticateTask on their background threads; each task
     * also returns the value, and onPostExecute works from the returned value, not this field.
     */
    String responseString = null;
    ListView list;
    TextView msg, mTxtNoData;
    /**
     * Null until the first reply parses; the search listener checks it before filtering.
     */
    CustomAppListAdapter adapter;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.activity_doctor_appointment_list, container, false);

        // LoginPrefs is opened in private mode (0); an empty EMAILID is taken to mean no one is
        // logged in.
        SharedPreferences loginPrefs = getActivity().getSharedPreferences("LoginPrefs", 0);
        String emailid = loginPrefs.getString("EMAILID", "");
        String specialistid = loginPrefs.getString("SPECIALISTID", "");
        System.out.print("EMAILID  **  " + emailid);
        // Only this branch looks up the views, so on the login redirect every view field stays
        // null, which is why the listeners below are guarded by null checks.
        if (emailid != null && !emailid.equals("")) {
            list = (ListView) v.findViewById(R.id.patient_list);
            swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setRefreshing(false);
            mImgClear = v.findViewById(R.id.img_search);
            mEdtSearch = v.findViewById(R.id.edt_search);
            mRvLogout = v.findViewById(R.id.rv_logout);
            mTxtNoData = v.findViewById(R.id.txt_no_data);
            msg = v.findViewById(R.id.msg);
            msg.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setOnRefreshListener(this);

            try {
                // Offset is the minutes to add to local time to reach UTC: getOffset gives
                // milliseconds east of UTC at the current instant, daylight saving included, and
                // the sign is flipped. For UTC+5:30, 19800000 ms becomes 330 and then -330; for
                // UTC-5 the result is 300.
                TimeZone tz = TimeZone.getDefault();
                Date d = new Date();
                int offset = tz.getOffset(d.getTime());
                int totalMins = -(offset / 1000 / 60);

                // SpecialistID is sent as an empty string if the preference is missing.
                jsonObjSend.put("SpecialistID", specialistid);
                jsonObjSend.put("Offset", totalMins);
                System.out.println("appointmentlist info json object:  " + jsonObjSend.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new AppointmentTask().execute(jsonObjSend.toString());
            // post runs the block once the view is attached, so the refresh spinner is set on a
            // laid-out SwipeRefreshLayout; AppointmentTask.onPostExecute stops it on each of its
            // three paths, but not when the activity is already gone.
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                            new AppointmentTask().execute(jsonObjSend.toString());
                                        }
                                    }
            );
        } else {
            // No stored email: the login screen is started and the host activity finished, while
            // this method still goes on to return the inflated view.
            startActivity(new Intent(getActivity(), DoctorLoginActivity.class));
            getActivity().finish();
        }

        if (mEdtSearch != null) {
            mEdtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Nothing to filter until the list has been loaded
                    if (adapter == null) {
                        return;
                    }
                    // The trimmed text goes to the adapter's filter in both branches, so clearing
                    // the box passes an empty string; Filter.filter does its work asynchronously
                    // and publishes the result later.
                    String text = mEdtSearch.getText().toString().trim();
                    if (text != null && !text.equals("")) {
                        adapter.getFilter().filter(text);
                    } else {
                        adapter.getFilter().filter(text);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (mImgClear != null) {
            mImgClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text fires onTextChanged, which passes the empty string to the
                    // filter.
                    mEdtSearch.setText("");
                }
            });
        }

        if (mRvLogout != null) {
            mRvLogout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                @Override
                public void onComplete(RippleView rippleView) {
                    // setCancelable(false) means neither the back key nor a touch outside closes
                    // the dialog; only Yes or No does.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Do you really want to Logout?");
                    builder.setTitle("Logout");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            try {
                                // The credentials saved at login are resent with a blank DeviceId;
                                // the request is started and not waited on, because the code below
                                // opens the login screen and finishes the activity straight away.
                                SharedPreferences loginPrefs = getActivity().getSharedPreferences("LoginPrefs", 0);
                                String emailid = loginPrefs.getString("EMAILID", "");
                                String password = loginPrefs.getString("PASSWORD", "");

                                jsonObjSend.put("Email", emailid);
                                jsonObjSend.put("Password", password);
                                jsonObjSend.put("DeviceId", " ");

                                new AuthenticateTask().execute(jsonObjSend.toString());
                            } catch (Exception e) {

                            }


                            Intent logout = new Intent(getContext(), DoctorLoginActivity.class);
                            // FLAG_ACTIVITY_NO_HISTORY keeps the login activity off the back stack
                            // once the user leaves it.
                            logout.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(logout);
                            // Blanking these keys, EMAILID above all, makes the next onCreateView
                            // take the login redirect; "logged" is stored as the string "false",
                            // and commit writes synchronously before the activity finishes.
                            SharedPreferences preferences = getActivity().getSharedPreferences("LoginPrefs", 0);
                            SharedPreferences.Editor loginsave = preferences.edit();
                            loginsave.putString("SPECIALISTID", "");
                            loginsave.putString("FIRSTNAME", "");
                            loginsave.putString("LASTNAME", "");
                            loginsave.putString("ROLEID", "");
                            loginsave.putString("SPECIALISTFULLID", "");
                            loginsave.putString("EMAILID", "");
                            loginsave.putString("logged", "false");
                            loginsave.commit();
                            // Static Configuration fields outlive this activity, so the session
                            // values are blanked alongside the preferences.
                            Configuration.First_name = "";
                            Configuration.Last_name = "";
                            Configuration.Specialist_fill_id = "";
                            Configuration.Specialist_id = "";
                            Configuration.Role_id = "";
                            Configuration.Email_id = "";
                            Configuration.Doctor_name = "";
                            getActivity().finish();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });
        }

        return v;
    }

    public void set_availabilty_btnclick(View v) {
        startActivity(new Intent(getActivity(), DoctorSchedulerFragment.class));
    }

    public void onPause() {
        super.onPause();
        if (pd != null && pd.isVisible())
            pd.dismiss();
    }

    @Override
    public void onRefresh() {
        // Swipe refresh resends the same request body, so the Offset is still the one computed
        // when the view was created.
        new AppointmentTask().execute(jsonObjSend.toString());
    }

    /**
     * Writes into the responseString field shared with AuthenticateTask. If the call throws, it
     * clears that field and returns null.
     */
    public class AppointmentTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs on the background thread; the reply is expected to be a JSON array of
                // appointment objects, or the literal "[]" when there are none.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0], "SpecialistTaskList");
                System.out.println("Dana, appointmentlist response: " + responseString);
            } catch (Exception e) {
                System.out.print("Dana exception in asynctask");
                responseString = null;
            }
            return responseString;
        }

        @Override
        public void onPostExecute(String result) {
            // The user has left the screen: there is nothing to show the result on.
            if (getActivity() == null) {
                return;
            }
            // Only the literal "[]" is treated as empty; any other reply, or a null result, goes to
            // the JSON parser.
            if (!"[]".equals(result)) {
                try {
                    ArrayList<String> patientName = new ArrayList<String>();
                    ArrayList<String> appointment_id = new ArrayList<String>();
                    ArrayList<String> patient_id = new ArrayList<String>();
                    ArrayList<String> appointment_date = new ArrayList<String>();
                    ArrayList<String> time_am_pm = new ArrayList<String>();
                    ArrayList<String> isLoggedIn = new ArrayList<String>();
                    ArrayList<String> kiosk_id = new ArrayList<String>();
                    ArrayList<String> appointment_time = new ArrayList<String>();
                    ArrayList<String> appointment_status = new ArrayList<String>();
                    ArrayList<String> patientEmail = new ArrayList<String>();

                    JSONArray jsonarray = new JSONArray(result);
                    // Each object adds one value to all ten lists, so a given index refers to one
                    // appointment across every array; getString throws on a missing key and sends
                    // the whole reply to the catch.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        String pat_name = jsonobject.getString("Name");
                        String app_id = jsonobject.getString("AppointmentID");
                        String pat_id = jsonobject.getString("PatientID");
                        String app_date = jsonobject.getString("AppointmentDate");
                        String time_in_am_pm = jsonobject.getString("timeinAMPM");
                        String is_loged_in = jsonobject.getString("isLoggedIn");
                        String kio_id = jsonobject.getString("KioskID");
                        String app_time = jsonobject.getString("AppointmentTime");
                        String app_status = jsonobject.getString("apptStatus");
                        String pat_email = jsonobject.getString("PatientEmail");

                        patientName.add(pat_name);
                        appointment_id.add(app_id);
                        patient_id.add(pat_id);
                        appointment_date.add(app_date);
                        time_am_pm.add(time_in_am_pm);
                        isLoggedIn.add(is_loged_in);
                        kiosk_id.add(kio_id);
                        appointment_time.add(app_time);
                        appointment_status.add(app_status);
                        patientEmail.add(pat_email);
                    }

                    // Every list holds the appointment count, so sizing each array from
                    // appointment_id gives exact lengths; the arrays read in the click listener
                    // must be final or effectively final for the anonymous class.
                    String[] appointment_id_array = appointment_id.toArray(new String[appointment_id.size()]);
                    final String[] name_array = patientName.toArray(new String[appointment_id.size()]);
                    final String[] patient_id_array = patient_id.toArray(new String[appointment_id.size()]);
                    String[] appointment_date_array = appointment_date.toArray(new String[appointment_id.size()]);
                    String[] am_pm_array = time_am_pm.toArray(new String[appointment_id.size()]);
                    String[] isloggedIn_array = isLoggedIn.toArray(new String[appointment_id.size()]);
                    final String[] kiosk_id_array = kiosk_id.toArray(new String[appointment_id.size()]);
                    String[] appointment_time_array = appointment_time.toArray(new String[appointment_id.size()]);
                    final String[] appointment_status_array = appointment_status.toArray(new String[appointment_id.size()]);
                    final String[] patientEmail_array = patientEmail.toArray(new String[appointment_id.size()]);

                    // Besides the arrays, the list view and the no-data text view are passed to
                    // the adapter; this fragment itself switches to its own msg view only for the
                    // empty reply.
                    adapter = new CustomAppListAdapter(getActivity(), appointment_id_array, name_array,
                            appointment_date_array, am_pm_array, kiosk_id_array, patient_id_array,
                            appointment_time_array, appointment_status_array, patientEmail_array, list, mTxtNoData);
                    list.setAdapter(adapter);
                    // An earlier empty reply may have hidden the list behind the message.
                    list.setVisibility(View.VISIBLE);
                    msg.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    // Each load installs a new listener, so a click indexes the arrays captured
                    // from the latest reply.
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Toast.makeText(getContext(), "You Clicked at " + name_array[position], Toast.LENGTH_SHORT).show();
                            Intent myIntent = new Intent(getActivity(), DoctorComplaintsActivity.class);

                            // The selection is handed on through static Configuration fields
                            // rather than Intent extras; the patient name stored here is the one
                            // VitalsFragment later sends in its request.
                            Configuration.Selected_appointment_id = appointment_id_array[position];
                            Configuration.Selected_appointment_patient_name = name_array[position];
                            Configuration.selected_kiosk_id = kiosk_id_array[position];

                            System.out.println("DANA SELECTED STATUS HERE ************ " + appointment_status_array[position]);
                            System.out.println("DANA SELECTED STATUS HERE CONFIG ************ " + Configuration.selected_appointment_status);

                            startActivity(myIntent);
                        }
                    });
                } catch (Exception e) {
                    // A parse failure only stops the spinner: the list, msg and adapter keep
                    // whatever state the previous load left.
                    System.out.println("Dana, exception in table insertion" + e);
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                // The empty reply swaps the list for msg; the success branch above swaps them
                // back.
                Toast.makeText(getActivity(), "No records found!", Toast.LENGTH_SHORT).show();
                list.setVisibility(View.GONE);
                msg.setVisibility(View.VISIBLE);
                msg.setText("No records found!");
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Sent on logout with "authenticateUser". Its reply changes nothing except raising a toast
     * when the call fails, if the screen is still there.
     */
    public class AuthenticateTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Same server helper with "authenticateUser" as the method name; the reply also
                // overwrites the shared responseString field.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0], "authenticateUser");
                System.out.println("Dana, authenticateUser response: " + responseString);
            } catch (Exception e) {
                System.out.print("Dana exception in asynctask");
                responseString = null;
            }
            return responseString;
        }

        @Override
        public void onPostExecute(String result) {
            // Logout finishes the activity without waiting, so the screen is usually gone by now.
            if (getActivity() == null) {
                return;
            }
            if (result != null && !result.equals("Error occurred")) {
                if (!result.equals("Invalid")) {

                } else {

                }
            } else {
                Toast.makeText(getActivity(), "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
