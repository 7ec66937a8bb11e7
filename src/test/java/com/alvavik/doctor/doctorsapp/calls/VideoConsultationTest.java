package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.communication.VideoConferenceActivity;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;
import com.alvavik.doctor.doctorsapp.customlibs.AppPreferences;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoConsultationTest extends CallsTestSupport {

    /** What the case file's "Consult now" does after the bandwidth check. */
    private VideoConferenceActivity startConsultation() throws Exception {
        JSONObject session = new JSONObject(WebServiceLogin.WebserviceAuthenticateUser(
                "{\"doctorid\":\"12\",\"Patientid\":\"78\",\"AppointmentID\":\"502\",\"ComplaintID\":\"7801\",\"KioskID\":\"3\"}",
                "StartVideoConference"));
        prefs().edit().putString("sessionID", session.getString("Sessionid")).putString("tokenID", session.getString("TokenId"))
                .putString("pushPatientName", "Meera Das").putString("pushComplaintID", "7801")
                .putString("pushPatientId", "78").putString("pushAppointmentID", "502").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoConferenceActivity.class)
                .putExtra("FromPush", false).putExtra("selected_Date", "15-05-2030 11:00 AM").putExtra("CALL_TYPE", 2);
        return Robolectric.buildActivity(VideoConferenceActivity.class, intent).setup().get();
    }

    @Test
    public void consultationIsRecordedAndEndedBackToMain() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setRecordingEnabled(1);
        VideoConferenceActivity call = startConsultation();

        assertEquals("Meera Das", ((TextView) call.findViewById(R.id.txt_patient_name)).getText().toString());
        assertEquals(call("active").get("Sessionid").getAsString(), OpenTokConfig.SESSION_ID);
        waitFor(() -> call.findViewById(R.id.txt_recording).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, call.findViewById(R.id.btn_add_specialist).getVisibility());

        call.findViewById(R.id.btn_end_call).performClick();
        waitFor(() -> shadowOf(call).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        assertNull(call("active"));
        synchronized (backend.store()) {
            assertEquals("stopped", backend.store().table("archives").get(0).getAsJsonObject().get("Status").getAsString());
        }
    }

    @Test
    public void refusedEndCallKeepsTheCallScreen() throws Exception {
        VideoConferenceActivity call = startConsultation();
        synchronized (backend.store()) { // the patient hung up first
            backend.store().rows("calls", c -> true).forEach(c -> c.addProperty("Status", "ended"));
        }
        call.findViewById(R.id.btn_end_call).performClick();
        waitFor(() -> call.findViewById(R.id.btn_end_call).isEnabled());
        assertEquals("No call in progress", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(call).getNextStartedActivity());
    }
}
