package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.communication.VideoConferenceActivity;
import com.alvavik.doctor.doctorsapp.customlibs.AppPreferences;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddSpecialistTest extends CallsTestSupport {

    @Test
    public void tappingADoctorBringsThemIntoTheCall() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setMultiVCEnabled(1);
        JSONObject session = new JSONObject(WebServiceLogin.WebserviceAuthenticateUser(
                "{\"doctorid\":\"12\",\"Patientid\":\"78\",\"AppointmentID\":\"502\",\"ComplaintID\":\"7801\"}", "StartVideoConference"));
        String first = session.getString("Sessionid");
        prefs().edit().putString("sessionID", first).putString("tokenID", session.getString("TokenId"))
                .putString("pushPatientName", "Meera Das").putString("pushPatientId", "78").commit();
        VideoConferenceActivity call = Robolectric.buildActivity(VideoConferenceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoConferenceActivity.class).putExtra("CALL_TYPE", 2)).setup().get();

        call.findViewById(R.id.btn_add_specialist).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_doctors);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getChildCount());
        assertEquals("Dr. Vikram Menon", ((TextView) list.getChildAt(0).findViewById(R.id.doctor_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.book_btn).performClick();
        waitFor(() -> !first.equals(prefs().getString("sessionID", first)));
        synchronized (backend.store()) {
            assertEquals(prefs().getString("sessionID", ""), call("active").get("Sessionid").getAsString());
            assertTrue(call("active").getAsJsonArray("Participants").contains(new JsonPrimitive("14")));
        }
        assertNotEquals(true, dialog.isShowing());
    }
}
