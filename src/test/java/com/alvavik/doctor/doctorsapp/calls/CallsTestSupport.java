/*
 * Shared setup and helpers for the call tests. Before each test a specialist is signed in, any
 * queued started-activity intents are discarded, and the static Configuration fields are set to
 * appointment 502 of patient 78, complaint 903. Helpers open the case file with the intent extras
 * a complaint tap would send, press Consult now to reach the call screen, drain AsyncTask work and
 * the main looper, and look up patient 78's call rows in the backend store by status.
 */
package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.activities.communication.VideoConferenceActivity;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPatientHistoryActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** Specialist 12 signed in, with appointment 502 of patient 78 (complaint 903) selected as the list and complaints do. */
public abstract class CallsTestSupport extends BackendTestSupport {

    @Before
    public void signInAndSelect() {
        signIn();
        // getNextStartedActivity pops one intent per call, so the loop empties the queue; later
        // checks of started activities then see only what the test itself causes.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login screen's MainActivity
        }
        // The selection lives in static fields; openCaseFile reads the patient and complaint back
        // from them, so they are set before each test.
        Configuration.Selected_appointment_id = "502";
        Configuration.Selected_appointment_patient_name = "Meera Das";
        Configuration.selected_kiosk_id = "3";
        Configuration.Selected_date = "";
        select("78", "903");
    }

    /**
     * Only activities opened afterwards see the change, because openCaseFile copies these values
     * into its intent.
     */
    static void select(String patientId, String complaintId) {
        Configuration.Selected_patient_id = patientId;
        Configuration.Selected_complaint_id = complaintId;
    }

    /**
     * The same "LoginPrefs" file whose "sessionID" the tests compare against the backend's call
     * rows.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    }

    /** The case file as a complaint tap opens it. */
    static DoctorPatientHistoryActivity openCaseFile() {
        // Granted up front, so the case file and call screen find camera, microphone,
        // audio-settings and storage permissions already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().setClassName("com.alvavik.doctor", DoctorPatientHistoryActivity.class.getName())
                .putExtra("ComplaintID", Configuration.Selected_complaint_id).putExtra("PatientID", Configuration.Selected_patient_id)
                .putExtra("MedAtHome", "false").putExtra("selected_Date", "2030-05-15T11:00:00");
        // setup() runs create, start, resume and visible, so the returned activity is already on
        // screen.
        return Robolectric.buildActivity(DoctorPatientHistoryActivity.class, intent).setup().get();
    }

    /** "Consult now" on the case file, then the call screen it starts. */
    static VideoConferenceActivity startCallFromCaseFile() throws IOException {
        // OkHttp's classes loaded beforehand, so that loading them doesn't count as a slow download
        new OkHttpClient().newCall(new Request.Builder().url(Medi360Constants.new_url).build()).execute().close();
        DoctorPatientHistoryActivity file = openCaseFile();
        file.findViewById(R.id.optionConsultNow).performClick();
        // Clicking only begins the work that launches the call screen, so the test polls with
        // peek, which leaves the intent queued for the pop below.
        waitFor(() -> shadowOf(file).peekNextStartedActivity() != null);
        Intent started = shadowOf(file).getNextStartedActivity();
        assertEquals(VideoConferenceActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch the started intent by itself, so it is built into a real
        // activity here.
        return Robolectric.buildActivity(VideoConferenceActivity.class, started).setup().get();
    }

    /** Waits until the background tasks queued so far (AsyncTask's serial executor) have run and posted their results. */
    static void drainTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        // Idling the main looper then runs whatever those tasks posted back, such as their
        // onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's call of patient 78 in the given state. */
    JsonObject call(String status) {
        // Read under the store's lock; this returns the first call of patient 78 whose Status
        // matches, or null when none does.
        synchronized (backend.store()) {
            return backend.store().rows("calls", c -> c.get("PatientID").getAsInt() == 78
                    && c.get("Status").getAsString().equals(status)).stream().findFirst().orElse(null);
        }
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time, running posts that fall due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
