/*
 * Shows the logged-in specialist's appointment list and handles logout. onCreateView reads the
 * specialist ID from "LoginPrefs" and builds a JSON request holding that ID and the device's UTC
 * offset in minutes. It then starts AppointmentTask, which calls the "SpecialistTaskList" service
 * off the main thread and, in onPostExecute, parses the JSON array into AppointmentModel objects
 * and binds a new AppointmentAdapter. Pull-to-refresh repeats the same request, and the search box
 * feeds the adapter's filter. Logout asks for confirmation, then AuthenticateTask sends the stored
 * credentials and, on success, clears the stored login and opens the login screen.
 */
package com.alvavik.doctor.doctorsapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.login.DoctorLoginActivity;
import com.alvavik.doctor.doctorsapp.adapter.AppointmentAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.pojo.AppointmentModel;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both AsyncTask subclasses are inner classes, so they read and write this fragment's fields (pd,
 * responseString, mAlAppointment, the views) directly.
 */
public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";
    /**
     * Replaced by a new adapter on every parsed response. It stays null until the first response,
     * so the search filter call throws before then and the exception is caught in onTextChanged.
     */
    AppointmentAdapter mAdapter;
    RecyclerView list;
    EditText mEdtSearch;
    ImageView mImgClear;
    RippleView mRvLogout;
    TextView mTxtNoData;
    /**
     * Created once in initialization and handed to every adapter. Each list response clears it and
     * refills it.
     */
    ArrayList<AppointmentModel> mAlAppointment;
    /**
     * Holds the dialog from whichever task's onPreExecute ran last. That task's onPostExecute
     * dismisses it.
     */
    FlipProgressDialog pd;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView msg;
    /**
     * One object reused for every request. put overwrites existing keys, so SpecialistID and
     * Offset are fresh each time. Keys added at logout (Email, Password, DeviceId, IsLogin) stay
     * on the object for any later list request.
     */
    JSONObject jsonObjSend = new JSONObject();
    /**
     * Shared by both tasks. If a request throws, doInBackground clears it and returns null.
     */
    String responseString = null;

    /**
     * Both hold "" when the preference keys are absent, since that is the default passed to
     * getString.
     */
    String email = null;
    String specialistId = null;


    /**
     * Only defers to the superclass and adds no behaviour.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragement_home, container, false);

        // Must run first: specialistId is read here and put into the request below.
        // initializationViews must precede clickEvents because the listeners are attached to the
        // views it finds.
        initialization();
        initializationViews(view);
        clickEvents();

        // getOffset returns milliseconds including daylight saving. For UTC+5:30 it gives
        // 19800000, which becomes 330 minutes and then -330 after the sign flip.
        try {
            Date date = new Date();
            TimeZone timezone = TimeZone.getDefault();
            int offset = timezone.getOffset(date.getTime());
            offset = offset / 1000 / 60;
            offset = -offset;
            jsonObjSend.put("SpecialistID", specialistId);
            jsonObjSend.put("Offset", offset);
            // execute returns at once. The list is filled later in onPostExecute, after this view
            // has been returned and shown.
            new AppointmentTask().execute(jsonObjSend.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Get SharedPreferences
     */
    public void initialization() {
        mAlAppointment = new ArrayList<>();
        // getActivity is non-null here because this runs from onCreateView while the fragment is
        // attached.
        SharedPreferences loginPrefs = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        email = loginPrefs.getString("EMAILID", "");
        specialistId = loginPrefs.getString("SPECIALISTID", "");
        Log.e(TAG, "initialization: " + specialistId );

    }

    /**
     * Initilize views
     */
    public void initializationViews(View view) {
        list = (RecyclerView) view.findViewById(R.id.patient_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner starts off. The first load shows AppointmentTask's progress dialog
        // instead.
        swipeRefreshLayout.setRefreshing(false);
        mImgClear = (ImageView) view.findViewById(R.id.img_search);
        mEdtSearch = (EditText) view.findViewById(R.id.edt_search);
        mRvLogout = (RippleView) view.findViewById(R.id.rv_logout);
        mTxtNoData = (TextView) view.findViewById(R.id.txt_no_data);
        msg = (TextView) view.findViewById(R.id.msg);
        // msg stays hidden and the list shown until a response decides what to display.
        msg.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);


    }

    /**
     * Click events
     */
    public void clickEvents() {
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner stays on until AppointmentTask.onPostExecute turns it off.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                    // Same offset derivation as in onCreateView, so a refresh sends an identical
                    // request shape.
                    Date date = new Date();
                    TimeZone timezone = TimeZone.getDefault();
                    int offset = timezone.getOffset(date.getTime());
                    offset = offset / 1000 / 60;
                    offset = -offset;
                    try {
                        jsonObjSend.put("SpecialistID", specialistId);
                        jsonObjSend.put("Offset", offset);
                        System.out.println("appointmentlist info json object:  " + jsonObjSend.toString());
                        new AppointmentTask().execute(jsonObjSend.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            if(mEdtSearch != null){
                mEdtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            // Reads the field rather than s. After trim the text is never null, so
                            // each branch passes it to the filter, including "" once the field is
                            // emptied.
                            String text = mEdtSearch.getText().toString().trim();
                            if (text != null && !text.equals("")) {
                                mAdapter.getFilter().filter(text);
                            } else if (text != null) {
                                mAdapter.getFilter().filter(text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
            if(mImgClear != null){
                mImgClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting "" fires onTextChanged, which filters with the empty string.
                        mEdtSearch.setText("");
                    }
                });
            }
            if(mRvLogout != null){
                // Runs when the ripple animation completes, not at the moment of the touch.
                mRvLogout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you really want to Logout?");
                        builder.setTitle("Logout");
                        // Not cancelable, so the dialog closes only through Yes or No.
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // Email and password are read from the preferences at
                                            // this moment rather than from the email field loaded
                                            // in initialization.
                                            SharedPreferences loginPrefsLogout = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                                            String Email = loginPrefsLogout.getString("EMAILID", "");
                                            String password = loginPrefsLogout.getString("PASSWORD", "");
                                            jsonObjSend.put("Email", Email);
                                            jsonObjSend.put("Password", password);
                                            // IsLogin "0" marks this authenticateUser call as a
                                            // logout.
                                            jsonObjSend.put("DeviceId", " ");
                                            jsonObjSend.put("IsLogin", "0");
                                            // Any exception before this line is swallowed, so the
                                            // dialog closes with no request sent.
                                            new AuthenticateTask(getActivity()).execute(jsonObjSend.toString());
                                        } catch (Exception e) {

                                        }

                                    }
                                });
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();

                        alert.show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bind all data to the adapter
     */
    public void setAdapter() {
        // Does the same adapter binding as AppointmentTask.onPostExecute, and does nothing when
        // the list view is absent.
        if (list != null) {
            mAdapter = new AppointmentAdapter(getActivity(), mAlAppointment, list, mTxtNoData);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            list.setLayoutManager(mLayoutManager);
            list.setItemAnimator(new DefaultItemAnimator());
            list.setAdapter(mAdapter);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void getAppointmentList() {
    }



    public class AppointmentTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            // Non-cancelable until onPostExecute dismisses it, which blocks input while the
            // request runs.
            pd = Utilities.showLoading(getActivity());
            pd.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Uses the same WebServiceLogin helper as logout, here with "SpecialistTaskList"
                // and the serialized request JSON.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0],
                        "SpecialistTaskList");
                System.out.println("Alex, appointmentlist response: "+responseString);
            } catch (Exception e) {
                System.out.print("Alex exception in asynctask");
                responseString = null;
            }
            return responseString;
        }

        @Override
        public void onPostExecute(String res) {
            // The user has left the screen: there is nothing to show the result on, and the
            // dialog went with it.
            if (getActivity() == null) {
                return;
            }
            try {
                if (pd != null) {
                    pd.dismiss();
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the exact text "[]" counts as no data. Any other text, or a null res, is parsed
            // as a JSON array, so a failure ends in the catch below.
            if (!"[]".equals(res)) {
                try {
                    Log.e(TAG, "onPostExecute: "+  res );
                    // Cleared before parsing. If an element fails partway, the items parsed so far
                    // remain. For example, when the third object lacks "Name", getString throws,
                    // the list keeps two items, and finally shows them.
                    mAlAppointment.clear();
                    JSONArray jsonArray = new JSONArray(res);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AppointmentModel appointment = new AppointmentModel();
                            // getInt, getBoolean and getString throw JSONException when a key is
                            // missing or cannot be converted, which ends the loop and jumps to the
                            // catch.
                            appointment.setAppointmentID(jsonObject.getInt("AppointmentID"));
                            appointment.setApptStatus(jsonObject.getInt("apptStatus"));
                            appointment.setPatientID(jsonObject.getInt("PatientID"));
                            appointment.setName(jsonObject.getString("Name"));
                            appointment.setPatientEmail(jsonObject.getString("PatientEmail"));
                            appointment.setLoggedIn(jsonObject.getBoolean("isLoggedIn"));
                            appointment.setContactNo(jsonObject.getString("ContactNo"));
                            appointment.setKioskID(jsonObject.getInt("KioskID"));
                            appointment.setAppointmentDate(jsonObject.getString("AppointmentDate"));
                            appointment.setAppointmentTime(jsonObject.getString("AppointmentTime"));
                            appointment.setConsultationmode(jsonObject.getString("Consultationmode"));
                            appointment.setHospitalName(jsonObject.getString("HospitalName"));
                            appointment.setTimeinAMPM(jsonObject.getString("timeinAMPM"));
                            appointment.setFollowupDate(jsonObject.getString("FollowupDate"));
                            mAlAppointment.add(appointment);
                        }
                    }
                    // A new adapter is built on each load around the same refilled list, together
                    // with the no-data view it is given.
                    mAdapter = new AppointmentAdapter(getActivity(), mAlAppointment, list, mTxtNoData);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    list.setLayoutManager(mLayoutManager);
                    list.setItemAnimator(new DefaultItemAnimator());
                    list.setAdapter(mAdapter);
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    // list state is restored in finally
                } finally {
                    // Runs after success or failure. The list's size, not the parse outcome,
                    // decides between the list and the no-data text.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (mAlAppointment.size() > 0) {
                            mTxtNoData.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                        } else {
                            mTxtNoData.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                        // After a failed parse this may be the previous load's adapter, or null if
                        // none has been built yet.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            else {
                // mAlAppointment is not cleared on this path, so earlier items stay in memory
                // while the list view is hidden.
                Toast.makeText(getActivity(), "No records found!", Toast.LENGTH_SHORT).show();
                mTxtNoData.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);


            }
        }
    }
    /**
     * Keeps the activity passed in at creation and uses it only for the progress dialog.
     * onPostExecute uses the fragment's own getActivity.
     */
    public class AuthenticateTask extends AsyncTask<String, Void, String> {
        Activity activity;
        public AuthenticateTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPreExecute() {

            pd = Utilities.showLoading(activity);
            pd.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The request carries Email, Password, DeviceId and IsLogin "0", along with any
                // list keys already on jsonObjSend.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0],
                        "authenticateUser");
                System.out.println("Alex, authenticateUser response: " + responseString);
            } catch (Exception e) {
                System.out.print("Alex exception in asynctask");
                responseString = null;
            }
            return responseString;
        }

        @Override
        public void onPostExecute(String res) {
            if (getActivity() == null) {
                return;
            }
            if (pd != null) {
                pd.dismiss();
            }
            // Only a null res and the two exact strings "Error occurred" and "Invalid" stop the
            // logout. Any other response clears the stored login and leaves the screen. An
            // "Invalid" response does so silently.
            if (res != null && !res.equals("Error occurred")) {
                if (!res.equals("Invalid")) {
                    try {
                        // With NO_HISTORY the login activity is not kept in the back stack once
                        // the user leaves it.
                        Intent intent = new Intent(getContext(), DoctorLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        // Keys are overwritten with "" rather than removed, and "logged" is set to
                        // "false". Code reading these keys sees empty values, not missing ones.
                        SharedPreferences loginPrefs = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edtr = loginPrefs.edit();
                        edtr.putString("SPECIALISTID", "");
                        edtr.putString("FIRSTNAME", "");
                        edtr.putString("LASTNAME", "");
                        edtr.putString("ROLEID", "");
                        edtr.putString("SPECIALISTFULLID", "");
                        edtr.putString("EMAILID", "");
                        edtr.putString("logged", "false");
                        // commit writes synchronously, so the cleared values are on disk before
                        // the activity finishes.
                        edtr.commit();
                        // Resets the static Configuration fields, so other screens that read them
                        // see blanks.
                        Configuration.First_name = "";
                        Configuration.Last_name = "";
                        Configuration.Specialist_fill_id = "";
                        Configuration.Specialist_id = "";
                        Configuration.Role_id = "";
                        Configuration.Email_id = "";
                        Configuration.Doctor_name = "";
                        // Finishing the host activity means Back from the login screen does not
                        // return to this list.
                        getActivity().finish();

                    } catch (Exception e) {
                        // Any exception here skips the remaining steps, so the preferences or
                        // Configuration fields may be only partly cleared.
                        System.out.println("Robin, exception in table insertion" + e);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
