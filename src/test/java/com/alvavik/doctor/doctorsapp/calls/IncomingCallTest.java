package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.VideoActivity.IncomingCallScreenActivity;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.communication.VideoConferenceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class IncomingCallTest extends CallsTestSupport {

    /** The ringing screen as the push for patient's call would open it. */
    private IncomingCallScreenActivity ring(String patientId) {
        prefs().edit().putString("title", "Meera Das").commit();
        // the phone is locked while it rings
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), IncomingCallScreenActivity.class)
                .putExtra("ComplaintId", "7801").putExtra("PatientId", patientId).putExtra("SpecialistID", "12")
                .putExtra("Option", "Call").putExtra("CALER_NAME", "Meera Das");
        IncomingCallScreenActivity screen = Robolectric.buildActivity(IncomingCallScreenActivity.class, push).setup().get();
        assertEquals("Meera Das", ((TextView) screen.findViewById(R.id.remoteUser)).getText().toString());
        return screen;
    }

    @Test
    public void answeringOpensTheCallAndMarksTheAppointment() {
        IncomingCallScreenActivity screen = ring("78");
        screen.findViewById(R.id.answerButton).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoConferenceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FromPush", false));
        assertEquals(1, next.getIntExtra("CALL_TYPE", 0));
        assertTrue(screen.isFinishing());
        waitFor(() -> call("active") != null);
        synchronized (backend.store()) {
            assertEquals(2, backend.store().find("appointments", "AppointmentID", "502").get("apptStatus").getAsInt());
        }
    }

    @Test
    public void decliningEndsTheCallAndGoesHome() {
        IncomingCallScreenActivity screen = ring("78");
        screen.findViewById(R.id.declineButton).performClick();

        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7801, call("declined").get("ComplaintID").getAsInt());
        assertNull(call("active"));
    }

    @Test
    public void aRefusedDeclineKeepsRingingUntilTheTimeout() {
        IncomingCallScreenActivity screen = ring("79"); // no call of patient 79 on the stand-in
        screen.findViewById(R.id.declineButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> true);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Missed Call", ((TextView) screen.findViewById(R.id.timer)).getText().toString());
    }
}
