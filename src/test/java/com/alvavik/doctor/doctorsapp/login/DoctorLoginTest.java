/*
 * Tests the doctor login screen through Robolectric against the test backend. The tests cover the
 * launcher entry point, the check that both fields are filled, what a successful login stores,
 * that no password is kept when the remember-me box is left unticked, and the different messages
 * for wrong credentials and an unreachable server. open builds the screen, fills both fields and
 * taps login without waiting, so every caller polls for the outcome through toasts, started
 * intents, SharedPreferences or the static Configuration.
 */
package com.alvavik.doctor.doctorsapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.login.DoctorLoginActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DoctorLoginTest extends BackendTestSupport {

    /**
     * Only starts the login; the reply comes asynchronously, so callers poll for what it changed.
     */
    private DoctorLoginActivity open(String email, String password) {
        DoctorLoginActivity login = Robolectric.buildActivity(DoctorLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.rv_login).performClick();
        return login;
    }

    @Test
    public void launcherOpensTheLoginScreenAndAsksForBothFields() throws Exception {
        // Asks the package manager for the manifest's launcher activity for this package and takes
        // the first match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.alvavik.doctor");
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        // asSubclass throws if the launcher class is not a DoctorLoginActivity, so building it
        // also checks that the app opens on the login screen.
        DoctorLoginActivity login = Robolectric.buildActivity(Class.forName(launcher).asSubclass(DoctorLoginActivity.class), launch).setup().get();
        assertNotNull(login.findViewById(R.id.login_password));
        assertNotNull((CheckBox) login.findViewById(R.id.login_remeberme));
        ((EditText) login.findViewById(R.id.login_username)).setText("asha@clinic.test");
        // Only the username is filled, so the tap must stop at the message asking for both fields.
        login.findViewById(R.id.rv_login).performClick();
        waitFor(() -> "Enter both Username & Password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginStoresTheProfileAndOpensMainActivity() {
        DoctorLoginActivity login = open("asha@clinic.test", "asha123");
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns and gives null when none is
            // queued, so each poll looks at the next started activity until MainActivity turns up.
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // On success the profile's last name is written to the "LoginPrefs" preferences and the
        // specialist id to the static Configuration.
        assertEquals("Nair", login.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("LASTNAME", ""));
        assertEquals("12", Configuration.Specialist_id);
    }

    @Test
    public void leavingWithRememberMeUntickedKeepsNoCredentials() {
        ActivityController<DoctorLoginActivity> login = Robolectric.buildActivity(DoctorLoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.login_username)).setText("asha@clinic.test");
        ((EditText) login.get().findViewById(R.id.login_password)).setText("asha123");
        // pause is when the screen saves or skips the credentials; with the box unticked no
        // "Password" key is written to "preferences".
        login.pause();
        assertFalse(login.get().getSharedPreferences("preferences", Context.MODE_PRIVATE).contains("Password"));
    }

    @Test
    public void wrongPasswordAndUnreachableServerAreToldApart() {
        open("asha@clinic.test", "wrong");
        waitFor(() -> "Wrong Credential".equals(ShadowToast.getTextOfLatestToast()));
        // With the backend stopped, the same valid login must give the connection message, not the
        // wrong-credential one.
        backend.stop();
        open("asha@clinic.test", "asha123");
        waitFor(() -> "Error in connecting to Server. Try after sometime".equals(ShadowToast.getTextOfLatestToast()));
    }
}
