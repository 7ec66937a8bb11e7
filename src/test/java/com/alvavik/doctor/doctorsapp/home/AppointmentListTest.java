/*
 * Exercises the home screen's appointment list against the backend. Signing in and building
 * MainActivity loads three appointments in accept, accepted and consulted states, and search
 * narrows them. Other tests accept or reject the first row and rebuild home to see the change,
 * rebind a row to another appointment, and use the fragment's ListView list. They also open
 * complaints from an appointment notification, log out, and cover an empty list, a reply that
 * arrives after home is destroyed, and home without a stored login. rowText lays the RecyclerView
 * out before reading, since view holders exist only after layout.
 */
package com.alvavik.doctor.doctorsapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorComplaintsActivity;
import com.alvavik.doctor.doctorsapp.activities.login.DoctorLoginActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.fragments.availablity.DoctorAppointmentListFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AppointmentListTest extends BackendTestSupport {

    private MainActivity openHome() {
        // signIn must come first; without a stored login home goes to the login screen, as the
        // last test checks.
        signIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.patient_list);
    }

    private static String rowText(MainActivity main, int position, int id) {
        RecyclerView list = list(main);
        // EXACTLY specs give the list a fixed phone-sized area; without measure and layout
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // An invisible or gone view reads as "", so a test can assert a hidden field by expecting
        // an empty string.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static boolean started(MainActivity main, Class<?> target) {
        // Pops the next started intent, so each call uses one up; a null intent or one with no
        // component gives false.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName());
    }

    @Test
    public void homeListsTheSpecialistsAppointmentsAndSearchesThem() {
        MainActivity main = openHome();
        // The adapter is set only once the load arrives, so both null and the count are checked.
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 3);
        assertEquals("Ravi Kumar", rowText(main, 0, R.id.row_patientname));
        // Row 0 still awaits acceptance, row 1 is accepted with a follow-up, and row 2 is
        // consulted.
        assertEquals("Accept", rowText(main, 0, R.id.acceptBtn));
        assertEquals("Accepted", rowText(main, 1, R.id.consultedBtn));
        assertEquals("Follow-Up Date: 2030-06-15", rowText(main, 1, R.id.followup_date));
        assertEquals("Consulted", rowText(main, 2, R.id.consultedBtn));

        ((EditText) main.findViewById(R.id.edt_search)).setText("meera");
        // The search text is lower case, so the one-row result shows that matching ignores case.
        waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        assertEquals("Meera Das", rowText(main, 0, R.id.row_patientname));
    }

    @Test
    public void aRecycledRowWithAnUnreadableDateActsForItsOwnAppointment() {
        // Appointment 503's date is replaced with a shorter value before home loads, so its row
        // must cope with a date it cannot fully read.
        backend.store().find("appointments", "AppointmentID", "503").addProperty("AppointmentDate", "2024-02-10");
        MainActivity main = openHome();
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 3);
        // Called only for its layout side effect, so the view holder at position 0 exists.
        rowText(main, 0, R.id.row_patientname);
        RecyclerView.ViewHolder row = list(main).findViewHolderForAdapterPosition(0); // Ravi Kumar's, with accept
        // Binding position 2 into the holder first bound for position 0 mirrors a scroll recycling
        // it; the checks then require each field to be rewritten rather than left from row 0.
        list(main).getAdapter().bindViewHolder(row, 2); // scrolled: it now shows John Peter's, consulted
        assertEquals("09:00 AM", ((TextView) row.itemView.findViewById(R.id.row_appointment_date_time)).getText().toString());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.acceptBtn).getVisibility());
        row.itemView.findViewById(R.id.row_app_complaints_btn).performClick();
        // The click must select 503, the appointment now bound, not the first row's.
        assertEquals("503", Configuration.Selected_appointment_id);
    }

    @Test
    public void appointmentListSearchNarrowsTheRowsAndAnEmptySearchShowsAll() {
        MainActivity main = openHome();
        DoctorAppointmentListFragment fragment = new DoctorAppointmentListFragment();
        // commitNow adds the fragment at once, so its view exists when the next line reads it.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView rows = fragment.getView().findViewById(R.id.patient_list);
        EditText search = fragment.getView().findViewById(R.id.edt_search);
        waitFor(() -> rows.getAdapter() != null);
        // typed again until it holds, as the list loads twice (the refresh spinner's load)
        waitFor(() -> { search.setText("meera"); return rows.getAdapter().getCount() == 1; });
        assertEquals("Meera Das", name(rows, 0));
        // Clearing the search must bring back all three rows, with the first one first again.
        waitFor(() -> { search.setText(""); return rows.getAdapter().getCount() == 3; });
        assertEquals("Ravi Kumar", name(rows, 0));
    }

    private static String name(ListView rows, int position) {
        // Gets a freshly built row from the adapter with no recycled view, so no layout is needed.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.row_patientname)).getText().toString();
    }

    @Test
    public void acceptedAppointmentShowsAcceptedOnReturn() {
        MainActivity main = openHome();
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 3);
        list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acceptBtn).performClick();
        waitFor(() -> "Appointment accepted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting starts MainActivity again, so a new home is built below to read the updated
        // list.
        waitFor(() -> started(main, MainActivity.class));

        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(back).getAdapter() != null && list(back).getAdapter().getItemCount() == 3);
        // The count stays three and row 0 now reads Accepted.
        assertEquals("Accepted", rowText(back, 0, R.id.consultedBtn));
    }

    @Test
    public void rejectedAppointmentLeavesTheList() {
        MainActivity main = openHome();
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 3);
        list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rejectBtn).performClick();
        waitFor(() -> "Appointment cancelled successfully".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rejected appointment is gone, leaving two rows, with what was the second now first.
        waitFor(() -> list(back).getAdapter() != null && list(back).getAdapter().getItemCount() == 2);
        assertEquals("Meera Das", rowText(back, 0, R.id.row_patientname));
    }

    @Test
    public void anAppointmentNoticeOpensThatAppointmentsComplaints() {
        MainActivity main = openHome();
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 3);
        // Opening this row first selects appointment 502, so the check below shows the notice's
        // appointment 501 wins over the earlier selection.
        list(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.row_app_complaints_btn).performClick(); // Meera Das, 502
        Map<String, String> data = new HashMap<>();
        data.put("type", "Appointment");
        data.put("AppointmentID", "501");
        data.put("PatientName", "Ravi Kumar");

        // push returns the posted notification; its content intent's saved intent is what a tap
        // would open.
        Intent opened = shadowOf(push(data).contentIntent).getSavedIntent();
        DoctorComplaintsActivity complaints = Robolectric.buildActivity(DoctorComplaintsActivity.class, opened).setup().get();
        assertEquals("Ravi Kumar", ((TextView) complaints.findViewById(R.id.header_text)).getText().toString());
        ListView rows = complaints.findViewById(R.id.complaint_list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount()); // 901 and 902
    }

    @Test
    public void logoutClearsTheIdentityAndOpensLogin() {
        MainActivity main = openHome();
        main.findViewById(R.id.rv_logout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog's positive button must start the login screen.
        waitFor(() -> started(main, DoctorLoginActivity.class));
        // Default "x" means reading "" shows the key was written empty rather than left out.
        assertEquals("", main.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("SPECIALISTID", "x"));
        assertEquals("false", main.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("logged", ""));
    }

    @Test
    public void noAppointmentsSaysNoRecords() {
        // The table array is emptied in place, so the backend has no appointments to return.
        JsonArray appointments = backend.store().table("appointments");
        while (appointments.size() > 0) {
            appointments.remove(0);
        }
        MainActivity main = openHome();
        waitFor(() -> "No records found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void leavingBeforeAnEmptyListArrivesKeepsTheAppRunning() {
        CountDownLatch left = new CountDownLatch(1);
        // The handler blocks the task-list request until the latch opens, so the reply can come
        // only after the first home is destroyed.
        backend.on("SpecialistMobileData", "SpecialistTaskList", request -> {
            left.await();
            return "[]";
        });
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Releasing the latch lets the empty reply arrive with no live activity to receive it.
        left.countDown();

        // A second home must still load and show the no-data view, showing the late reply did not
        // stop the app.
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "No records found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, back.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void withoutAStoredLoginHomeGoesToLogin() {
        // No signIn here, so there is no stored login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DoctorLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
