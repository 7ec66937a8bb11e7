/*
 * Checks video consultations started from the case file. The tests cover the call screen's intent
 * extras and labels, the recording label when recording is enabled, and the hidden add-specialist
 * button. Ending the call returns home, clears the active call and stops the archive. A slow or
 * failed speed test before the call shows a slow-internet toast and starts nothing, and an
 * end-call the backend refuses keeps the call screen.
 */
package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPatientHistoryActivity;
import com.alvavik.doctor.doctorsapp.activities.communication.VideoConferenceActivity;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;
import com.alvavik.doctor.doctorsapp.customlibs.AppPreferences;
import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoConsultationTest extends CallsTestSupport {

    @Test
    public void consultationFromTheCaseFileIsRecordedAndEnded() throws Exception {
        // Enabled before the call starts, so the recording label is expected to show.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setRecordingEnabled(1);
        VideoConferenceActivity call = startCallFromCaseFile();

        assertFalse(call.getIntent().getBooleanExtra("FromPush", true));
        // 2 is the call type for a call started from the case file; an answered push gives 1.
        assertEquals(2, call.getIntent().getIntExtra("CALL_TYPE", 0));
        assertEquals("Meera Das", ((TextView) call.findViewById(R.id.txt_patient_name)).getText().toString());
        // The expected label has two spaces between the call type and the formatted date and time.
        assertEquals("Video consultation  15-05-2030 11:00 AM", ((TextView) call.findViewById(R.id.txt_call_info)).getText().toString());
        assertEquals(call("active").get("Sessionid").getAsString(), OpenTokConfig.SESSION_ID);
        // The recording label shows some time after the call screen is set up, hence the wait.
        waitFor(() -> call.findViewById(R.id.txt_recording).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, call.findViewById(R.id.btn_add_specialist).getVisibility());

        call.findViewById(R.id.btn_end_call).performClick();
        waitFor(() -> shadowOf(call).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        assertNull(call("active"));
        synchronized (backend.store()) {
            // The first archive row reading "stopped" shows that ending the call stopped the
            // recording.
            assertEquals("stopped", backend.store().table("archives").get(0).getAsJsonObject().get("Status").getAsString());
        }
    }

    @Test
    public void aSlowBandwidthCheckStartsNoCall() throws Exception {
        DoctorPatientHistoryActivity file = openCaseFile();
        synchronized (backend.store()) { // the speed-test file takes 3 s to come
            file.findViewById(R.id.optionConsultNow).performClick();
            // The click happens inside the lock, so the download cannot finish before the sleep
            // ends and the measured time is long enough to count as slow.
            Thread.sleep(3000);
        }
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Slow Internet Detected..."));
        // Lets the check's task finish, so a call started after the toast would still be caught
        // below.
        drainTasks();
        assertNull(shadowOf(file).getNextStartedActivity());
        assertNull(call("active"));
    }

    @Test
    public void aSpeedTestErrorStatusEndsTheCheck() {
        DoctorPatientHistoryActivity file = openCaseFile();
        // Points the base URL at a path the backend does not serve, so the speed-test request gets
        // an error status.
        Medi360Constants.new_url = backend.rootUrl() + "missing/";
        file.findViewById(R.id.optionConsultNow).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Slow Internet Detected..."));
        // Waits until every dialog shown so far has been dismissed, so the check has fully ended
        // before the assertion.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertNull(shadowOf(file).getNextStartedActivity());
    }

    @Test
    public void refusedEndCallKeepsTheCallScreen() throws Exception {
        VideoConferenceActivity call = startCallFromCaseFile();
        synchronized (backend.store()) { // the patient hung up first
            // Every call row is marked ended, so the end-call request finds no call in progress.
            backend.store().rows("calls", c -> true).forEach(c -> c.addProperty("Status", "ended"));
        }
        call.findViewById(R.id.btn_end_call).performClick();
        // The end button is enabled again once the refusal comes back; that is the signal to check
        // the toast.
        waitFor(() -> call.findViewById(R.id.btn_end_call).isEnabled());
        assertEquals("No call in progress", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(call).getNextStartedActivity());
    }
}
