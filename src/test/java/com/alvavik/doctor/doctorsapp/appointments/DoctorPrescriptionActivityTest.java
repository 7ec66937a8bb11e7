package com.alvavik.doctor.doctorsapp.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPrescriptionActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.config.DatabaseHandler;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class DoctorPrescriptionActivityTest extends BackendTestSupport {

    @Before
    public void selectPatient() {
        Configuration.Specialist_id = "12";
        Configuration.Selected_patient_id = "79";
        Configuration.Selected_appointment_patient_name = "John Peter";
        Configuration.Selected_complaint_id = "9001";
        Configuration.Selected_complaint = "Joint pain";
    }

    @Test
    public void prescriptionWithTwoLinesIsUploadedForThePatientAndComplaint() throws Exception {
        DoctorPrescriptionActivity activity = Robolectric.buildActivity(DoctorPrescriptionActivity.class).setup().get();
        addLine(activity, "Ashwagandha churna", "5 g twice daily", "100 g", "after food");
        addLine(activity, "Mahanarayan oil", "apply at night", "1 bottle", "");
        type(activity, R.id.et_diagnosis, "Sandhivata");
        type(activity, R.id.et_prescription, "Warm water only");
        click(activity, R.id.rv_submit);
        waitFor(activity::isFinishing);

        assertEquals("Prescription submitted successfully", ShadowToast.getTextOfLatestToast());
        List<JsonObject> rows = backend.store().rows("prescriptions", r -> r.get("PatientID").getAsString().equals("79")
                && r.get("ComplaintID").getAsString().equals("9001"));
        assertEquals(1, rows.size());
        assertEquals("Sandhivata", rows.get(0).get("DiagnosticReport").getAsString());
        assertTrue(rows.get(0).get("ReportComment").getAsString().startsWith(
                "1. Ashwagandha churna, Dosage: 5 g twice daily, Quantity: 100 g, Remarks: after food\n2. Mahanarayan oil"));
        String file = rows.get(0).get("File").getAsString();
        assertTrue(file.startsWith(backend.rootUrl()));
        byte[] pdf = backend.store().file(file.substring(backend.rootUrl().length() - 1));
        assertTrue(new String(pdf, "US-ASCII").startsWith("%PDF-"));
        assertTrue(new DatabaseHandler(activity).getAllPrescriptions("9001").isEmpty());
    }

    @Test
    public void draftLinesAreAddedAndDeletedAndKept() {
        DoctorPrescriptionActivity activity = Robolectric.buildActivity(DoctorPrescriptionActivity.class).setup().get();
        click(activity, R.id.rv_add);
        assertEquals("Enter the medicine name", ShadowToast.getTextOfLatestToast());
        addLine(activity, "Triphala", "1 tsp", "", "");
        addLine(activity, "Guggulu", "2 tabs", "30", "");
        RecyclerView list = activity.findViewById(R.id.rv_medicines);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        DoctorPrescriptionActivity reopened = Robolectric.buildActivity(DoctorPrescriptionActivity.class).setup().get();
        RecyclerView kept = reopened.findViewById(R.id.rv_medicines);
        assertEquals(1, kept.getAdapter().getItemCount());
        assertEquals("Guggulu", new DatabaseHandler(reopened).getAllPrescriptions("9001").get(0).getMedicienName());
    }

    @Test
    public void rejectedUploadKeepsTheScreenAndDraft() {
        Configuration.Selected_patient_id = "999";
        DoctorPrescriptionActivity activity = Robolectric.buildActivity(DoctorPrescriptionActivity.class).setup().get();
        addLine(activity, "Triphala", "1 tsp", "", "");
        click(activity, R.id.rv_submit);
        waitFor(() -> "Prescription not submitted. Try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(1, new DatabaseHandler(activity).getAllPrescriptions("9001").size());
        assertEquals(0, backend.store().rows("prescriptions", r -> r.get("PatientID").getAsString().equals("999")).size());
    }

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
        assertNotNull(activity.findViewById(id));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
