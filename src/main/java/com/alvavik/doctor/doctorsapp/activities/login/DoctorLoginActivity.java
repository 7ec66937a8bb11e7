/*
 * Signs a doctor in by sending the typed credentials and a Firebase token to the login web
 * service, then opening MainActivity on success. onCreate fills the fields from saved "remember
 * me" preferences and asks for any missing runtime permissions. A completed ripple tap with both
 * fields filled fetches the token, builds one JSON request and hands it to AuthenticateTask. That
 * task runs the call off the main thread, stores the returned profile in the "LoginPrefs" file and
 * in static Configuration fields, and dismisses its progress dialog on every path.
 */
package com.alvavik.doctor.doctorsapp.activities.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DoctorLoginActivity extends AppCompatActivity {
    EditText txtUserEmail;
    EditText txtPassword;
    CheckBox remeberMeBox;
    String name;
    String pass;
    private View view;
    private Activity activity;
    private final String DefaultUnameValue = "";
    private final String DefaultPasswordValue = "";
    private static final String TAG = "DoctorLoginActivity";
    /**
     * Holds the signed-in profile that onPostExecute writes. It is a separate file from
     * CHECK_PREF, so clearing the remember-me data in onPause leaves the profile intact.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    boolean checkState;
    /**
     * Holds only the remember-me data: username, password and the checkbox state.
     */
    public static final String CHECK_PREF = "preferences";
    private static final String PREF_UNAME = "Username";
    private static final String PREF_PASSWORD = "Password";
    RippleView mRvLogin;
    private static final int PERMISSION_REQUEST_CODE = 1;
    FlipProgressDialog pd;
    final Context context = this;
    /**
     * One object is reused for every tap; put replaces the same keys each time, so each request
     * carries the latest field values.
     */
    JSONObject jsonObjSend = new JSONObject();
    /**
     * Written by doInBackground and read by onPostExecute in place of its parameter; both hold the
     * same string.
     */
    String responseString = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_login);

        txtUserEmail = (EditText) findViewById(R.id.login_username);
        txtPassword = (EditText) findViewById(R.id.login_password);
        remeberMeBox = (CheckBox) findViewById(R.id.login_remeberme);
        mRvLogin = (RippleView) findViewById(R.id.rv_login);


        System.out.println("DEVICE ID HERE ALEX ******* " + Configuration.device_id);
        // Must follow the findViewById calls because it writes into the three views.
        loadPreferences();
        activity = this;
        // checkPermission returns false if even one of the five permissions is missing, and then
        // all five are requested together.
        boolean grantedAllPermission = checkPermission();
        if (!grantedAllPermission) {
            requestPermission();
        }

        mRvLogin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Only completely empty fields are rejected; a field holding only spaces still
                // counts as entered.
                if (!txtUserEmail.getText().toString().equals("") && !txtPassword.getText().toString().equals("")) {
                    // The credentials are saved before the request is sent, so they are kept even
                    // when the login later fails.
                    if (remeberMeBox.isChecked())
                        savePreferences();
                    try {
                        // This returns at once; the request is built and sent only inside the
                        // token's success callback.
                        getFirebaseToken();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter both Username & Password", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads back what savePreferences wrote. On first run the two fields get the empty defaults
     * and the box stays unchecked.
     */
    private void loadPreferences() {
        SharedPreferences settings = getSharedPreferences(CHECK_PREF, Context.MODE_PRIVATE);
        name = settings.getString(PREF_UNAME, DefaultUnameValue);
        pass = settings.getString(PREF_PASSWORD, DefaultPasswordValue);
        // This literal key must match the one written in savePreferences.
        checkState = settings.getBoolean("PREF_CHECKSTATE", false);
        txtUserEmail.setText(name);
        txtPassword.setText(pass);
        remeberMeBox.setChecked(checkState);
    }

    /**
     * Also refreshes the name and pass fields. commit writes synchronously, so the values are on
     * disk before onPause returns.
     */
    private void savePreferences() {
        SharedPreferences settings = getSharedPreferences(CHECK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        name = txtUserEmail.getText().toString();
        pass = txtPassword.getText().toString();
        boolean bChecked = remeberMeBox.isChecked();
        editor.putString(PREF_UNAME, name);
        editor.putString(PREF_PASSWORD, pass);
        editor.putBoolean("PREF_CHECKSTATE", bChecked);
        editor.commit();
    }

    public void onPause() {
        super.onPause();
        // The credentials are kept only when remember me is ticked; otherwise any kept earlier are dropped.
        if (remeberMeBox.isChecked())
            savePreferences();
        else
            getSharedPreferences(CHECK_PREF, Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the box is checked, the saved values are reloaded. When it is unchecked, the fields
        // are blanked, matching the cleared preferences from onPause.
        if (remeberMeBox.isChecked()) {
            loadPreferences();
        } else {
            txtUserEmail.setText("");
            txtPassword.setText("");
        }
    }

    /**
     * A non-static inner class, so it reads and writes the activity's pd, responseString and
     * txtPassword directly.
     */
    public class AuthenticateTask extends AsyncTask<String, Void, String> {
        Activity activity;

        public AuthenticateTask(Activity activity) {
            this.activity = activity;
            pd = new FlipProgressDialog();

        }

        public void onPreExecute() {

            // Showing progress dialog before sending http request
            pd.setCancelable(false);
            // Replaces the dialog created in the constructor; the dialog returned here is the one
            // dismissed in onPostExecute.
            pd = Utilities.showLoading(DoctorLoginActivity.this);


        }

        /**
         * params[0] is the JSON request string. Any exception becomes the sentinel "Error
         * occurred", which onPostExecute checks first.
         */
        protected String doInBackground(String... params) {
            try {

                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0], "authenticateUser");
                System.out.println("Alex, authenticateUser response: " + responseString);

            } catch (Exception e) {
                System.out.print("Alex exception in asynctask");
                responseString = "Error occurred";
            }
            return responseString;
        }


        public void onPostExecute(String res) {
            // There are three outcomes. "Error occurred" shows the connection toast, and "Invalid"
            // shows the wrong-credential toast. Anything else is parsed as a JSON array whose
            // first object holds the profile; for a reply like [{"SpecialistID":"12",…}], index 0
            // supplies every field below.
            if (!responseString.equals("Error occurred")) {
                if (!responseString.equals("Invalid")) {
                    try {
                        // A reply that is not an array, an empty array, or a missing key makes
                        // getJSONObject or getString throw. The catch below then shows the
                        // connection toast and does not navigate.
                        JSONArray jsonArray = new JSONArray(responseString);
                        JSONObject c_inside = jsonArray.getJSONObject(0);
                        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                        // The whole raw reply is kept as well as the individual fields.
                        editor.putString("USERPROFILE", responseString);
                        editor.putString("SPECIALISTID", c_inside.getString("SpecialistID"));
                        editor.putString("FIRSTNAME", c_inside.getString("FirstName"));
                        editor.putString("LASTNAME", c_inside.getString("LastName"));
                        editor.putString("ROLEID", c_inside.getString("RoleID"));
                        editor.putString("SPECIALISTFULLID", c_inside.getString("SpecialistFullID"));
                        editor.putString("EMAILID", c_inside.getString("EmailID"));
                        // The password comes from the input field; the reply is not read for it.
                        editor.putString("PASSWORD", txtPassword.getText().toString());
                        editor.putString("Qualification", c_inside.getString("Qualification"));
                        editor.putString("logged", "true");
                        editor.putString("Credits", c_inside.getString("Credits"));
                        editor.putString("PharmacyCommission", c_inside.getString("PharmacyCommission"));
                        editor.putString("MedDiscount", c_inside.getString("MedDiscount"));
                        editor.putString("ContactNo", c_inside.getString("ContactNo"));
                        editor.putString("Add1", c_inside.getString("Addressline1"));
                        editor.putString("Add2", c_inside.getString("Addressline2"));
                        editor.putString("Pincode", c_inside.getString("Zipcode"));
                        // apply writes in the background, so the values are visible in memory to
                        // the next screen at once.
                        editor.apply();

                        // These static fields let other screens read the profile without opening
                        // the preferences file.
                        Configuration.Specialist_id = c_inside.getString("SpecialistID");
                        Configuration.Qualification = c_inside.getString("Qualification");
                        Configuration.Email_id = c_inside.getString("EmailID");
                        Configuration.First_name = c_inside.getString("FirstName");
                        Configuration.Last_name = c_inside.getString("LastName");
                        Configuration.Role_id = c_inside.getString("RoleID");
                        Configuration.Specialist_fill_id = c_inside.getString("SpecialistFullID");
                        Configuration.password = txtPassword.getText().toString();

                        // Finishing first removes this screen from the back stack, so pressing
                        // back from MainActivity does not return here. The lines after finish
                        // still run.
                        finish();
                        Intent intent = new Intent(DoctorLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        System.out.println("Morgan, exception in table insertion" + e);
                        Toast.makeText(getApplicationContext(), "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Wrong Credential", Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(getApplicationContext(), "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            }


            // Reached on success and on every failure branch, so the dialog is always closed.
            if (pd != null) {
                pd.dismiss();
            }
        }

    }

    /**
     * Firebase delivers the instance ID asynchronously; listeners added without an executor run on
     * the main thread, so they can touch the views.
     */
    private void getFirebaseToken() {

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String userToken = instanceIdResult.getToken();
                        Log.e(TAG, "onSuccess: " + userToken);
                        // Overwrites any earlier token, so the request always uses the freshly
                        // fetched one.
                        Configuration.device_id = userToken;
                        try {
                            jsonObjSend.put("Email", txtUserEmail.getText().toString());
                            jsonObjSend.put("Password", txtPassword.getText().toString());
                            jsonObjSend.put("DeviceId", Configuration.device_id);
                            jsonObjSend.put("Version", Medi360Constants.VERSION_CODE);
                            jsonObjSend.put("VersionName", "");
                            // The manufacturer and model joined by one space.
                            jsonObjSend.put("DeviceDetails", Build.MANUFACTURER + " " + Build.MODEL);
                            jsonObjSend.put("IsLogin", "1");

                            // The request is built first, but it is sent only when the token is
                            // non-empty.
                            if (!validateFirebaseToken(Configuration.device_id)){
                                Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            new AuthenticateTask(DoctorLoginActivity.this).execute(jsonObjSend.toString());
                        } catch (JSONException e) {
                                e.printStackTrace();
                            }                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure is only logged; no dialog or toast appears, so the tap has no
                        // visible result.
                        Log.e(TAG, "onFailure: " + e);
                    }
                });
    }

    /**
     * Validate the firebase Token
     *
     * @param Token firebase token
     * @return true if valid Token
     */
    public boolean validateFirebaseToken(String Token) {
        // Any non-empty string returns true. A null token makes isEmpty throw a
        // NullPointerException, which is caught, so the method returns false.
        boolean validToken = false;
        try {
            if (!Token.isEmpty() && Token != null) {
                validToken = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return validToken;
    }

    /**
     * The request covers the same five permissions as checkPermission, all under one request code.
     */
    private void requestPermission() {
        // Check Permissions Now
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA)
                || !ActivityCompat.shouldShowRequestPermissionRationale(activity, RECORD_AUDIO)
                || !ActivityCompat.shouldShowRequestPermissionRationale(activity, MODIFY_AUDIO_SETTINGS)
                || !ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)
                || !ActivityCompat.shouldShowRequestPermissionRationale(activity, CALL_PHONE)) {
            // Reached when at least one permission has shouldShowRequestPermissionRationale false.
            // If all five report true, nothing is requested.
            ActivityCompat.requestPermissions(activity, new String[]{CAMERA, RECORD_AUDIO, MODIFY_AUDIO_SETTINGS, WRITE_EXTERNAL_STORAGE, CALL_PHONE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           int[] grantResults) {
    }
    /**
     * Returns true only when each of the five checks equals PERMISSION_GRANTED.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, CAMERA);
        int result1 = ContextCompat.checkSelfPermission(context, RECORD_AUDIO);
        int result2 = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(context, MODIFY_AUDIO_SETTINGS);

        int result4 = ContextCompat.checkSelfPermission(context, CALL_PHONE);

        if ((result == PackageManager.PERMISSION_GRANTED)
                && (result1 == PackageManager.PERMISSION_GRANTED)
                && (result2 == PackageManager.PERMISSION_GRANTED)
                && (result3 == PackageManager.PERMISSION_GRANTED)
                && (result4 == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            return false;
        }

    }
}
