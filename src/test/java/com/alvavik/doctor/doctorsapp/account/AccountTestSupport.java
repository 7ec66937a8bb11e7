package com.alvavik.doctor.doctorsapp.account;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Signs in specialist 12 as DoctorLoginActivity stores it, and hosts an account fragment as MainActivity would. */
abstract class AccountTestSupport extends BackendTestSupport {
    ActivityController<AppCompatActivity> host;

    void signInAsha() throws Exception {
        String reply = WebServiceLogin.WebserviceAuthenticateUser(
                "{\"Email\":\"asha@clinic.test\",\"Password\":\"asha123\",\"DeviceId\":\"d\",\"IsLogin\":\"1\"}", "authenticateUser");
        JSONObject profile = new org.json.JSONArray(reply).getJSONObject(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit()
                .putString("USERPROFILE", reply).putString("SPECIALISTID", profile.getString("SpecialistID"))
                .putString("Add1", profile.getString("Addressline1")).putString("Add2", profile.getString("Addressline2"))
                .putString("Pincode", profile.getString("Zipcode")).putString("ContactNo", profile.getString("ContactNo"))
                .putString("logged", "true").commit();
    }

    <F extends Fragment> F host(F fragment) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
