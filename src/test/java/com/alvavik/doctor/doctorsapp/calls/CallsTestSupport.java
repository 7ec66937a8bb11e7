package com.alvavik.doctor.doctorsapp.calls;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.config.Configuration;

import org.junit.Before;

import com.google.gson.JsonObject;

/** Specialist 12 signed in (as DoctorLoginActivity stores it) with appointment 502 of patient 78 selected. */
public abstract class CallsTestSupport extends BackendTestSupport {

    @Before
    public void signInAndSelect() {
        SharedPreferences.Editor prefs = prefs().edit().clear();
        prefs.putString("USERPROFILE", "[{\"SpecialistID\":\"12\",\"FirstName\":\"Asha\",\"LastName\":\"Nair\"}]");
        prefs.putString("SPECIALISTID", "12");
        prefs.putString("FIRSTNAME", "Asha");
        prefs.putString("LASTNAME", "Nair");
        prefs.putString("EMAILID", "asha@clinic.test");
        prefs.putString("logged", "true");
        prefs.commit();
        Configuration.Specialist_id = "12";
        Configuration.Selected_appointment_id = "502";
        Configuration.Selected_appointment_patient_name = "Meera Das";
        Configuration.selected_kiosk_id = "3";
        Configuration.Selected_patient_id = "78";
        Configuration.Selected_complaint_id = "7801";
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    }

    /** The stand-in's call row of patient 78 with specialist 12 in the given state. */
    JsonObject call(String status) {
        synchronized (backend.store()) {
            return backend.store().rows("calls", c -> c.get("PatientID").getAsInt() == 78
                    && c.get("Status").getAsString().equals(status)).stream().findFirst().orElse(null);
        }
    }
}
