/*
 * Part of the back end's stand-in (see Backend): video consultations and their calls (start, add a specialist,
 * answer, end, recording), chat sessions, the patient profile the HSF button checks and the health-seeker
 * problems. The bandwidth check's file is shipped under data/files/SpeedTest.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.UUID;

final class CallModule implements Backend.Module {
    /** The reply StartVideoConference and specialist_multicall give when the call can't be made. */
    static final String CONNECTION_ERROR = "There is an error with connection!<br/>Please contact administrator or try after some time.";

    @Override
    public void register(Backend backend) {
        backend.store().load("calls.json");
        for (JsonObject call : backend.store().rows("calls", c -> c.get("Sessionid").getAsString().isEmpty())) {
            // the patient's app opened the session of a seeded ringing call; its push carries it
            JsonObject session = newSession();
            call.add("Sessionid", session.get("Sessionid"));
            call.add("TokenId", session.get("TokenId"));
        }
        backend.on("SpecialistMobileData", "StartVideoConference", CallModule::startVideoConference);
        backend.on("SpecialistMobileData", "GetSpecialistsList", CallModule::specialistsList);
        backend.on("SpecialistMobileData", "specialist_multicall", CallModule::multicall);
        backend.on("SpecialistMobileData", "endcall", CallModule::endCall);
        backend.on("PatientMobileData", "UpdateAppointmentStatus", CallModule::answer);
        backend.on("GeneralUtility", "StartVideoArchiving", CallModule::startArchiving);
        backend.on("GeneralUtility", "StopVideoArchiving", CallModule::stopArchiving);
        backend.on("GeneralUtility", "InitiateChat", CallModule::initiateChat);
        backend.on("PatientMobileData", "GetPatientProfileData", CallModule::patientProfile);
        backend.on("PatientMobileData", "GetPatientProblemsAll", CallModule::problems);
    }

    /** A new OpenTok-like session id and token for it. */
    private static JsonObject newSession() {
        JsonObject session = new JsonObject();
        session.addProperty("Sessionid", "1_MX4" + UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("TokenId", "T1==" + UUID.randomUUID().toString().replace("-", ""));
        return session;
    }

    private static boolean same(JsonObject row, String key, String value) {
        return row.has(key) && row.get(key).getAsString().equals(value);
    }

    /** The doctor calls the patient of one of their (not rejected) appointments. */
    private static Object startVideoConference(Request r) {
        String doctor = r.get("doctorid");
        String patient = r.get("Patientid");
        JsonObject appointment = r.store().find("appointments", "AppointmentID", String.valueOf(r.get("AppointmentID")));
        if (appointment == null || !same(appointment, "SpecialistID", doctor) || !same(appointment, "PatientID", patient)
                || appointment.get("apptStatus").getAsInt() == 3) {
            return CONNECTION_ERROR;
        }
        JsonObject session = newSession();
        JsonObject call = session.deepCopy();
        call.addProperty("CallID", r.store().nextId("calls", "CallID"));
        call.addProperty("PatientID", appointment.get("PatientID").getAsInt());
        call.addProperty("SpecialistID", doctor);
        call.add("AppointmentID", appointment.get("AppointmentID"));
        call.addProperty("ComplaintID", String.valueOf(r.get("ComplaintID")));
        call.addProperty("Status", "active");
        JsonArray participants = new JsonArray();
        participants.add(doctor);
        call.add("Participants", participants);
        r.store().table("calls").add(call);
        return session.toString();
    }

    /** The specialists other than the asking one, shaped as the app's DoctorModel. */
    private static Object specialistsList(Request r) {
        JsonArray reply = new JsonArray();
        for (JsonObject s : r.store().rows("specialists", s -> !same(s, "SpecialistID", String.valueOf(r.get("SpecialistID"))))) {
            JsonObject doctor = new JsonObject();
            doctor.addProperty("SpecialistID", s.get("SpecialistID").getAsInt());
            doctor.addProperty("Name", "Dr. " + s.get("FirstName").getAsString() + " " + s.get("LastName").getAsString());
            doctor.add("SpecializationName", s.get("SpecializationName"));
            doctor.add("Qualification", s.get("Qualification"));
            doctor.addProperty("Address", s.get("Addressline1").getAsString() + ", " + s.get("Addressline2").getAsString());
            doctor.add("Zipcode", s.get("Zipcode"));
            doctor.add("IsLoggedIn", s.get("LoggedIn"));
            doctor.add("DocCharge", s.get("DocCharge"));
            doctor.addProperty("DoctorImage", r.backend().rootUrl() + "SpecialistImage/" + s.get("Image").getAsString());
            reply.add(doctor);
        }
        return reply.toString();
    }

    /** Brings a specialist into the patient's running call, which moves to a new session. */
    private static Object multicall(Request r) {
        JsonObject invited = r.store().find("specialists", "SpecialistID", String.valueOf(r.get("doctorid")));
        List<JsonObject> calls = r.store().rows("calls", c -> same(c, "Status", "active")
                && same(c, "Sessionid", String.valueOf(r.get("sessionID"))) && same(c, "PatientID", String.valueOf(r.get("Patientid"))));
        if (invited == null || calls.isEmpty()) {
            return CONNECTION_ERROR;
        }
        JsonObject call = calls.get(0);
        JsonObject session = newSession();
        call.add("Sessionid", session.get("Sessionid"));
        call.add("TokenId", session.get("TokenId"));
        JsonArray participants = call.getAsJsonArray("Participants");
        if (!participants.contains(invited.get("SpecialistID"))) {
            participants.add(invited.get("SpecialistID"));
        }
        return session.toString();
    }

    /** Ends (or declines, while it rings) the patient's call with this specialist. */
    private static Object endCall(Request r) {
        String patient = r.get("PatientID");
        String specialist = r.get("SpecialistID");
        List<JsonObject> calls = r.store().rows("calls", c -> same(c, "PatientID", patient)
                && c.getAsJsonArray("Participants").contains(new JsonPrimitive(String.valueOf(specialist)))
                && (same(c, "Status", "active") || same(c, "Status", "ringing")));
        if (calls.isEmpty()) {
            return status(0, null, "No call in progress");
        }
        for (JsonObject call : calls) {
            call.addProperty("Status", same(call, "Status", "ringing") ? "declined" : "ended");
        }
        return status(1, null, "Call ended");
    }

    /** The doctor answered the patient's ringing call: the call runs and the appointment is consulted. */
    private static Object answer(Request r) {
        List<JsonObject> calls = r.store().rows("calls", c -> same(c, "Status", "ringing")
                && same(c, "PatientID", String.valueOf(r.get("PatientID"))) && same(c, "ComplaintID", String.valueOf(r.get("ComplaintID"))));
        if (calls.isEmpty()) {
            return status(0, null, "No such call");
        }
        JsonObject call = calls.get(0);
        call.addProperty("Status", "active");
        JsonObject appointment = r.store().find("appointments", "AppointmentID", call.get("AppointmentID").getAsString());
        if (appointment != null) {
            appointment.addProperty("apptStatus", 2);
        }
        return status(1, null, "Appointment updated");
    }

    /** Starts recording a running call's session; RespText is the archive's id. */
    private static Object startArchiving(Request r) {
        List<JsonObject> calls = r.store().rows("calls", c -> same(c, "Status", "active") && same(c, "Sessionid", String.valueOf(r.get("sessionID"))));
        if (calls.isEmpty()) {
            return status(0, null, "No such session");
        }
        JsonObject archive = new JsonObject();
        archive.addProperty("ArchiveID", UUID.randomUUID().toString());
        archive.add("Sessionid", calls.get(0).get("Sessionid"));
        archive.addProperty("Status", "started");
        r.store().table("archives").add(archive);
        return status(1, archive.get("ArchiveID").getAsString(), "Recording started");
    }

    private static Object stopArchiving(Request r) {
        JsonObject archive = r.store().find("archives", "ArchiveID", String.valueOf(r.get("ArchiveID")));
        if (archive == null || !same(archive, "Status", "started")) {
            return status(0, null, "No such recording");
        }
        archive.addProperty("Status", "stopped");
        return status(1, null, "Recording stopped");
    }

    /** Opens a chat session with a patient (UserType "PAT"). */
    private static Object initiateChat(Request r) {
        JsonObject patient = r.store().find("patients", "PatientID", String.valueOf(r.get("UserID")));
        if (!"PAT".equals(r.get("UserType")) || patient == null) {
            return status(0, null, "Invalid user");
        }
        JsonObject session = newSession();
        JsonObject chat = session.deepCopy();
        chat.add("PatientID", patient.get("PatientID"));
        chat.addProperty("UserName", String.valueOf(r.get("UserName")));
        r.store().table("chats").add(chat);
        return status(1, session.toString(), "");
    }

    /** The patient's profile as a one-row array (empty for an unknown patient). */
    private static Object patientProfile(Request r) {
        JsonArray reply = new JsonArray();
        JsonObject patient = r.store().find("patients", "PatientID", String.valueOf(r.get("PatientID")));
        if (patient != null) {
            reply.add(patient.deepCopy());
        }
        return reply.toString();
    }

    /** Every problem the patient described in the health-seeker form. */
    private static Object problems(Request r) {
        String patient = r.get("PatientID");
        if (r.store().find("patients", "PatientID", String.valueOf(patient)) == null) {
            return status(0, null, "No such patient");
        }
        JsonArray problems = new JsonArray();
        for (JsonObject p : r.store().rows("patientProblems", p -> same(p, "PatientID", patient))) {
            problems.add(p);
        }
        return status(1, problems.toString(), "");
    }

    /** The APIStatus envelope: [{"APIStatus":n,"RespText":"...","Message":"..."}]. */
    private static String status(int status, String respText, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("APIStatus", status);
        if (respText != null) {
            reply.addProperty("RespText", respText);
        }
        reply.addProperty("Message", message);
        JsonArray array = new JsonArray();
        array.add(reply);
        return array.toString();
    }
}
