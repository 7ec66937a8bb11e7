/*
 * Part of the back end's stand-in (see Backend): log in and out, the appointment list, accept and reject.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AccountModule implements Backend.Module {
    /** The profile fields the login reply carries (DoctorLoginActivity reads all of them). */
    static final String[] PROFILE = {"SpecialistID", "FirstName", "LastName", "RoleID", "SpecialistFullID", "EmailID",
            "Qualification", "Credits", "PharmacyCommission", "MedDiscount", "ContactNo", "Addressline1", "Addressline2", "Zipcode"};

    @Override
    public void register(Backend backend) {
        backend.store().load("specialists.json");
        backend.on("SpecialistMobileData", "authenticateUser", AccountModule::authenticateUser);
        backend.on("SpecialistMobileData", "SpecialistTaskList", AccountModule::taskList);
        backend.on("SpecialistMobileData", "AcceptAppointment", r -> setStatus(r, 1, "Appointment accepted successfully"));
        backend.on("SpecialistMobileData", "CancelAppointment", r -> setStatus(r, 3, "Appointment cancelled successfully"));
    }

    /** Login when IsLogin is "1"; otherwise a logout of that e-mail and password. */
    private static Object authenticateUser(Request r) {
        JsonObject specialist = r.store().find("specialists", "EmailID", String.valueOf(r.get("Email")));
        if (specialist == null || !specialist.get("Password").getAsString().equals(r.get("Password"))) {
            return "Invalid";
        }
        if (!"1".equals(r.get("IsLogin"))) {
            specialist.addProperty("LoggedIn", false);
            specialist.addProperty("DeviceId", "");
            return "Success";
        }
        specialist.addProperty("LoggedIn", true);
        specialist.addProperty("DeviceId", String.valueOf(r.get("DeviceId")));
        JsonObject profile = new JsonObject();
        for (String key : PROFILE) {
            profile.add(key, specialist.get(key));
        }
        JsonArray reply = new JsonArray();
        reply.add(profile);
        return reply.toString();
    }

    /** The specialist's appointments (not the rejected ones), each with its patient's details. */
    private static Object taskList(Request r) {
        String specialistId = r.get("SpecialistID");
        JsonArray reply = new JsonArray();
        for (JsonObject appointment : r.store().rows("appointments",
                a -> a.get("SpecialistID").getAsString().equals(specialistId) && a.get("apptStatus").getAsInt() <= 2)) {
            JsonObject row = appointment.deepCopy();
            JsonObject patient = r.store().find("patients", "PatientID", appointment.get("PatientID").getAsString());
            for (String key : new String[]{"Name", "PatientEmail", "ContactNo", "isLoggedIn"}) {
                row.add(key, patient.get(key));
            }
            reply.add(row);
        }
        return reply.toString();
    }

    private static Object setStatus(Request r, int status, String message) {
        JsonObject appointment = r.store().find("appointments", "AppointmentID", String.valueOf(r.get("AppointmentID")));
        if (appointment == null || !appointment.get("SpecialistID").getAsString().equals(r.get("doctorid"))) {
            return " ";
        }
        appointment.addProperty("apptStatus", status);
        return message;
    }
}
