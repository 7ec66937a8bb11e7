/*
 * Part of the back end's stand-in (see Backend): a prescription written in the app (DoctorPrescriptionActivity)
 * is uploaded as a file and added to the "prescriptions" table (shape in PatientModule), which GetPrescription
 * lists for that patient and complaint.
 */
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Objects;

final class PrescriptionModule implements Backend.Module {
    @Override
    public void register(Backend backend) {
        backend.on("SpecialistMobileData", "UploadPrescription", PrescriptionModule::upload);
    }

    /**
     * Stores the base64 FileData under FileName and adds the prescription row; "Success", or " " when the
     * complaint is not the patient's, or the file is missing or not base64.
     */
    private static Object upload(Request r) {
        JsonObject complaint = r.store().find("complaints", "ComplaintID", String.valueOf(r.get("ComplaintID")));
        String fileName = r.get("FileName");
        String fileData = r.get("FileData");
        if (complaint == null || !complaint.get("PatientID").getAsString().equals(r.get("PatientID"))
                || fileName == null || fileName.isEmpty() || fileData == null) {
            return " ";
        }
        byte[] file;
        try {
            file = Base64.getMimeDecoder().decode(fileData);
        } catch (IllegalArgumentException e) {
            return " ";
        }
        int id = r.store().nextId("prescriptions", "PrescriptionID");
        String path = "Uploads/Prescriptions/" + id + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        r.store().putFile("/" + path, file);
        JsonObject row = new JsonObject();
        row.addProperty("PrescriptionID", id);
        row.add("PatientID", complaint.get("PatientID"));
        row.add("ComplaintID", complaint.get("ComplaintID"));
        row.addProperty("SpecialistID", Objects.toString(r.get("SpecialistID"), ""));
        row.addProperty("ReportComment", Objects.toString(r.get("ReportComment"), ""));
        row.addProperty("DiagnosticReport", Objects.toString(r.get("DiagnosticReport"), ""));
        row.addProperty("File", path);
        row.addProperty("CreatedDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        r.store().table("prescriptions").add(row);
        return "Success";
    }
}
