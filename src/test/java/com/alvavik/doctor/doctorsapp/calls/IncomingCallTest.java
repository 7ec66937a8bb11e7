/*
 * Drives incoming video calls from start to end. pushRingingCall builds a data message from the
 * backend's ringing call and hands it to push, which gives back the notification the app posts.
 * open turns one of that notification's pending intents into the incoming call screen with the
 * keyguard locked. Answering, by the screen's button or the notification's first action, must
 * start the call screen with FromPush and call type 1 and finish the incoming screen; ending that
 * call returns home. Declining, by button or second action, returns home and leaves a declined
 * call, while a decline for a patient with no call keeps the screen.
 */
package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.VideoActivity.IncomingCallScreenActivity;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.communication.VideoConferenceActivity;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class IncomingCallTest extends CallsTestSupport {

    /** The server's data message for the call ringing at the stand-in, handed to the app: the notification it posts. */
    private Notification pushRingingCall(String patientId) {
        // Always reads patient 78's ringing row whatever patientId is, so passing another ID sends
        // real session, token and complaint values with an unknown patient.
        JsonObject ringing = call("ringing");
        Map<String, String> data = new HashMap<>();
        // Marks the message as a video call; AppointmentListTest sends "Appointment" for a
        // different notice.
        data.put("type", "VideoCall");
        data.put("SessionID", ringing.get("Sessionid").getAsString());
        data.put("TokenID", ringing.get("TokenId").getAsString());
        data.put("PatientID", patientId);
        data.put("PatientName", "Meera Das");
        data.put("ComplaintID", ringing.get("ComplaintID").getAsString());
        data.put("AppointmentID", ringing.get("AppointmentID").getAsString());
        data.put("SpecialistID", ringing.get("SpecialistID").getAsString());
        return push(data);
    }

    /** What Android opens for a notification's intent, on a locked phone. */
    private static IncomingCallScreenActivity open(PendingIntent intent) {
        // Locked before the activity is built, so the screen is created as on a locked phone.
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // getSavedIntent gives the intent wrapped inside the pending intent, which is built here
        // into the activity Android would open.
        return Robolectric.buildActivity(IncomingCallScreenActivity.class, shadowOf(intent).getSavedIntent()).setup().get();
    }

    private static IncomingCallScreenActivity ring(Notification notification) {
        // fullScreenIntent is the intent Android shows for a ringing call on a locked phone.
        IncomingCallScreenActivity screen = open(notification.fullScreenIntent);
        assertEquals("Meera Das", ((TextView) screen.findViewById(R.id.remoteUser)).getText().toString());
        return screen;
    }

    /** The call screen the answer started, then its End call: back home. */
    private void answeredThenEnded(IncomingCallScreenActivity screen, String sessionId) {
        // Popped without waiting, so the answer must already have started the call screen when
        // this runs.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoConferenceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FromPush", false));
        // An answered push gives call type 1; a call started from the case file carries 2, as
        // VideoConsultationTest checks.
        assertEquals(1, next.getIntExtra("CALL_TYPE", 0));
        assertTrue(screen.isFinishing());
        // The backend marks the call active only after the answer, so the test waits for the
        // active row before building the call screen.
        waitFor(() -> call("active") != null);

        VideoConferenceActivity call = Robolectric.buildActivity(VideoConferenceActivity.class, next).setup().get();
        assertEquals("Meera Das", ((TextView) call.findViewById(R.id.txt_patient_name)).getText().toString());
        // The static session ID must be the ringing call's, showing the call screen joined the
        // pushed session.
        assertEquals(sessionId, OpenTokConfig.SESSION_ID);
        call.findViewById(R.id.btn_end_call).performClick();
        waitFor(() -> shadowOf(call).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushedCallRingsAndAnsweringThenEndingEndsItAtTheStandIn() {
        // Read while the call is still ringing; after the answer the row moves to active and then
        // to ended.
        String session = call("ringing").get("Sessionid").getAsString();
        IncomingCallScreenActivity screen = ring(pushRingingCall("78"));
        screen.findViewById(R.id.answerButton).performClick();

        answeredThenEnded(screen, session);
        synchronized (backend.store()) {
            // Ending the answered call leaves appointment 502 with apptStatus 2.
            assertEquals(2, backend.store().find("appointments", "AppointmentID", "502").get("apptStatus").getAsInt());
        }
        // The ended row carries the same session, so the call that rang is the one that ended.
        assertEquals(session, call("ended").get("Sessionid").getAsString());
    }

    @Test
    public void theNotificationsAnswerActionAnswersAtOnce() {
        String session = call("ringing").get("Sessionid").getAsString();
        Notification notification = pushRingingCall("78");
        // The tests rely on this action order: index 0 is Answer and index 1 is Decline.
        assertEquals("Answer", notification.actions[0].title.toString());

        // The action's intent is opened with no button click, showing that it answers on its own.
        answeredThenEnded(open(notification.actions[0].actionIntent), session);
        assertEquals(session, call("ended").get("Sessionid").getAsString());
    }

    @Test
    public void theNotificationsDeclineActionDeclines() {
        Notification notification = pushRingingCall("78");
        assertEquals("Decline", notification.actions[1].title.toString());
        IncomingCallScreenActivity screen = open(notification.actions[1].actionIntent);

        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The declined row carries complaint 903, the one selected in setup.
        assertEquals(903, call("declined").get("ComplaintID").getAsInt());
    }

    @Test
    public void decliningEndsTheCallAndGoesHome() {
        IncomingCallScreenActivity screen = ring(pushRingingCall("78"));
        screen.findViewById(R.id.declineButton).performClick();

        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(903, call("declined").get("ComplaintID").getAsInt());
        // No active row is left, so declining never made the call active.
        assertNull(call("active"));
    }

    @Test
    public void aDeclineTheStandInRefusesKeepsTheScreen() {
        IncomingCallScreenActivity screen = ring(pushRingingCall("79")); // no call of patient 79 on the stand-in
        screen.findViewById(R.id.declineButton).performClick();
        drainTasks(); // the endcall request and its reply
        // Nothing started and the screen not finishing shows that a refused end-call request
        // leaves the ringing screen up.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
