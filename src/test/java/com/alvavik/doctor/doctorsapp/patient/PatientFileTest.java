/*
 * Tests the complaints list and the patient case file through Robolectric against the test
 * backend. Screens receive their context from static Configuration fields (appointment, patient,
 * complaint, date), which selectAppointment resets before every test and which individual tests
 * override. openCaseFile builds the case file with the extras a complaint tap passes and keeps its
 * controller in caseFile. page switches the ViewPager and waits for that fragment's view, while
 * firstRow, boxes and box read list rows and checkboxes. Saves go through clickRipple on the
 * rv_update control and are checked through toasts and rows in the backend store.
 */
package com.alvavik.doctor.doctorsapp.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorComplaintsActivity;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPatientHistoryActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The patient file: complaints, the case file's tabs, the history and the examination, against the stand-in. */
public class PatientFileTest extends BackendTestSupport {
    /**
     * The most recent case file's controller, kept so a test can take that activity through pause,
     * stop and destroy; static because openCaseFile is static.
     */
    private static ActivityController<DoctorPatientHistoryActivity> caseFile;

    @Before
    public void selectAppointment() {
        // Default selection: appointment 501, patient 77 and complaint 901, with no selected date,
        // so the case file takes its date from elsewhere unless a test sets one.
        Configuration.Selected_appointment_id = "501";
        Configuration.Selected_appointment_patient_name = "Ravi Kumar";
        Configuration.Selected_date = "";
        select("77", "901", "Fever, Cough, Head Ache");
    }

    @Test
    public void appointmentShowsComplaintsAndATapOpensTheCaseFile() {
        Configuration.Selected_appointment_id = "";
        Configuration.Selected_appointment_patient_name = "";
        // This test starts from the main screen, so it signs in; it clears the appointment fields
        // first so the selection comes from the tapped appointment.
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView appointments = main.findViewById(R.id.patient_list);
        waitFor(() -> appointments.getAdapter() != null && appointments.getAdapter().getItemCount() == 3);
        // Measures and lays out the list at a fixed size, without which there would be no view
        // holder at position 0 to click.
        appointments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        appointments.layout(0, 0, 1080, 1920);
        appointments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_app_complaints_btn).performClick();
        Intent tapped = shadowOf(main).getNextStartedActivity();
        assertEquals(DoctorComplaintsActivity.class.getName(), tapped.getComponent().getClassName());

