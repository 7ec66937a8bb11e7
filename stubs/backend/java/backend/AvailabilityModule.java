/*
 * Part of the back end's stand-in (see Backend): availability. The days and half-hour slots a specialist is
 * available (table "availability", kept for the run), the patients booked on a day (the appointments), and the
 * slot labels offered (Ayurveda.asmx).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class AvailabilityModule implements Backend.Module {

    @Override
    public void register(Backend backend) {
        backend.store().load("availability.json");
        backend.on("SpecialistMobileData", "DoctorAvailabledates", AvailabilityModule::availableDates);
        backend.on("SpecialistMobileData", "BookedPatients", AvailabilityModule::bookedPatients);
        backend.on("Ayurveda", "GetDocTAvailabilitytimeSlots", r -> slotLabels().toString());
        backend.on("SpecialistMobileData", "DoctorAvailability", AvailabilityModule::availability);
        backend.on("SpecialistMobileData", "SaveAvailability", AvailabilityModule::save);
        backend.on("SpecialistMobileData", "CancelAvailability", AvailabilityModule::cancel);
    }

    /** The half-hour labels from "01:00 am" to "11:30 pm", the form the slot screen matches against. */
    private static JsonArray slotLabels() {
        JsonArray labels = new JsonArray();
        for (int minutes = 60; minutes < 24 * 60; minutes += 30) {
            int hour = minutes / 60 % 12 == 0 ? 12 : minutes / 60 % 12;
            labels.add(String.format(Locale.US, "%02d:%02d %s", hour, minutes % 60, minutes < 12 * 60 ? "am" : "pm"));
        }
        return labels;
    }

    /** The days (from the first of Month/Year on) with at least one slot: [{"AvailibilityDate": "yyyy-MM-ddT00:00:00"}]. */
    private static Object availableDates(Request r) {
        String from = r.get("Year") == null || r.get("Month") == null ? "" : r.get("Year") + "-" + r.get("Month") + "-01";
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject slot : slotsOf(r, null)) {
            String day = slot.get("AvailabilityTime").getAsString().substring(0, 10);
            if (day.compareTo(from) >= 0) {
                days.add(day);
            }
        }
        JsonArray reply = new JsonArray();
        for (String day : days) {
            JsonObject row = new JsonObject();
            row.addProperty("AvailibilityDate", day + "T00:00:00");
            reply.add(row);
        }
        return reply.toString();
    }

    /** The specialist's booked (not rejected) appointments on Apptdate, by time, with the patient's name. */
    private static Object bookedPatients(Request r) throws ParseException {
        String day = isoDay(r.get("Apptdate"));
        String specialistId = r.get("SpecialistID");
        List<JsonObject> booked = r.store().rows("appointments", a -> a.get("SpecialistID").getAsString().equals(specialistId)
                && a.get("apptStatus").getAsInt() <= 2 && a.get("AppointmentDate").getAsString().startsWith(day));
        booked.sort(Comparator.comparing(a -> a.get("AppointmentTime").getAsString()));
        JsonArray reply = new JsonArray();
        for (JsonObject appointment : booked) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"AppointmentDate", "AppointmentTime", "timeinAMPM"}) {
                row.add(key, appointment.get(key));
            }
            row.add("PatientName", r.store().find("patients", "PatientID", appointment.get("PatientID").getAsString()).get("Name"));
            reply.add(row);
        }
        return reply.toString();
    }

    /** The slots of Apptdate, or " " when there are none. */
    private static Object availability(Request r) throws ParseException {
        List<JsonObject> slots = slotsOf(r, isoDay(r.get("Apptdate")));
        if (slots.isEmpty()) {
            return " ";
        }
        JsonArray reply = new JsonArray();
        for (JsonObject slot : slots) {
            JsonObject row = slot.deepCopy();
            row.addProperty("Timeofday", slot.get("AvailabilityTime").getAsString().substring(11));
            reply.add(row);
        }
        return reply.toString();
    }

    /** Sets each of SelectedDates to exactly the SelectedTimes ("09:00 am, 09:30 am"). */
    private static Object save(Request r) throws ParseException {
        List<String> days = days(r);
        String times = r.get("SelectedTimes");
        if (days.isEmpty() || times == null || times.trim().isEmpty()) {
            return " ";
        }
        SimpleDateFormat label = new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat timeOfDay = new SimpleDateFormat("HH:mm:ss", Locale.US);
        for (String day : days) {
            remove(r, day);
            for (String time : times.split(",")) {
                JsonObject slot = new JsonObject();
                slot.addProperty("SpecialistID", r.get("SpecialistID"));
                slot.addProperty("AvailabilityTime", day + "T" + timeOfDay.format(label.parse(time.trim().toUpperCase(Locale.US))));
                slot.addProperty("Status", "1");
                r.store().table("availability").add(slot);
            }
        }
        return "Availability saved successfully";
    }

    /** Removes every slot of SelectedDates; " " when there was none. */
    private static Object cancel(Request r) throws ParseException {
        int removed = 0;
        for (String day : days(r)) {
            removed += remove(r, day);
        }
        return removed == 0 ? " " : "Availability cancelled successfully";
    }

    /** The specialist's slots, on one day ("yyyy-MM-dd") or all when day is null. */
    private static List<JsonObject> slotsOf(Request r, String day) {
        String specialistId = r.get("SpecialistID");
        return r.store().rows("availability", s -> s.get("SpecialistID").getAsString().equals(specialistId)
                && (day == null || s.get("AvailabilityTime").getAsString().startsWith(day)));
    }

    private static int remove(Request r, String day) {
        List<JsonObject> slots = slotsOf(r, day);
        for (JsonObject slot : slots) {
            r.store().table("availability").remove(slot);
        }
        return slots.size();
    }

    /** SelectedDates ("MM/dd/yyyy,MM/dd/yyyy") as "yyyy-MM-dd". */
    private static List<String> days(Request r) throws ParseException {
        List<String> days = new ArrayList<>();
        String dates = r.get("SelectedDates");
        for (String date : dates == null ? new String[0] : dates.split(",")) {
            if (!date.trim().isEmpty()) {
                days.add(isoDay(date.trim()));
            }
        }
        return days;
    }

    /** "MM/dd/yyyy" as "yyyy-MM-dd". */
    private static String isoDay(String date) throws ParseException {
        if (date == null) {
            throw new IllegalArgumentException("Apptdate is required");
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date));
    }
}
