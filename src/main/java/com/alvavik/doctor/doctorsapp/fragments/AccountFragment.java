/*
 * Shows the signed-in doctor's profile as read-only fields, along with three on/off switches and a
 * link to earnings. Each time the fragment resumes while visible, it reads the SpecialistID from
 * the profile JSON cached in the "LoginPrefs" preferences. It sends that ID to the "GetProfile"
 * web call on a background AsyncTask, then binds the first object of the returned JSON array to
 * the views on the UI thread. The same response is then written back to LoginPrefs, so the next
 * request reads its ID from the fresh copy. The switches read and write AppPreferences directly,
 * and the earnings figures from the response are handed to MyEarningsActivity when its link is
 * tapped.
 */
package com.alvavik.doctor.doctorsapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.profile.EditProfileActivity;
import com.alvavik.doctor.doctorsapp.activities.profile.MyEarningsActivity;
import com.alvavik.doctor.doctorsapp.customlibs.AppPreferences;
import com.alvavik.doctor.doctorsapp.customlibs.CircleTransform;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFragment extends Fragment {

    private static final String TAG = "AccountFragment";
    CircleImageView mImgProfile;
    TextView mTxtMobile, mTxtName, mTxtCredits, mTxtPharComm, mTxtMedDis;
    EditText mEdtDob, mEdtProfileQualify, mEdtAddress, mEdtAbout, mEdtDocFee, mEdtDocIntFee, mEdtValidDays, mEdtFeeConsult, mEdtPincode;
    LinearLayout mLlProfileEdit, mLlRoot;
    RelativeLayout mRlHeader;
    SharedPreferences settings;
    /**
     * Holds the raw cached profile JSON that getProfileData reads back from LoginPrefs.
     */
    String response = "";
    /**
     * addressValue is not cleared between loads, so it keeps an earlier Addressline1 when a later
     * response has that field empty; responseString is set on the worker thread and read back in
     * onPostExecute.
     */
    String addressValue = "", responseString;
    Switch sw_multivc, sw_consultations, sw_chat;

    TextView txtbtn_earnings;
    /**
     * The four earnings values stay "0" until a profile load reaches the point where they are
     * assigned, and they are only read when the earnings link is tapped.
     */
    String TotalEarning="0";
    String PrescEarning="0";
    String OrderEarning="0";
    String ConsultationEarning="0";

    /**
     * Shared by DoctorProfileTask: onPreExecute stores the dialog here and onPostExecute dismisses
     * it.
     */
    private FlipProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_account, container, false);

        // Order matters: settings must exist before onResume calls getProfileData, and the views
        // (including the switches) must be found before ClickEvents and setUpSwitchButtons use
        // them.
        viewElements();
        initializeViews(rootView);
        ClickEvents();
        setUpSwitchButtons();
        return rootView;
    }

    /**
     * Each switch shows the stored flag (-1 and 0 both display as off, any other value as on), and
     * toggling it stores 1 or 0.
     */
    private void setUpSwitchButtons() {
        int multiVCEnabled = AppPreferences.getInstance(getContext()).getMultiVCEnabled();
        if (multiVCEnabled == -1) {
            sw_multivc.setChecked(false);

        } else {
            if (multiVCEnabled == 0) {
                sw_multivc.setChecked(false);

            } else {
                sw_multivc.setChecked(true);

            }
        }
        // The listener is attached only after the initial setChecked call, so loading the stored
        // state does not fire it and write the value straight back.
        sw_multivc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                if (isChecked) {
                    AppPreferences.getInstance(getContext()).setMultiVCEnabled(1);
                } else {
                    AppPreferences.getInstance(getContext()).setMultiVCEnabled(0);
                }
            }

        });

        int recordingEnabled = AppPreferences.getInstance(getContext()).getRecordingEnabled();
        if (recordingEnabled == -1) {
            sw_consultations.setChecked(false);

        } else {
            if (recordingEnabled == 0) {
                sw_consultations.setChecked(false);

            } else {
                sw_consultations.setChecked(true);

            }
        }
        sw_consultations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                if (isChecked) {
                    AppPreferences.getInstance(getContext()).setRecordingEnabled(1);
                } else {
                    AppPreferences.getInstance(getContext()).setRecordingEnabled(0);
                }
            }

        });

        int chatEnabled = AppPreferences.getInstance(getContext()).getChatEnabled();
        if (chatEnabled == -1) {
            sw_chat.setChecked(false);

        } else {
            if (chatEnabled == 0) {
                sw_chat.setChecked(false);

            } else {
                sw_chat.setChecked(true);

            }
        }
        sw_chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                if (isChecked) {
                    AppPreferences.getInstance(getContext()).setChatEnabled(1);
                } else {
                    AppPreferences.getInstance(getContext()).setChatEnabled(0);
                }
            }

        });
    }

    void viewElements() {
        // Opens the same preferences file that onPostExecute writes the profile into, so the
        // cached USERPROFILE read later comes from here.
        settings = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);

    }

    void initializeViews(View rootView) {

        mImgProfile = (CircleImageView) rootView.findViewById(R.id.profileImage);
        mTxtMobile = (TextView) rootView.findViewById(R.id.mobile);
        mTxtName = (TextView) rootView.findViewById(R.id.fullName);
        mLlRoot = (LinearLayout) rootView.findViewById(R.id.ll_root_profile);
        mLlProfileEdit = (LinearLayout) rootView.findViewById(R.id.optionEditProfile);
        mRlHeader = (RelativeLayout) rootView.findViewById(R.id.header);
        mEdtDob = (EditText) rootView.findViewById(R.id.profile_dob);
        mEdtProfileQualify = (EditText) rootView.findViewById(R.id.profile_qualification);
        mEdtAddress = (EditText) rootView.findViewById(R.id.profile_address);
        mEdtPincode = (EditText) rootView.findViewById(R.id.doctor_pincode);
        mEdtAbout = (EditText) rootView.findViewById(R.id.profile_about);
        mEdtDocFee = (EditText) rootView.findViewById(R.id.profile_doctor_fee);
        mEdtDocIntFee = (EditText) rootView.findViewById(R.id.profile_doctor_fee_international);
        mEdtValidDays = (EditText) rootView.findViewById(R.id.profile_valid_days);
        mEdtFeeConsult = (EditText) rootView.findViewById(R.id.profile_fee_consult);
        mTxtCredits = (TextView) rootView.findViewById(R.id.txt_credits);
        mTxtPharComm = (TextView) rootView.findViewById(R.id.txt_pharmacy_percentage);
        mTxtMedDis = (TextView) rootView.findViewById(R.id.txt_direct_order_percentage);

        // The earnings link passes whatever the last successful load stored in the four earnings
        // fields.
        txtbtn_earnings = (TextView) rootView.findViewById(R.id.txtbtn_earnings);
        txtbtn_earnings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent earningsIntent = new Intent(getContext(), MyEarningsActivity.class);
                earningsIntent.putExtra("TotalEarning", TotalEarning);
                earningsIntent.putExtra("PrescEarning", PrescEarning);
                earningsIntent.putExtra("OrderEarning", OrderEarning);
                earningsIntent.putExtra("ConsultationEarning", ConsultationEarning);

                startActivityForResult(earningsIntent, 101);

            }
        });

        // The header is hidden and the form is drawn at half opacity, which, together with
        // disableViews, makes these fields look display-only.
        mRlHeader.setVisibility(View.GONE);
        mLlRoot.setAlpha((float) 0.5);

        sw_consultations = (Switch) rootView.findViewById(R.id.sw_consultations);
        sw_multivc = (Switch) rootView.findViewById(R.id.sw_multivc);
        sw_chat = (Switch) rootView.findViewById(R.id.sw_chat);

        // The fields are display-only here; changes go through EditProfileActivity, opened from
        // ClickEvents.
        disableViews(mEdtDob);
        disableViews(mEdtProfileQualify);
        disableViews(mEdtAddress);
        disableViews(mEdtAbout);
        disableViews(mEdtDocFee);
        disableViews(mEdtValidDays);
        disableViews(mEdtFeeConsult);
        disableViews(mEdtPincode);
        disableViews(mEdtDocIntFee);

    }

    /**
     * Builds a request body of the form {"SpecialistID": "..."} from the first element of the
     * cached USERPROFILE array. If the cache is empty or unparseable, the exception is only logged
     * and the task still runs, with an empty JSON object "{}" as its body.
     */
    public void getProfileData() {

        JsonObject jsonObject = new JsonObject();
        try {
            response = settings.getString("USERPROFILE", "");
            JSONArray responseArray = new JSONArray(response);
            JSONObject reponseObject = responseArray.getJSONObject(0);

            jsonObject.addProperty("SpecialistID", reponseObject.getString("SpecialistID"));
            Log.e(TAG, "Profile Details: " + jsonObject.toString());
        } catch (Exception e) {
            Log.e(TAG, "Profile Details: " + e);
            e.printStackTrace();
        }

        new DoctorProfileTask().execute(jsonObject.toString());
    }

    /**
     * Runs the GetProfile call off the UI thread, then binds the result and refreshes the cached
     * profile on the UI thread.
     */
    public class DoctorProfileTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            try {

                // The dialog that is later dismissed is the one returned by Utilities.showLoading,
                // because that return value replaces pd.
                pd = new FlipProgressDialog();
                pd.setCancelable(false);
                pd = Utilities.showLoading(getContext());

            } catch (Exception e) {
                Log.e(TAG, "getProfileData: " + e);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetProfile");
            } catch (Exception e) {
                responseString = null;
            }
            // A failed call returns null, which then fails at result.toString() in onPostExecute
            // and is only logged.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissal has its own try so that a dialog failure does not stop the response from
            // being bound.
            try {
                pd.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "onCompleted: " + e);
            }
            // Everything below sits in one try: org.json's getString throws when a key is missing,
            // so one absent field skips all later binding and the whole preferences save. JSON
            // nulls come back as the text "null", which is why several checks compare against
            // "null".
            try {
                JSONArray jsonArray = new JSONArray(result.toString());
                Log.e(TAG, "onCompleted:Response " + jsonArray.toString());
                JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());
                mTxtMobile.setText(jsonObject.getString("ContactNo"));
                mTxtName.setText(jsonObject.getString("FirstName") + " " + jsonObject.getString("LastName"));

                // The DOB arrives either as an ISO string containing "T" or in a "/Date(millis)/"
                // form; only the latter is reduced to bare digits before changeStringFormat.
                if (jsonObject.getString("DOB") != null && !jsonObject.getString("DOB").equalsIgnoreCase("")) {
                    String myDate = jsonObject.getString("DOB");
                    String dob = "";
                    if (!myDate.contains("T")) {
                        // Strip the "/Date(...)/" wrapper, leaving the milliseconds
                        myDate = myDate.replaceAll("[^\\w\\s]", "");
                        dob = myDate.replace("Date", "");
                    } else {
                        dob = myDate;
                    }

                    mEdtDob.setText(changeStringFormat(dob, "yyyy-mm-dd", "dd/mm/yyyy"));
                }
                mEdtProfileQualify.setText(jsonObject.getString("Qualification"));

                // Only Addressline1 feeds addressValue; the Addressline2, city and state checks
                // below only log it.
                if (jsonObject.getString("Addressline1") != null && jsonObject.getString("Addressline1").length() > 0) {

                    addressValue = jsonObject.getString("Addressline1");
                    Log.e(TAG, "bindProfileData1: " + addressValue);
                }
                if (jsonObject.getString("Addressline2") != null && jsonObject.getString("Addressline2").length() > 0) {
                    Log.e(TAG, "bindProfileData2: " + addressValue);

                }
                if (jsonObject.has("cityname")) {
                    if (jsonObject.has("cityname")) {
                        if (!jsonObject.getString("cityname").isEmpty()) {
                            Log.e(TAG, "bindProfileData3: " + addressValue);

                        }
                    }
                }
                if (jsonObject.has("statename")) {

                    if (jsonObject.getString("statename") != null) {
                        if (!jsonObject.getString("statename").isEmpty()) {
                            Log.e(TAG, "bindProfileData4: " + addressValue);

                        }
                    }
                }


                // The pincode field is filled only when Zipcode is non-empty, so an empty value
                // leaves the previous text in place.
                if (jsonObject.getString("Zipcode") != null && !jsonObject.getString("Zipcode").isEmpty()) {
                    mEdtPincode.setText(jsonObject.getString("Zipcode"));
                    Log.e(TAG, "bindProfileData5: " + addressValue);

                }

                if (addressValue.length() > 0) {
                    mEdtAddress.setText(addressValue);
                }


                mEdtAbout.setText(jsonObject.getString("Breifnote"));
                if (jsonObject.getString("VCCharge") != null && !jsonObject.getString("VCCharge").equalsIgnoreCase("null")) {
                    mEdtDocFee.setText(jsonObject.getString("VCCharge"));
                }
                if (jsonObject.getString("fee_validity_days") != null && !jsonObject.getString("fee_validity_days").equalsIgnoreCase("null")) {
                    mEdtValidDays.setText(jsonObject.getString("fee_validity_days"));
                }
                if (jsonObject.getString("fee_validity_consultation") != null && !jsonObject.getString("fee_validity_consultation").equalsIgnoreCase("null")) {
                    mEdtFeeConsult.setText(jsonObject.getString("fee_validity_consultation"));
                }

                // A value containing "http" is loaded as a full URL; any other value is treated as
                // a file name under Medi360Constants.new_url plus "/SpecialistImage/". The
                // default_profile drawable shows while the image loads.
                if (jsonObject.getString("Image").contains("http")) {
                    Picasso.with(getActivity())
                            .load(jsonObject.getString("Image"))
                            .placeholder(R.drawable.default_profile)
                            .transform(new CircleTransform())
                            .into(mImgProfile);
                } else {
                    Picasso.with(getActivity())
                            .load(Medi360Constants.new_url + "/SpecialistImage/" + jsonObject.getString("Image"))
                            .placeholder(R.drawable.default_profile)
                            .transform(new CircleTransform())
                            .into(mImgProfile);
                }
                Log.e(TAG, "bindProfileData: " + jsonObject.getString("Image"));
                if (jsonObject.getString("InternationalVCCharge") != null && !jsonObject.getString("InternationalVCCharge").equalsIgnoreCase("null")) {
                    mEdtDocIntFee.setText(jsonObject.getString("InternationalVCCharge"));
                }

                // DecimalFormat "0.00" fixes two decimals, so "12.5" shows as "Credits: 12.50". A
                // non-numeric value makes parseDouble throw, which ends the binding at this point.
                if (jsonObject.getString("Credits") != null && !jsonObject.getString("Credits").equalsIgnoreCase("null")) {
                    DecimalFormat format = new DecimalFormat("0.00");
                    mTxtCredits.setText("Credits: " + format.format(Double.parseDouble(jsonObject.getString("Credits"))));

                }
                if (jsonObject.getString("PharmacyCommission") != null && !jsonObject.getString("PharmacyCommission").equalsIgnoreCase("null")) {

                    mTxtPharComm.setText("Pharmacy Commission: " + jsonObject.getString("PharmacyCommission") + "%");
                }
                if (jsonObject.getString("MedDiscount") != null && !jsonObject.getString("MedDiscount").equalsIgnoreCase("null")) {
                    mTxtMedDis.setText("Herb Discount: " + jsonObject.getString("MedDiscount") + "%");
                }

                // These strings are kept in fields so the earnings click listener can pass them on
                // later.
                TotalEarning=jsonObject.getString("TotalEarning");
                PrescEarning=jsonObject.getString("PrescEarning");
               OrderEarning=jsonObject.getString("OrderEarning");
                ConsultationEarning=jsonObject.getString("ConsultationEarning");

                // The response is cached again, so the next getProfileData reads SpecialistID from
                // this copy rather than from the login-time data.
                SharedPreferences.Editor editor = getContext().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit();
                editor.putString("USERPROFILE", responseString);
                editor.putString("SPECIALISTID", jsonObject.getString("SpecialistID"));
                editor.putString("FIRSTNAME", jsonObject.getString("FirstName"));
                editor.putString("LASTNAME", jsonObject.getString("LastName"));
                editor.putString("ROLEID", jsonObject.getString("RoleID"));
                editor.putString("SPECIALISTFULLID", jsonObject.getString("SpecialistFullID"));
                editor.putString("EMAILID", jsonObject.getString("EmailID"));
                editor.putString("Qualification", jsonObject.getString("Qualification"));
                editor.putString("Credits", jsonObject.getString("Credits"));
                // The commission and discount writes have their own try, so if either key is
                // absent the remaining fields are still saved.
                try {
                    editor.putString("PharmacyCommission", jsonObject.getString("PharmacyCommission"));
                    editor.putString("MedDiscount", jsonObject.getString("MedDiscount"));
                } catch (Exception e) {
                }
                editor.putString("ContactNo", jsonObject.getString("ContactNo"));
                // get(...).toString() stores a JSON null as the text "null" rather than skipping
                // the key.
                editor.putString("Add1", jsonObject.get("Addressline1").toString());
                editor.putString("Add2", jsonObject.get("Addressline2").toString());
                editor.putString("Pincode", jsonObject.get("Zipcode").toString());
                editor.putString("Image", jsonObject.get("Image").toString());
                // apply() commits to memory at once and writes to disk in the background.
                editor.apply();

            } catch (Exception e) {
                Log.e(TAG, "onCompleted: " + e);
                e.printStackTrace();
            }

        }

    }

    void ClickEvents() {

        mLlProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Disabling the field, making it non-clickable and hiding its cursor together stop any focus
     * or typing in the field.
     */
    void disableViews(EditText mEdtBox) {
        mEdtBox.setEnabled(false);
        mEdtBox.setClickable(false);
        mEdtBox.setCursorVisible(false);
    }

    /**
     * Any parse failure is swallowed and yields "". When there is no "T", the string is first
     * treated as epoch milliseconds and turned into a date-time string. Only the part before "T"
     * is parsed; for example, "1990-05-14T00:00:00" keeps "1990-05-14", which comes out as
     * "14/05/1990".
     */
    public static String changeStringFormat(String dateStr, String inputFormat, String outputFormat) {
        SimpleDateFormat inFormat = new SimpleDateFormat(inputFormat);
        SimpleDateFormat outFormat = new SimpleDateFormat(outputFormat);
        String formattedDate = "";

        try {
            if (!dateStr.contains("T")) {
                dateStr = getDate(Long.parseLong(dateStr), inputFormat);
            }
            Date date = inFormat.parse(dateStr.split("T")[0]);
            formattedDate = outFormat.format(date);

        } catch (Exception e) {
        }

        return formattedDate;
    }

    /**
     * Uses the device's default time zone through Calendar. For example, 0 milliseconds gives
     * "1970-01-01 00:00:00" on a UTC device. The output always uses the fixed "yyyy-MM-dd
     * HH:mm:ss" pattern.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible() requires the fragment to be added, not hidden and attached to a window. The
        // profile is therefore reloaded on each visible resume, including the return from
        // EditProfileActivity.
        if (isVisible()) {
            getProfileData();
        }
    }
}
