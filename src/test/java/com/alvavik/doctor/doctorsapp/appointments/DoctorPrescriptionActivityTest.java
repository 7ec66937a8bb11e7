/*
 * Covers the prescription flow for one selected complaint. It goes through the case file's
 * prescription tab, DoctorPrescriptionActivity where medicine lines are drafted and submitted, and
 * the record shown back in the tab with its PDF. Draft lines stay in the local DatabaseHandler
 * under the complaint id until a submit succeeds, so they survive reopening the screen and a
 * refused upload. The screens read the selected appointment, patient and complaint from static
 * Configuration fields, which selectComplaint sets before each test.
 */
package com.alvavik.doctor.doctorsapp.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPatientHistoryActivity;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPrescriptionActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.config.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DoctorPrescriptionActivityTest extends BackendTestSupport {

    @Before
    public void selectComplaint() {
        // Static fields outlive a test, so setting all of them here gives each test complaint 904
        // of patient 79 unless the test overrides one.
        Configuration.Selected_appointment_id = "503";
        Configuration.Selected_appointment_patient_name = "John Peter";
        Configuration.Selected_patient_id = "79";
        Configuration.Selected_complaint_id = "904";
        Configuration.Selected_complaint = "Loss Of Appetite";
    }

    @Test
    public void prescriptionWithTwoLinesShowsInThePrescriptionTab() throws Exception {
        signIn();
        Intent intent = new Intent().setClassName("com.alvavik.doctor", DoctorPatientHistoryActivity.class.getName())
                .putExtra("ComplaintID", "904").putExtra("PatientID", "79").putExtra("MedAtHome", "false");
        ActivityController<DoctorPatientHistoryActivity> caseFile = Robolectric.buildActivity(DoctorPatientHistoryActivity.class, intent).setup();
        ViewPager pager = caseFile.get().findViewById(R.id.viewpager);
        // Page 4 of the case file is the prescription tab, and moving there without animation lets
        // its fragment be created.
        pager.setCurrentItem(4, false);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        waitFor(() -> pages.getItem(4).getView() != null);
        View tab = pages.getItem(4).getView();
        // The tab starts with its no-data view, so the record seen later is the one submitted
        // here.
        waitFor(() -> tab.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        caseFile.get().findViewById(R.id.prescription_btn).performClick();
        Intent started = shadowOf(caseFile.get()).getNextStartedActivity();
        assertEquals(DoctorPrescriptionActivity.class.getName(), started.getComponent().getClassName());
        // Stopping the case file while the prescription screen is in front lets the later restart
        // reload the tab, as on a real return.
        caseFile.pause().stop();
        DoctorPrescriptionActivity activity = Robolectric.buildActivity(DoctorPrescriptionActivity.class, started).setup().get();
        addLine(activity, "Ashwagandha churna", "5 g twice daily", "100 g", "after food");
        // Empty strength and remarks are left out of the line's text, as the expected record below
        // shows.
        addLine(activity, "Hingvashtak churna", "1 tsp before meals", "", "");
        type(activity, R.id.et_diagnosis, "Agnimandya");
        type(activity, R.id.et_prescription, "Light warm food");
        click(activity, R.id.rv_submit);
        waitFor(activity::isFinishing);
        assertEquals("Prescription submitted successfully", ShadowToast.getTextOfLatestToast());
        // A successful submit removes the complaint's draft lines from the local database.
        assertTrue(new DatabaseHandler(activity).getAllPrescriptions("904").isEmpty());

        caseFile.restart().start().resume();
        ListView list = tab.findViewById(R.id.record_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // Lines are numbered in the order they were added, and each part carries its label. The
        // free-text prescription follows on its own line, and the diagnosis goes to a separate
        // view.
        assertEquals("1. Ashwagandha churna, Dosage: 5 g twice daily, Quantity: 100 g, Remarks: after food\n"
                + "2. Hingvashtak churna, Dosage: 1 tsp before meals\nLight warm food", ((TextView) row.findViewById(R.id.lblPrescription)).getText().toString());
        assertEquals("Agnimandya", ((TextView) row.findViewById(R.id.lblDiagnostics)).getText().toString());
        row.findViewById(R.id.btnView).performClick();
        String file = shadowOf(caseFile.get()).getNextStartedActivity().getDataString();
        assertTrue(file.startsWith(backend.rootUrl()));
        // The root URL ends in a slash, as the image URL in ProfileTest shows, so cutting one
        // character before its length leaves the stored file's path with its leading slash. The
        // stored bytes must begin with the PDF header.
        assertTrue(new String(backend.store().file(file.substring(backend.rootUrl().length() - 1)), "US-ASCII").startsWith("%PDF-"));
    }

    @Test
    public void draftLinesAreAddedAndDeletedAndKept() {
        DoctorPrescriptionActivity activity = Robolectric.buildActivity(DoctorPrescriptionActivity.class).setup().get();
        // Adding with an empty medicine name is refused with a toast and adds no line, so the two
        // lines below are the only ones.
        click(activity, R.id.rv_add);
        assertEquals("Enter the medicine name", ShadowToast.getTextOfLatestToast());
        addLine(activity, "Triphala", "1 tsp", "", "");
        addLine(activity, "Guggulu", "2 tabs", "30", "");
        RecyclerView list = activity.findViewById(R.id.rv_medicines);
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting asks for confirmation. The 300 ms idle lets the dialog show, and the positive
        // button confirms it before the count drops to one.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // A fresh screen reloads the draft from the local database. Only Guggulu is kept, since
        // Triphala at position 0 was deleted.
        DoctorPrescriptionActivity reopened = Robolectric.buildActivity(DoctorPrescriptionActivity.class).setup().get();
        RecyclerView kept = reopened.findViewById(R.id.rv_medicines);
        assertEquals(1, kept.getAdapter().getItemCount());
        assertEquals("Guggulu", new DatabaseHandler(reopened).getAllPrescriptions("904").get(0).getMedicienName());
    }

    @Test
    public void uploadForAComplaintOfAnotherPatientIsRefusedAndTheDraftKept() {
        // Complaint 901 belongs to another patient, so the backend refuses the upload.
        Configuration.Selected_complaint_id = "901";
        DoctorPrescriptionActivity activity = Robolectric.buildActivity(DoctorPrescriptionActivity.class).setup().get();
        addLine(activity, "Triphala", "1 tsp", "", "");
        click(activity, R.id.rv_submit);
        waitFor(() -> "Prescription not submitted. Try again".equals(ShadowToast.getTextOfLatestToast()));
        // A failed submit keeps the screen open and keeps the local draft line.
        assertFalse(activity.isFinishing());
        assertEquals(1, new DatabaseHandler(activity).getAllPrescriptions("901").size());
        // No row for patient 79 reached the backend's prescriptions table.
        assertEquals(0, backend.store().rows("prescriptions", r -> r.get("PatientID").getAsString().equals("79")).size());
    }

    /**
     * Fills the four fields of one line and adds it. Empty strings leave the optional fields
     * blank.
     */
    private static void addLine(DoctorPrescriptionActivity activity, String name, String dosage, String strength, String remarks) {
        type(activity, R.id.et_medicine_name, name);
        type(activity, R.id.et_dosage, dosage);
        type(activity, R.id.et_strength, strength);
        type(activity, R.id.et_remarks, remarks);
        click(activity, R.id.rv_add);
    }

    private static void type(DoctorPrescriptionActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(DoctorPrescriptionActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Advancing the main looper by 300 ms runs work posted with a short delay as well as
        // pending work, so the click's effects have happened before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
