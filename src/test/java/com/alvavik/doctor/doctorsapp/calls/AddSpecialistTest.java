/*
 * Checks the add-specialist flow inside a video call. Multi-party calls are enabled in preferences
 * and a call is started from the case file. The add-specialist dialog's doctor list is laid out
 * and its single row is tapped. The test then waits for the stored session ID to change and checks
 * that the dialog closed and that the backend's active call carries the new session and lists
 * participant 14.
 */
package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.communication.VideoConferenceActivity;
import com.alvavik.doctor.doctorsapp.customlibs.AppPreferences;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddSpecialistTest extends CallsTestSupport {

    @Test
    public void tappingADoctorBringsThemIntoTheCall() throws Exception {
        // Enabled before the call starts, so the call screen is created with the setting already
        // in place.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setMultiVCEnabled(1);
        VideoConferenceActivity call = startCallFromCaseFile();
        // Kept to detect the switch: the wait below ends once "sessionID" differs from this value.
        String first = prefs().getString("sessionID", "");

        call.findViewById(R.id.btn_add_specialist).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_doctors);
        // Robolectric runs no layout pass on its own, so the list is measured and laid out by
        // hand; without this getChildCount stays 0. The raw numbers act as measure specs with no
        // mode bits set.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getChildCount());
        assertEquals("Dr. Vikram Menon", ((TextView) list.getChildAt(0).findViewById(R.id.doctor_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.book_btn).performClick();
        // The default is first, so a missing key does not count as a change.
        waitFor(() -> !first.equals(prefs().getString("sessionID", first)));
        assertFalse(dialog.isShowing());
        // call() takes the same monitor again, which Java allows because monitors are reentrant;
        // holding it across both reads makes them see one state of the store.
        synchronized (backend.store()) {
            assertEquals(prefs().getString("sessionID", ""), call("active").get("Sessionid").getAsString());
            assertTrue(call("active").getAsJsonArray("Participants").contains(new JsonPrimitive("14")));
        }
    }
}