        DoctorComplaintsActivity activity = Robolectric.buildActivity(DoctorComplaintsActivity.class, tapped).setup().get();
        ListView list = activity.findViewById(R.id.complaint_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.header_text)).getText().toString());
        // getView with a null convertView inflates a fresh row for position 1, independent of
        // anything on screen.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Pain in both knees in the mornings", text(row, R.id.lblName));
        assertEquals("14-05-2030 10:12 AM", text(row, R.id.lblTimeStamp));

        // The click starts the case file with complaint 902 and also writes the patient and
        // complaint into Configuration, as the checks below show.
        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorPatientHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("902", next.getStringExtra("ComplaintID"));
        assertEquals("true", next.getStringExtra("MedAtHome"));
        assertEquals("77", Configuration.Selected_patient_id);
        assertEquals("Joint Pain", Configuration.Selected_complaint);
    }

    @Test
    public void caseFileTabsShowThePatientsData() {
        DoctorPatientHistoryActivity activity = openCaseFile("2030-05-14T10:05:00");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The case file has fifteen tabs, indexes 0 to 14; the tabs checked below are addressed by
        // these indexes.
        assertEquals(15, pager.getAdapter().getCount());
        assertEquals("Urine Analyser", pager.getAdapter().getPageTitle(14));
        // The date passed as an extra is shown as day-month-year with a 12-hour clock.
        assertEquals("14-05-2030 10:05 AM", ((TextView) activity.findViewById(R.id.lblTimeStamp)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floatingOptions).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prescription_btn).getVisibility());

        View details = page(pager, 0);
        // Tab data loads asynchronously, so the history field is polled until it is filled.
        waitFor(() -> !text(details, R.id.histor_of_illness).isEmpty());
        assertEquals("Fever since 3 days, worse at night", text(details, R.id.histor_of_illness));
        assertEquals("Walks daily", text(details, R.id.excercise));

        assertEquals("72", text(firstRow(page(pager, 1), R.id.vitals_list), R.id.txtWeight));
        assertEquals("Blood test report", text(firstRow(page(pager, 3), R.id.record_list), R.id.lblRecordName));
        assertEquals("Viral fever", text(firstRow(page(pager, 4), R.id.record_list), R.id.lblDiagnostics));
        View allergy = page(pager, 5);
        waitFor(() -> !text(allergy, R.id.allergy_name).isEmpty());
        // Each allergy is written followed by a newline, so two allergies give two line breaks
        // including the last.
        assertEquals("Peanuts\nDust\n", text(allergy, R.id.allergy_name));
        assertEquals("140", text(firstRow(page(pager, 6), R.id.blood_glucose_list), R.id.row_blood_glucose_rbs));
        assertEquals("13.2", text(firstRow(page(pager, 7), R.id.blood_investigation_list), R.id.blood_investigation_hb));
        assertEquals("212", text(firstRow(page(pager, 8), R.id.cholestrol_list), R.id.cholestrol_total));
        assertEquals("Paracetamol 500 mg", text(firstRow(page(pager, 9), R.id.drugs_list), R.id.drug_name));
        assertEquals("ECG 12-lead", text(firstRow(page(pager, 10), R.id.ecg_list), R.id.lblRecordName));
        View family = page(pager, 11);
        waitFor(() -> !text(family, R.id.family_layout).isEmpty());
        assertEquals("Diabetes\nHypertension\n", text(family, R.id.family_layout));
        View semi = page(pager, 13);
        waitFor(() -> !text(semi, R.id.semi_glucose).isEmpty());
        assertEquals("112 mg/dL", text(semi, R.id.semi_glucose));
        // A semi-auto reading with no value has its row hidden instead of shown blank.
        assertEquals(View.GONE, semi.findViewById(R.id.s_iron).getVisibility());
        assertEquals("Trace", text(firstRow(page(pager, 14), R.id.urine_analyser_list), R.id.urine_prbtn));
    }

    @Test
    public void readingsTakenAtNoonShowPM() {
        // Moves the stored vitals reading to hour 12; both rows below must show it as PM, not AM.
        backend.store().find("vitals", "ComplaintID", "901").addProperty("CreatedDate", "2030-05-14T12:15:00");
        ViewPager pager = openCaseFile(null).findViewById(R.id.viewpager);
        assertEquals("14-05-2030 12:15 PM", text(firstRow(page(pager, 7), R.id.blood_investigation_list), R.id.blood_investigation_created_date));
        assertEquals("14-05-2030 12:15 PM", text(firstRow(page(pager, 14), R.id.urine_analyser_list), R.id.urine_created_date));
    }

    @Test
    public void prescriptionLinkWithoutSchemeOpensOverHttps() {
        // Replaces the GetPrescription reply with one whose File value has no URL scheme.
        backend.on("SpecialistMobileData", "GetPrescription", r -> "[{\"File\": \"www.clinic-portal.example/rx_901.pdf\", "
                + "\"ReportComment\": \"Rest\", \"DiagnosticReport\": \"Viral fever\", \"PatientID\": 77}]");
        DoctorPatientHistoryActivity activity = openCaseFile(null);
        firstRow(page(activity.findViewById(R.id.viewpager), 4), R.id.record_list).findViewById(R.id.btnView).performClick();
        assertEquals("https://www.clinic-portal.example/rx_901.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void historyTicksHoldWhenRowsAreShownAgain() {
        View details = page(openCaseFile(null).findViewById(R.id.viewpager), 0);
        // The history grid lays out seven checkboxes once its data has arrived.
        waitFor(() -> boxes(details).size() == 7);
        RecyclerView grid = details.findViewById(R.id.rv_patient);
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(1); // Diabetes, stored ticked
        CheckBox diabetes = row.itemView.findViewById(R.id.cb_name);
        grid.getAdapter().bindViewHolder(row, 0); // scrolled: the row shows HTN
        grid.getAdapter().bindViewHolder(row, 1); // and Diabetes again
        // The stored tick survives the holder being rebound to another item and back.
        assertTrue(diabetes.isChecked());
        diabetes.performClick();
        grid.getAdapter().bindViewHolder(row, 1);
        // The doctor's own untick also survives a rebind, so tick state is kept per item, not in
        // the reused CheckBox.
        assertFalse(diabetes.isChecked());
    }

    @Test
    public void examinationRowShownAgainKeepsItsGridsHeaderAndTheDoctorsTicks() {
        View exam = page(openCaseFile(null).findViewById(R.id.viewpager), 2);
        // The examination lays out 33 checkboxes once its data has arrived.
        waitFor(() -> boxes(exam).size() == 33);
        box(exam, "Vaatikam").performClick();
        RecyclerView rows = exam.findViewById(R.id.rv_examination);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        rows.getAdapter().bindViewHolder(first, 0); // scrolled away and back
        assertEquals(1 + 8, ((ViewGroup) first.itemView).getChildCount()); // the header and a grid per sub-element
        assertEquals("Ashtasthana Pareekshana", text(first.itemView, R.id.txt_header));
        // Saves the examination with the changed tick; the rebind above must not have lost it.
        clickRipple(exam.findViewById(R.id.rv_update));
        waitFor(() -> "Patient details saved successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the save there is no stored module 8 row, the tick that was stored for Vaatikam
        // and then removed.
        assertTrue(backend.store().rows("patientModules", m -> m.get("ModuleID").getAsInt() == 8).isEmpty());
    }

    @Test
    public void aVisitAtNoonShowsAsPM() {
        Configuration.Selected_date = "2030-05-14T12:30:00";
        // Both ways of getting the visit time must format hour 12 as PM: the intent extra here,
        // and Configuration.Selected_date below when no extra is passed.
        TextView fromIntent = openCaseFile("2030-05-14T12:30:00").findViewById(R.id.lblTimeStamp);
        assertEquals("14-05-2030 12:30 PM", fromIntent.getText().toString());
        TextView fromSelection = openCaseFile(null).findViewById(R.id.lblTimeStamp);
        assertEquals("14-05-2030 12:30 PM", fromSelection.getText().toString());
    }

    @Test
    public void editedHistoryComesBackAfterReopening() {
        DoctorPatientHistoryActivity activity = openCaseFile(null);
        View details = page(activity.findViewById(R.id.viewpager), 0);
        waitFor(() -> boxes(details).size() == 7);
        // Before editing, the stored history shows this box ticked.
        assertTrue(box(details, "Diabetes").isChecked());
        ((EditText) details.findViewById(R.id.sleep)).setText("Sound");
        box(details, "Diabetes").performClick();
        box(details, "CVD").performClick();
        // Saves the edited sleep text and the two changed ticks in one request.
        clickRipple(details.findViewById(R.id.rv_update));
        waitFor(() -> "Patient details saved successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        activity.finish();

        View again = page(openCaseFile(null).findViewById(R.id.viewpager), 0);
        waitFor(() -> boxes(again).size() == 7);
        // The reopened case file shows the saved text, and the history text that was not edited is
        // kept.
        assertEquals("Sound", text(again, R.id.sleep));
        assertEquals("Fever since 3 days, worse at night", text(again, R.id.histor_of_illness));
        assertFalse(box(again, "Diabetes").isChecked());
        assertTrue(box(again, "CVD").isChecked());
        assertFalse(box(again, "HTN").isChecked());
    }

    @Test
    public void examinationShowsStoredTicksAndSavesTheDoctorsTicks() {
        DoctorPatientHistoryActivity activity = openCaseFile(null);
        View exam = page(activity.findViewById(R.id.viewpager), 2);
        waitFor(() -> boxes(exam).size() == 33);
        assertTrue(box(exam, "Vaatikam").isChecked());
        assertEquals("Prakrithi", text(((RecyclerView) exam.findViewById(R.id.rv_examination)).getChildAt(1), R.id.txt_header));
        assertFalse(box(exam, "Krooram").isChecked());
        box(exam, "Vaatikam").performClick();
        box(exam, "Krooram").performClick();
        clickRipple(exam.findViewById(R.id.rv_update));
        waitFor(() -> "Patient details saved successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        activity.finish();

        View again = page(openCaseFile(null).findViewById(R.id.viewpager), 2);
        waitFor(() -> boxes(again).size() == 33);
        assertFalse(box(again, "Vaatikam").isChecked());
        assertTrue(box(again, "Krooram").isChecked());
        // the Prakrithi tick stays, and the history's ticks are not touched by the examination save
        assertEquals(1, backend.store().rows("patientModules", m -> m.get("ModuleID").getAsInt() == 26).size());
        assertEquals(1, backend.store().rows("patientModules", m -> m.get("ModuleID").getAsInt() == 2).size());
    }

    @Test
    public void appointmentWithoutComplaintsShowsNoRecords() {
        // Appointment 601 has no complaints, so the list stays hidden and the no-data layout
        // shows.
        Configuration.Selected_appointment_id = "601";
        DoctorComplaintsActivity activity = Robolectric.buildActivity(DoctorComplaintsActivity.class).setup().get();
        waitFor(() -> "No records found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.complaint_list).getVisibility());
    }

    @Test
    public void patientWithoutHistoryShowsAnEmptyFormAndNoTicks() {
        Configuration.Selected_appointment_patient_name = "John Peter";
        // Patient 79 with complaint 904, who has no stored history.
        select("79", "904", "Loss Of Appetite");
        DoctorPatientHistoryActivity activity = openCaseFile(null);
        View details = page(activity.findViewById(R.id.viewpager), 0);
        waitFor(() -> boxes(details).size() == 7);
        // The date comes from complaint 904 even though no date extra is passed.
        assertEquals("10-02-2024 08:50 AM", ((TextView) activity.findViewById(R.id.lblTimeStamp)).getText().toString());
        assertEquals("", text(details, R.id.histor_of_illness));
        for (CheckBox box : boxes(details)) {
            assertFalse(box.isChecked());
        }
        // The save control stays visible on the empty form, so a first history can be entered.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rv_update).getVisibility());
    }

    @Test
    public void saveForAComplaintOfAnotherPatientIsRefused() {
        // Pairs complaint 904 with patient 77; the complaint does not belong to that patient.
        select("77", "904", "Loss Of Appetite");
        DoctorPatientHistoryActivity activity = openCaseFile(null);
        View details = page(activity.findViewById(R.id.viewpager), 0);
        waitFor(() -> boxes(details).size() == 7);
        ((EditText) details.findViewById(R.id.histor_of_illness)).setText("Not his complaint");
        clickRipple(details.findViewById(R.id.rv_update));
        waitFor(() -> "Details not saved: no such complaint for this patient".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The refused save leaves no history row for complaint 904.
        assertTrue(backend.store().rows("patientHistory", h -> h.get("ComplaintID").getAsInt() == 904).isEmpty());
    }

    @Test
    public void caseFileDateInTheNoonHourReadsPm() {
        // Moves the complaint's own date to hour 12 so the header date, taken from it, must read
        // PM.
        backend.store().find("complaints", "ComplaintID", "901").addProperty("CreatedDate", "2030-05-14T12:30:00");
        DoctorPatientHistoryActivity activity = openCaseFile(null);
        TextView date = activity.findViewById(R.id.lblTimeStamp);
        // Waits until the date has loaded before checking its exact text.
        waitFor(() -> date.getText().toString().startsWith("14-05-2030"));
        assertEquals("14-05-2030 12:30 PM", date.getText().toString());
    }

    @Test
    public void leavingTheCaseFileBeforeEmptyRepliesArriveDoesNotCrash() {
        select("79", "904", "Loss Of Appetite");
        CountDownLatch leave = new CountDownLatch(1);
        // the vitals reply (none for this patient) comes once the user has left; the other tabs' requests queue behind it
        backend.on("SpecialistMobileData", "GetPatientvitals", r -> {
            // The reply is held back until the activity has been destroyed.
            leave.await();
            // A blank body stands for a reply with no data.
            return " ";
        });
        ViewPager pager = openCaseFile(null).findViewById(R.id.viewpager);
        // Showing these tabs starts their requests, which queue behind the held reply.
        for (int tab : new int[]{5, 6, 14}) {
            page(pager, tab);
        }
        // The activity is fully destroyed before any reply is let through.
        caseFile.pause().stop().destroy();
        leave.countDown();
        AtomicBoolean answered = new AtomicBoolean();
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this marker runs only after
        // the tasks queued before it have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
        waitFor(answered::get);
        // Runs the main-thread callbacks those tasks posted against the destroyed screen; the test
        // passes if none of them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(String patientId, String complaintId, String complaint) {
        Configuration.Selected_patient_id = patientId;
        Configuration.Selected_complaint_id = complaintId;
        Configuration.Selected_complaint = complaint;
    }

    /** The case file as a complaint tap opens it. */
    private static DoctorPatientHistoryActivity openCaseFile(String date) {
        // Passes the same extras a complaint tap passes, with "false" for MedAtHome.
        Intent intent = new Intent().putExtra("ComplaintID", Configuration.Selected_complaint_id)
                .putExtra("PatientID", Configuration.Selected_patient_id).putExtra("MedAtHome", "false");
        if (date != null) {
            intent.putExtra("selected_Date", date);
        }
        ActivityController<DoctorPatientHistoryActivity> controller =
                Robolectric.buildActivity(DoctorPatientHistoryActivity.class, intent.setClassName(
                        "com.alvavik.doctor", DoctorPatientHistoryActivity.class.getName())).setup();
        caseFile = controller;
        return controller.get();
    }

    private static View page(ViewPager pager, int position) {
        // Switches without smooth scrolling so the page is selected at once.
        pager.setCurrentItem(position, false);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Polls until the fragment for that position has created its view.
        waitFor(() -> adapter.getItem(position).getView() != null);
        return adapter.getItem(position).getView();
    }

    private static View firstRow(View page, int listId) {
        ListView list = page.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Inflates the first row fresh with a null convertView, after waiting for at least one
        // item.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickRipple(View ripple) {
        ripple.performClick();
        // Advances the main looper by 300 ms so that click handling posted with a delay, such as
        // after a ripple, also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static CheckBox box(View root, String label) {
        for (CheckBox box : boxes(root)) {
            if (box.getText().toString().equals(label)) {
                return box;
            }
        }
        // Fails with the missing label in the message when no checkbox carries that text.
        throw new AssertionError("no box " + label);
    }

    /** The checkboxes on screen, laid out by the grids. */
    private static List<CheckBox> boxes(View root) {
        List<CheckBox> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    /**
     * Walks the tree depth-first in child order, so boxes come back in the order they are laid
     * out.
     */
    private static void collect(View view, List<CheckBox> found) {
        if (view instanceof CheckBox) {
            found.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
