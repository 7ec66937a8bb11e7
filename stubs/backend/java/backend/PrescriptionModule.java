/*
 * Part of the back end's stand-in (see Backend): a prescription written in the app (DoctorPrescriptionActivity)
 * is uploaded as a file and listed by GetPrescription for that patient and complaint.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Objects;

final class PrescriptionModule implements Backend.Module {
    @Override
    public void register(Backend backend) {
        backend.on("SpecialistMobileData", "UploadPrescription", PrescriptionModule::upload);
    }

    /**
     * Stores the base64 FileData under FileName and adds the row GetPrescription lists: {File, ReportComment,
     * DiagnosticReport, PatientID} keyed by PatientID and ComplaintID. " " for an unknown patient or a missing part.
     */
    private static Object upload(Request r) {
        String patientId = r.get("PatientID");
        String complaintId = r.get("ComplaintID");
        String fileName = r.get("FileName");
        String fileData = r.get("FileData");
        if (r.store().find("patients", "PatientID", String.valueOf(patientId)) == null || complaintId == null
                || complaintId.isEmpty() || fileName == null || fileName.isEmpty() || fileData == null) {
            return " ";
        }
        byte[] file;
        try {
            file = Base64.getMimeDecoder().decode(fileData);
        } catch (IllegalArgumentException e) {
            return " ";
        }
        String path = "/prescriptions/" + (r.store().table("prescriptions").size() + 1) + "/"
                + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        r.store().putFile(path, file);
        JsonObject row = new JsonObject();
        row.addProperty("File", r.backend().rootUrl() + path.substring(1));
        row.addProperty("ReportComment", Objects.toString(r.get("ReportComment"), ""));
        row.addProperty("DiagnosticReport", Objects.toString(r.get("DiagnosticReport"), ""));
        row.addProperty("PatientID", patientId);
        row.addProperty("ComplaintID", complaintId);
        r.store().table("prescriptions").add(row);
        return "Success";
    }
}
