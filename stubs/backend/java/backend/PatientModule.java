/*
 * Part of the back end's stand-in (see Backend): the patient file. A complaint's list, the case file's tabs
 * (history and examination, vitals, records, prescriptions, ECG, allergies, drugs, family history, present
 * complaint, semi-analyser), the Ayurveda module catalogue, and saving the history and examination.
 *
 * Tables (data/patients.json):
 *   complaints      {ComplaintID, AppointmentID, PatientID, Complaint (comma list of symptoms), PresentComplaint,
 *                    FamilyHistory (comma list), CreatedDate, MedAtHome}
 *   patientHistory  {PatientID, ComplaintID, HxOfPresentIllness, TreatmentHx, FamilysocialHx, Diet, Bowel, Appetite,
 *                    Bladder, Sleep, Addiction, Exercise, Menstrual}, one row per complaint
 *   patientModules  {PatExaminationID, PatientID, ComplaintID, ModuleID, SpecialistID, MasterElementTypeID}, the
 *                    ticked history (type 1) and examination (type 2) modules
 *   ayurvedaModules the catalogue, flat: {ModuleID, Module, SubElementID, MasterElementID, SubElement, MasterElement,
 *                    MasterElementType}
 *   vitals          {PatientID, ComplaintID, PatientFullID, CreatedDate, and every measurement key the vitals panels read}
 *   records, ecg    {PatientID, ComplaintID, File, Filedescription | Filetype}
 *   prescriptions   {PrescriptionID (number), PatientID (number), ComplaintID (number), SpecialistID (text),
 *                    ReportComment, DiagnosticReport, File, CreatedDate (yyyy-MM-ddTHH:mm:ss)}. File is either a full
 *                    http(s) URL, or a path relative to Backend.rootUrl() (e.g. "Uploads/Prescriptions/rx_901.txt")
 *                    whose bytes are shipped under data/files/ or stored with Store.putFile("/" + File, bytes).
 *                    GetPrescription lists the rows of the requested PatientID and ComplaintID.
 *   allergies       {PatientID, Allergy};  drugs {PatientID, ComplaintID, DrugName1, Quantity1, fromdate, todate, CreatedDate}
 *   semiAnalyzer    {PatientID, ComplaintID, CreatedDate, and the 43 analyte keys}
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PatientModule implements Backend.Module {
    static final String[] HISTORY = {"HxOfPresentIllness", "TreatmentHx", "FamilysocialHx", "Diet", "Bowel", "Appetite",
            "Bladder", "Sleep", "Addiction", "Exercise", "Menstrual"};
    static final String[] VITALS = {"PatientFullID", "CreatedDate", "Weight", "Height", "Temperature", "BloodPressure",
            "PulseRate", "RespirationRate", "oxypercentage", "FBS", "RBS", "PPBS", "Cholestrol", "Malaria", "Typhoid", "HB",
            "HCV", "VDR", "HBS", "TroponinI", "Dengue", "TB", "Chikumguniya", "KalaAzar", "HIV", "Blbtn", "Ketbtn", "Nitbtn",
            "Prbtn", "Leubtn", "Bilbtn", "Glubtn", "Sgbtn", "Phbtn", "UPT"};
    static final String[] SEMI = {"Glucose", "HbA1c", "GlycosylatedHemoglobin", "Cholesterol", "Tryglycerides",
            "DirectHDLCholesterol", "DirectLDLCholesterol", "CKNAC", "CKMB", "LDH", "UreaBerthelot", "UreaGLDH", "Creatinine",
            "UricAcid", "MicroProteins", "BilirubinTD", "SGOT", "SGPT", "AlkalinePhosphatase", "TotalProtein", "Albumin",
            "Sodium", "Pottasium", "Calcium", "Amylase", "Hemoglobin", "ADA", "Lipase", "CystatinC", "Homocysteine",
            "Phosphorus", "Magnesium", "Chloride", "Cholinesterase", "AcidPhosphatase", "GammaGT", "G6PDH", "TurbilatexASO",
            "TurbilatexCRP", "TurbilatexRF", "TurbilatexMicroalbuminUrea", "Iron", "TIBC"};

    @Override
    public void register(Backend backend) {
        backend.store().load("patients.json");
        backend.on("SpecialistMobileData", "GetPatientComplaints", PatientModule::complaints);
        backend.on("Ayurveda", "GetAllAyurvedaModules", PatientModule::modules);
        backend.on("SpecialistMobileData", "GetPatientHxDetails", PatientModule::history);
        backend.on("PatientMobileData", "SavePatExamDetails", PatientModule::save);
        backend.on("SpecialistMobileData", "GetPatientvitals", r -> rows(r, "vitals", VITALS, " "));
        backend.on("SpecialistMobileData", "GetPatientrecords", r -> rows(r, "records", new String[]{"File", "Filedescription", "PatientID"}, " "));
        backend.on("SpecialistMobileData", "GetPrescription", r -> rows(r, "prescriptions", new String[]{"File", "ReportComment", "DiagnosticReport", "PatientID"}, " "));
        backend.on("SpecialistMobileData", "GetPatientecg", r -> rows(r, "ecg", new String[]{"Filetype", "File", "ComplaintID"}, "[]"));
        backend.on("SpecialistMobileData", "GetPatientdrugs", r -> rows(r, "drugs", new String[]{"DrugName1", "Quantity1", "fromdate", "todate", "CreatedDate", "ComplaintID"}, " "));
        backend.on("SpecialistMobileData", "GetSemiAnalyzer", r -> rows(r, "semiAnalyzer", SEMI, "No Records"));
        backend.on("SpecialistMobileData", "GetPatientallergy", PatientModule::allergies);
        backend.on("SpecialistMobileData", "GetFamilyHistory", r -> list(complaint(r), "FamilyHistory"));
        backend.on("SpecialistMobileData", "GetPresentComplaint", r -> list(complaint(r), "Complaint"));
    }

    /** The complaints of an appointment, each with its patient's first and last name. */
    private static Object complaints(Request r) {
        String appointmentId = r.get("AppointmentID");
        JsonArray reply = new JsonArray();
        for (JsonObject complaint : r.store().rows("complaints", c -> c.get("AppointmentID").getAsString().equals(appointmentId))) {
            JsonObject row = complaint.deepCopy();
            String name = r.store().find("patients", "PatientID", complaint.get("PatientID").getAsString()).get("Name").getAsString();
            int space = name.indexOf(' ');
            row.addProperty("FirstName", space < 0 ? name : name.substring(0, space));
            row.addProperty("LastName", space < 0 ? "" : name.substring(space + 1));
            row.remove("AppointmentID");
            reply.add(row);
        }
        return reply.toString();
    }

    /** The catalogue nested as master elements, their sub-elements and those's modules. */
    private static Object modules(Request r) {
        Map<String, JsonObject> masters = new LinkedHashMap<>();
        Map<String, JsonObject> subs = new LinkedHashMap<>();
        for (JsonElement e : r.store().table("ayurvedaModules")) {
            JsonObject module = e.getAsJsonObject();
            JsonObject master = masters.computeIfAbsent(module.get("MasterElementID").getAsString(), id -> {
                JsonObject m = new JsonObject();
                m.add("MasterElementID", module.get("MasterElementID"));
                m.add("MasterElementType", module.get("MasterElementType"));
                m.add("subElements", new JsonArray());
                return m;
            });
            JsonObject sub = subs.computeIfAbsent(module.get("SubElementID").getAsString(), id -> {
                JsonObject s = new JsonObject();
                s.add("SubElementID", module.get("SubElementID"));
                s.add("ayurvedaModules", new JsonArray());
                master.getAsJsonArray("subElements").add(s);
                return s;
            });
            sub.getAsJsonArray("ayurvedaModules").add(module.deepCopy());
        }
        JsonArray list = new JsonArray();
        masters.values().forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("masterElements", list);
        return reply.toString();
    }

    /** [[history fields], [ticked module rows], [{PresentComplaint, CreatedDate}]], or "[]" for an unknown complaint. */
    private static Object history(Request r) {
        JsonObject complaint = complaint(r);
        if (complaint == null) {
            return "[]";
        }
        JsonArray fields = new JsonArray();
        JsonObject history = historyRow(r, complaint);
        if (history != null) {
            JsonObject row = new JsonObject();
            for (String key : HISTORY) {
                row.add(key, history.get(key));
            }
            fields.add(row);
        }
        JsonArray modules = new JsonArray();
        for (JsonObject row : moduleRows(r, complaint)) {
            JsonObject copy = new JsonObject();
            for (String key : new String[]{"PatExaminationID", "PatientID", "ComplaintID", "ModuleID", "SpecialistID", "MasterElementTypeID"}) {
                copy.addProperty(key, row.get(key).getAsString());
            }
            modules.add(copy);
        }
        JsonObject present = new JsonObject();
        present.add("PresentComplaint", complaint.get("Complaint"));
        present.add("CreatedDate", complaint.get("CreatedDate"));
        JsonArray dates = new JsonArray();
        dates.add(present);
        JsonArray reply = new JsonArray();
        reply.add(fields);
        reply.add(modules);
        reply.add(dates);
        return reply.toString();
    }

    /**
     * Stores the history fields sent (HxOfPresentIllness ... , "Excerise" for Exercise), and replaces the ticked
     * history modules with HxofPastIllness and the examination modules with Examination, when those are sent.
     * Refused for an unknown complaint of the patient or a module id not of that kind.
     */
    private static Object save(Request r) {
        JsonObject complaint = complaint(r);
        if (complaint == null) {
            return message("Details not saved: no such complaint for this patient");
        }
        JsonObject json = r.json();
        Map<Integer, List<Integer>> ticks = new LinkedHashMap<>();
        String[][] lists = {{"HxofPastIllness", "1"}, {"Examination", "2"}};
        for (String[] list : lists) {
            if (!json.has(list[0])) {
                continue;
            }
            int type = Integer.parseInt(list[1]);
            List<Integer> ids = new ArrayList<>();
            for (JsonElement id : json.getAsJsonArray(list[0])) {
                if (id.isJsonNull()) {
                    continue;
                }
                JsonObject module = r.store().find("ayurvedaModules", "ModuleID", id.getAsString());
                if (module == null || module.get("MasterElementType").getAsInt() != type) {
                    return message("Details not saved: unknown module " + id.getAsString());
                }
                if (!ids.contains(id.getAsInt())) {
                    ids.add(id.getAsInt());
                }
            }
            ticks.put(type, ids);
        }
        JsonObject history = historyRow(r, complaint);
        for (String key : HISTORY) {
            String sent = key.equals("Exercise") ? "Excerise" : key;
            if (json.has(sent)) {
                if (history == null) {
                    history = new JsonObject();
                    history.add("PatientID", complaint.get("PatientID"));
                    history.add("ComplaintID", complaint.get("ComplaintID"));
                    for (String k : HISTORY) {
                        history.addProperty(k, "");
                    }
                    r.store().table("patientHistory").add(history);
                }
                history.addProperty(key, json.get(sent).getAsString());
            }
        }
        JsonObject appointment = r.store().find("appointments", "AppointmentID", complaint.get("AppointmentID").getAsString());
        JsonArray table = r.store().table("patientModules");
        for (Map.Entry<Integer, List<Integer>> entry : ticks.entrySet()) {
            for (JsonObject row : moduleRows(r, complaint)) {
                if (row.get("MasterElementTypeID").getAsInt() == entry.getKey()) {
                    table.remove(row);
                }
            }
            for (Integer id : entry.getValue()) {
                JsonObject row = new JsonObject();
                row.addProperty("PatExaminationID", r.store().nextId("patientModules", "PatExaminationID"));
                row.add("PatientID", complaint.get("PatientID"));
                row.add("ComplaintID", complaint.get("ComplaintID"));
                row.addProperty("ModuleID", id);
                row.add("SpecialistID", appointment.get("SpecialistID"));
                row.addProperty("MasterElementTypeID", entry.getKey());
                table.add(row);
            }
        }
        return message("Patient details saved successfully");
    }

    private static Object allergies(Request r) {
        String patientId = r.get("PatientID");
        JsonArray reply = new JsonArray();
        for (JsonObject row : r.store().rows("allergies", a -> a.get("PatientID").getAsString().equals(patientId))) {
            reply.add(row.get("Allergy"));
        }
        if (reply.size() == 0) {
            reply.add("");
        }
        return reply.toString();
    }

    /** A comma list of the complaint as a JSON array of strings ("[]" when there is no such complaint). */
    private static Object list(JsonObject complaint, String key) {
        JsonArray reply = new JsonArray();
        if (complaint != null && !complaint.get(key).getAsString().trim().isEmpty()) {
            for (String item : complaint.get(key).getAsString().split("\\s*,\\s*")) {
                reply.add(item);
            }
        }
        return reply.toString();
    }

    /** The rows of the requested patient and complaint with these keys (files as full URLs), or the empty answer. */
    private static String rows(Request r, String table, String[] keys, String empty) {
        String patientId = r.get("PatientID");
        String complaintId = r.get("ComplaintID");
        JsonArray reply = new JsonArray();
        for (JsonObject row : r.store().rows(table, t -> t.get("PatientID").getAsString().equals(patientId)
                && t.get("ComplaintID").getAsString().equals(complaintId))) {
            JsonObject out = new JsonObject();
            for (String key : keys) {
                out.add(key, row.get(key));
            }
            if (out.has("File") && !out.get("File").getAsString().startsWith("http")) {
                out.addProperty("File", r.backend().rootUrl() + out.get("File").getAsString());
            }
            reply.add(out);
        }
        return reply.size() == 0 ? empty : reply.toString();
    }

    /** The requested complaint if it is the requested patient's, else null. */
    private static JsonObject complaint(Request r) {
        JsonObject complaint = r.store().find("complaints", "ComplaintID", String.valueOf(r.get("ComplaintID")));
        return complaint != null && complaint.get("PatientID").getAsString().equals(r.get("PatientID")) ? complaint : null;
    }

    private static JsonObject historyRow(Request r, JsonObject complaint) {
        List<JsonObject> rows = r.store().rows("patientHistory", h -> h.get("ComplaintID").getAsString().equals(complaint.get("ComplaintID").getAsString()));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<JsonObject> moduleRows(Request r, JsonObject complaint) {
        return r.store().rows("patientModules", m -> m.get("ComplaintID").getAsString().equals(complaint.get("ComplaintID").getAsString()));
    }

    private static String message(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("Message", text);
        JsonArray reply = new JsonArray();
        reply.add(m);
        return reply.toString();
    }
}
