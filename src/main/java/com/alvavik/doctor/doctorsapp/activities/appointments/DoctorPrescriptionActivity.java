/*
 * Edits a prescription for one complaint as a local draft and uploads it as a generated PDF. Add
 * stores one medicine line in DatabaseHandler, together with the current diagnosis and free text,
 * and loadDraft refreshes the list the PrescriptionAdapter shows. Submit builds the request on the
 * main thread with buildRequest, which numbers the lines, lays the text into buildPdf and
 * Base64-encodes the result, and then UploadPrescriptionTask sends it. Only a "Success" reply
 * deletes the draft and closes the screen; every other reply keeps the draft so the doctor can
 * retry.
 */
package com.alvavik.doctor.doctorsapp.activities.appointments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.adapter.PrescriptionAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.config.DatabaseHandler;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.models.PrescriptionUploadModel;
import com.alvavik.doctor.doctorsapp.pojo.PrescriptionPojo;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes a prescription for the selected patient and complaint (Configuration.Selected_*). Medicine
 * lines are kept as a local draft in DatabaseHandler under the complaint id until the prescription
 * is uploaded as a PDF through "UploadPrescription"; the Prescription tab then lists it.
 */
public class DoctorPrescriptionActivity extends AppCompatActivity {

    EditText mEtMedicineName, mEtDosage, mEtStrength, mEtRemarks, mEtDiagnosis, mEtPrescription;
    RecyclerView mRvMedicines;
    /**
     * The same list instance is handed to the adapter, so it is refilled in place by loadDraft and
     * never reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<PrescriptionPojo> mAlPrescription = new ArrayList<>();
    PrescriptionAdapter mAdapter;
    DatabaseHandler mDbHandler;
    /**
     * Created in the task's onPreExecute and dismissed in its onPostExecute.
     */
    FlipProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_prescription);

        mEtMedicineName = (EditText) findViewById(R.id.et_medicine_name);
        mEtDosage = (EditText) findViewById(R.id.et_dosage);
        mEtStrength = (EditText) findViewById(R.id.et_strength);
        mEtRemarks = (EditText) findViewById(R.id.et_remarks);
        mEtDiagnosis = (EditText) findViewById(R.id.et_diagnosis);
        mEtPrescription = (EditText) findViewById(R.id.et_prescription);
        mRvMedicines = (RecyclerView) findViewById(R.id.rv_medicines);
        ((TextView) findViewById(R.id.txt_patient)).setText("Patient: " + Configuration.Selected_appointment_patient_name
                + "\nComplaint: " + Configuration.Selected_complaint);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDbHandler = new DatabaseHandler(this);
        mAdapter = new PrescriptionAdapter(this, mAlPrescription);
        mRvMedicines.setLayoutManager(new LinearLayoutManager(this));
        mRvMedicines.setAdapter(mAdapter);
        // Must run after mAdapter is built, since loadDraft calls notifyDataSetChanged on it.
        loadDraft();
        // The draft keeps the diagnosis and prescription text last saved with a line.
        if (!mAlPrescription.isEmpty()) {
            PrescriptionPojo last = mAlPrescription.get(mAlPrescription.size() - 1);
            mEtDiagnosis.setText(last.getDiagnostics());
            mEtPrescription.setText(last.getPrescription());
        }

        ((RippleView) findViewById(R.id.rv_add)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Only the medicine name is required; dosage, strength and remarks may be empty,
                // and buildRequest leaves empty ones out of the text.
                if (mEtMedicineName.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter the medicine name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Diagnosis and prescription text are stored untrimmed with every line, so the
                // next onCreate can restore them from the last line of the draft.
                mDbHandler.addPrescription(new PrescriptionPojo(Configuration.Selected_complaint_id,
                        mEtMedicineName.getText().toString().trim(), mEtStrength.getText().toString().trim(),
                        mEtDosage.getText().toString().trim(), mEtRemarks.getText().toString().trim(),
                        mEtPrescription.getText().toString(), mEtDiagnosis.getText().toString()));
                // Clears only the per-medicine fields; diagnosis and prescription stay as typed
                // for the next line.
                mEtMedicineName.setText("");
                mEtDosage.setText("");
                mEtStrength.setText("");
                mEtRemarks.setText("");
                loadDraft();
            }
        });

        ((RippleView) findViewById(R.id.rv_submit)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Submitting needs at least one draft line or some free text; either one alone is
                // enough.
                if (mAlPrescription.isEmpty() && mEtPrescription.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Add a medicine or write the prescription", Toast.LENGTH_SHORT).show();
                    return;
                }
                // buildRequest, including the PDF build and Base64 encoding, runs on the main
                // thread, and the task gets the finished JSON as params[0].
                new UploadPrescriptionTask().execute(buildRequest().toString());
            }
        });
    }

    /** Reloads the draft lines of the complaint, with the ids the adapter deletes by. */
    void loadDraft() {
        // Clear and addAll keep the list instance the adapter holds.
        mAlPrescription.clear();
        mAlPrescription.addAll(mDbHandler.getAllPrescriptions(Configuration.Selected_complaint_id));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the draft lines into numbered text, e.g. "Paracetamol" with dosage "1-0-1", no
     * strength and remarks "after food", then "Cetirizine" with nothing else, gives "1.
     * Paracetamol, Dosage: 1-0-1, Remarks: after food\n2. Cetirizine\n". The free text is appended
     * straight after the last newline, and the outer trim drops that newline when there is no free
     * text.
     */
    JSONObject buildRequest() {
        StringBuilder medicines = new StringBuilder();
        for (int i = 0; i < mAlPrescription.size(); i++) {
            PrescriptionPojo p = mAlPrescription.get(i);
            medicines.append(i + 1).append(". ").append(p.getMedicienName());
            if (!p.getDosage().equals("")) medicines.append(", Dosage: ").append(p.getDosage());
            // The strength field is printed under the label "Quantity".
            if (!p.getStrength().equals("")) medicines.append(", Quantity: ").append(p.getStrength());
            if (!p.getRemarks().equals("")) medicines.append(", Remarks: ").append(p.getRemarks());
            medicines.append("\n");
        }
        String reportComment = (medicines + mEtPrescription.getText().toString().trim()).trim();
        String diagnosis = mEtDiagnosis.getText().toString().trim();

        String pdfText = "Prescription\nDr. " + Configuration.First_name + " " + Configuration.Last_name + ", " + Configuration.Qualification
                + "\nDate: " + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date())
                + "\nPatient: " + Configuration.Selected_appointment_patient_name
                + "\nComplaint: " + Configuration.Selected_complaint
                + "\n\nDiagnosis: " + diagnosis + "\n\n" + reportComment;
        // NO_WRAP keeps the Base64 text on one line with no newlines inside the JSON string value;
        // the file name carries the complaint id.
        PrescriptionUploadModel model = new PrescriptionUploadModel("Prescription_" + Configuration.Selected_complaint_id + ".pdf",
                Base64.encodeToString(buildPdf(pdfText), Base64.NO_WRAP));
        // The model's JSON gets the ids and both text fields added; the plain-text ReportComment
        // and DiagnosticReport repeat what the PDF shows.
        JSONObject json = model.getJSONObject();
        try {
            json.put("SpecialistID", Configuration.Specialist_id);
            json.put("PatientID", Configuration.Selected_patient_id);
            json.put("ComplaintID", Configuration.Selected_complaint_id);
            json.put("AppointmentID", Configuration.Selected_appointment_id);
            json.put("ReportComment", reportComment);
            json.put("DiagnosticReport", diagnosis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** A one-page A4 PDF of the text in Helvetica, long lines wrapped. */
    static byte[] buildPdf(String text) {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
        // The -1 limit keeps trailing empty strings, and the do-while emits an empty string for an
        // empty line, so blank lines in the text stay blank lines in the PDF.
        for (String line : text.split("\n", -1)) {
            do {
                // Cuts lines into pieces of at most 90 characters; a 200-character line prints as
                // 90, 90 and 20.
                String part = line.substring(0, Math.min(line.length(), 90));
                line = line.substring(part.length());
                // Any character outside space to tilde becomes "?", so every character is one
                // ASCII byte and the character counts used for Length and the offsets equal byte
                // counts. Backslashes are escaped before the parentheses so the backslashes added
                // for parentheses are not doubled again.
                content.append('(').append(part.replaceAll("[^ -~]", "?").replace("\\", "\\\\")
                        .replace("(", "\\(").replace(")", "\\)")).append(") '\n");
            } while (line.length() > 0);
        }
        content.append("ET");
        // Object numbers come from array position plus one, and the references 2 0 R, 3 0 R, 4 0 R
        // and 5 0 R depend on this order. The stream Length is the content's character count,
        // equal to its byte count because the content is ASCII.
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // Each offset is taken before the object header is appended, so it points at "n 0 obj"
            // as the cross-reference table requires.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The table has objects.length + 1 entries, six here: entry 0 is the free head with
        // generation 65535, then one per object. Each entry is exactly 20 bytes: ten digits,
        // space, five digits, space, the letter, space, newline.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        // startxref gives the byte position where "xref" begins, recorded before the table was
        // written.
        pdf.append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        // US_ASCII matches the character counting above; the filter in the loop has already turned
        // anything non-ASCII into "?".
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Sends the request to "UploadPrescription" off the main thread and acts on the plain-string
     * reply.
     */
    public class UploadPrescriptionTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = Utilities.showLoading(DoctorPrescriptionActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            return WebServiceLogin.WebserviceAuthenticateUser(params[0], "UploadPrescription");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Replies are matched as exact strings: "Success" deletes the complaint's draft and
            // leaves, "Error occurred" is shown as a connection failure, and anything else,
            // including null, keeps the draft for another try.
            if ("Success".equals(result)) {
                mDbHandler.deletePrescription(Configuration.Selected_complaint_id);
                Toast.makeText(getApplicationContext(), "Prescription submitted successfully", Toast.LENGTH_SHORT).show();
                finish();
            } else if ("Error occurred".equals(result)) {
                Toast.makeText(getApplicationContext(), "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Prescription not submitted. Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
