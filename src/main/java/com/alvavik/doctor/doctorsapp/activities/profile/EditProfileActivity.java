/*
 * Loads a specialist's profile into ten text fields and sends the edited values back to the
 * server. onCreate finds each field, reads SPECIALISTID from the LoginPrefs preferences and starts
 * a GetProfile ProfileTask. The save button builds a JSON object of SpecialistID plus every KEYS
 * entry and starts an UpdateProfile task. Both tasks store their loader in the shared field pd. In
 * onPostExecute each task branches on its method name: GetProfile fills the fields, while any
 * other method shows the server message and closes the screen when the response is valid.
 */
package com.alvavik.doctor.doctorsapp.activities.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.fragments.AccountFragment;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The profile fields AccountFragment shows read-only, loaded with GetProfile and saved with UpdateProfile.
 * AccountFragment reloads the profile when this screen closes.
 */
public class EditProfileActivity extends AppCompatActivity {
    /** The GetProfile keys, in the order of FIELD_IDS. */
    static final String[] KEYS = {"DOB", "Qualification", "Addressline1", "Addressline2", "Zipcode", "Breifnote", "VCCharge",
            "InternationalVCCharge", "fee_validity_days", "fee_validity_consultation"};
    /**
     * Parallel to KEYS by index, so KEYS[i] is shown in FIELD_IDS[i]; both arrays need the same
     * length and order, or the loops index past the shorter one.
     */
    static final int[] FIELD_IDS = {R.id.edt_dob, R.id.edt_qualification, R.id.edt_address1, R.id.edt_address2, R.id.edt_pincode,
            R.id.edt_about, R.id.edt_fee, R.id.edt_fee_international, R.id.edt_valid_days, R.id.edt_fee_consult};
    /**
     * Sized from KEYS and filled in onCreate before either task can run, because both task
     * branches and the save handler index into it.
     */
    EditText[] fields = new EditText[KEYS.length];
    /**
     * Empty string when no SPECIALISTID was stored; the requests then send that empty value
     * unchanged.
     */
    String specialistID;
    /**
     * Written by each task's onPreExecute and dismissed in its onPostExecute.
     */
    private FlipProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        for (int i = 0; i < KEYS.length; i++) {
            fields[i] = findViewById(FIELD_IDS[i]);
        }
        // Read before the save listener and the GetProfile task, because both put it in their
        // request body.
        specialistID = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("SPECIALISTID", "");

        findViewById(R.id.txtbtn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject profile = new JSONObject();
                    profile.put("SpecialistID", specialistID);
                    // Every field is sent, trimmed; a blank field goes as an empty string rather
                    // than being left out.
                    for (int i = 0; i < KEYS.length; i++) {
                        // DOB goes as dd/MM/yyyy, as typed.
                        profile.put(KEYS[i], fields[i].getText().toString().trim());
                    }
                    // The JSON text becomes params[0] of the task, and the call itself runs off
                    // the UI thread.
                    new ProfileTask("UpdateProfile").execute(profile.toString());
                } catch (Exception e) {
                    Utilities.showAlert(EditProfileActivity.this, "Error Occurred!", false);
                }
            }
        });

        // The GetProfile body holds only SpecialistID, built directly as JSON text.
        new ProfileTask("GetProfile").execute("{\"SpecialistID\":\"" + specialistID + "\"}");
    }

    public class ProfileTask extends AsyncTask<String, Void, String> {
        final String method;

        ProfileTask(String method) {
            this.method = method;
        }

        @Override
        protected void onPreExecute() {
            pd = Utilities.showLoading(EditProfileActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the JSON body and method names the web method, so one task class serves
            // both calls.
            return WebServiceLogin.WebserviceAuthenticateUser(params[0], method);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before branching, so the loader closes on success, on a parse failure and
            // on an invalid reply alike.
            pd.dismiss();
            if (method.equals("GetProfile")) {
                try {
                    // The reply must be a JSON array, and only its first object is used; an empty
                    // array or non-JSON text throws and shows the load alert.
                    JSONObject profile = new JSONArray(result).getJSONObject(0);
                    for (int i = 0; i < KEYS.length; i++) {
                        // A JSON null becomes an empty field instead of the text "null".
                        String value = profile.isNull(KEYS[i]) ? "" : profile.getString(KEYS[i]);
                        // Index 0 is DOB, stored as yyyy-MM-dd and shown as dd/MM/yyyy, for
                        // example 1980-05-17 becomes 17/05/1980, which matches the format the save
                        // button sends.
                        fields[i].setText(i == 0 ? AccountFragment.changeStringFormat(value, "yyyy-MM-dd", "dd/MM/yyyy") : value);
                    }
                } catch (Exception e) {
                    Utilities.showAlert(EditProfileActivity.this, "Could not load the profile", false);
                }
            } else if (Boolean.TRUE.equals(Utilities.isValidResponse(EditProfileActivity.this, result))) {
                try {
                    // If the reply has no msg key, the alert is skipped, but finish still runs.
                    Utilities.showAlert(EditProfileActivity.this, new JSONObject(result).getString("msg"), true);
                } catch (Exception e) {
                }
                finish();
            }
        }
    }
}
