/*
 * Part of the back end's stand-in (see Backend): the specialist's profile and its update, credits, earnings for a
 * date range, the medicine products and the medicine order.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Answers the specialist profile, account, earnings and medicine-order requests from the shared
 * store. Profile data is split between the "specialists" row and a "profiles" row that profileRow
 * adds empty on first use, even on a read. Earnings come from three tables picked by FilterType 1
 * to 3. Each row's date is cut to its first ten characters, kept when the day falls within the
 * strictly parsed dd/MM/yyyy range (ends included), and sorted by date text; the Earning values
 * are summed. An order is priced at count times Discountedprice. The first bad item refuses it
 * before anything is stored; otherwise it is appended to "medicineOrders".
 */
final class ProfileModule implements Backend.Module {
    /** Profile fields kept in specialists.json; the rest are in profile.json's "profiles". */
    private static final String[] SPECIALIST_FIELDS = {"ContactNo", "FirstName", "LastName", "Qualification", "Addressline1",
            "Addressline2", "Zipcode", "Image", "Credits", "PharmacyCommission", "MedDiscount", "SpecialistID", "RoleID",
            "SpecialistFullID", "EmailID"};
    private static final String[] PROFILE_FIELDS = {"DOB", "Breifnote", "InternationalVCCharge", "fee_validity_days",
            "fee_validity_consultation", "cityname", "statename"};
    /** FilterType 1, 2, 3: table, date field, value field. */
    private static final String[][] EARNINGS = {
            {"orderEarnings", "OrderDate", "OrderTotalPrice"},
            {"consultationEarnings", "ConsultationDate", "consultationValue"},
            {"prescriptionEarnings", "PrescriptionDate", "PrescriptionValue"}};

    @Override
    public void register(Backend backend) {
        backend.store().load("profile.json");
        backend.on("SpecialistMobileData", "GetProfile", ProfileModule::getProfile);
        backend.on("SpecialistMobileData", "GetSpecialistAccDetails", ProfileModule::accountDetails);
        backend.on("SpecialistMobileData", "UpdateProfile", ProfileModule::updateProfile);
        backend.on("SpecialistMobileData", "GetSpecialistEarningDetails", ProfileModule::earnings);
        backend.on("SpecialistMobileData", "GetMedicineProducts", ProfileModule::products);
        backend.on("SpecialistMobileData", "PlaceMedicineOrder", ProfileModule::placeOrder);
    }

    /** The whole profile with all-time earnings; "[]" for an unknown specialist. */
    private static Object getProfile(Request r) throws ParseException {
        String id = String.valueOf(r.get("SpecialistID"));
        JsonObject specialist = r.store().find("specialists", "SpecialistID", id);
        JsonArray reply = new JsonArray();
        if (specialist == null) {
            return reply.toString();
        }
        JsonObject profile = new JsonObject();
        for (String key : SPECIALIST_FIELDS) {
            profile.add(key, specialist.get(key));
        }
        profile.add("VCCharge", specialist.get("DocCharge"));
        // A full URL, which the app loads as it is
        profile.addProperty("Image", r.backend().rootUrl() + "SpecialistImage/" + specialist.get("Image").getAsString());
        JsonObject extra = profileRow(r.store(), id);
        for (String key : PROFILE_FIELDS) {
            profile.add(key, extra.get(key));
        }
        double order = total(r.store(), 0, id, null, null);
        double consultation = total(r.store(), 1, id, null, null);
        double prescription = total(r.store(), 2, id, null, null);
        profile.addProperty("OrderEarning", money(order));
        profile.addProperty("ConsultationEarning", money(consultation));
        profile.addProperty("PrescEarning", money(prescription));
        profile.addProperty("TotalEarning", money(order + consultation + prescription));
        reply.add(profile);
        return reply.toString();
    }

    private static Object accountDetails(Request r) {
        JsonObject specialist = r.store().find("specialists", "SpecialistID", String.valueOf(r.get("SpecialistID")));
        JsonArray reply = new JsonArray();
        if (specialist != null) {
            JsonObject details = new JsonObject();
            for (String key : new String[]{"SpecialistID", "Credits", "PharmacyCommission", "MedDiscount"}) {
                details.add(key, specialist.get(key));
            }
            reply.add(details);
        }
        return reply.toString();
    }

    /** Saves the fields sent (DOB as dd/MM/yyyy, VCCharge into DocCharge); answers {"status":1|0,"msg":…}. */
    private static Object updateProfile(Request r) {
        String id = String.valueOf(r.get("SpecialistID"));
        JsonObject specialist = r.store().find("specialists", "SpecialistID", id);
        if (specialist == null) {
            return status(0, "Specialist not found");
        }
        String dob = r.get("DOB");
        if (dob != null && !dob.isEmpty()) {
            try {
                dob = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(parse(dob));
            } catch (ParseException e) {
                return status(0, "Invalid date of birth");
            }
        }
        JsonObject extra = profileRow(r.store(), id);
        for (String key : new String[]{"Qualification", "Addressline1", "Addressline2", "Zipcode"}) {
            if (r.get(key) != null) {
                specialist.addProperty(key, r.get(key));
            }
        }
        if (r.get("VCCharge") != null) {
            specialist.addProperty("DocCharge", r.get("VCCharge"));
        }
        for (String key : new String[]{"Breifnote", "InternationalVCCharge", "fee_validity_days", "fee_validity_consultation"}) {
            if (r.get(key) != null) {
                extra.addProperty(key, r.get(key));
            }
        }
        if (dob != null) {
            extra.addProperty("DOB", dob);
        }
        return status(1, "Profile updated successfully");
    }

    /**
     * The rows of one kind (FilterType) between FromDate and ToDate (dd/MM/yyyy, both days included), each with
     * the patient's names for consultations and prescriptions and the range's total as CategorytotalEarning.
     * A date that doesn't parse is a fault, as the real service's date conversion would be.
     */
    private static Object earnings(Request r) throws ParseException {
        int kind = Integer.parseInt(r.get("FilterType")) - 1;
        Date from = parse(r.get("FromDate"));
        Date to = parse(r.get("ToDate"));
        String id = String.valueOf(r.get("SpecialistID"));
        List<JsonObject> rows = rows(r.store(), kind, id, from, to);
        String categoryTotal = money(total(r.store(), kind, id, from, to));
        JsonArray reply = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject out = row.deepCopy();
            if (row.has("PatientID")) {
                String[] name = r.store().find("patients", "PatientID", row.get("PatientID").getAsString())
                        .get("Name").getAsString().split(" ", 2);
                out.addProperty("FirstName", name[0]);
                out.addProperty("LastName", name.length > 1 ? name[1] : "");
            }
            out.addProperty("CategorytotalEarning", categoryTotal);
            reply.add(out);
        }
        return reply.toString();
    }

    /** Each product as a JSON object text: WebServiceLogin.WebserviceMediceinList reads one <string> per product. */
    private static Object products(Request r) {
        List<String> products = new ArrayList<>();
        for (JsonElement product : r.store().table("products")) {
            products.add(product.toString());
        }
        return products;
    }

    /**
     * jsdata {SpecialistID, Items: [{SKUNumber, MedicineCount}]}: the total comes from the products' discounted
     * prices; the order is kept in "medicineOrders".
     */
    private static Object placeOrder(Request r) {
        JsonObject request = r.json();
        String id = String.valueOf(r.get("SpecialistID"));
        if (r.store().find("specialists", "SpecialistID", id) == null) {
            return status(0, "Specialist not found");
        }
        JsonArray items = request.has("Items") ? JsonParser.parseString(request.get("Items").toString()).getAsJsonArray() : new JsonArray();
        if (items.size() == 0) {
            return status(0, "No medicines in the order");
        }
        double total = 0;
        JsonArray lines = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = r.store().find("products", "SKUNumber", item.get("SKUNumber").getAsString());
            int count;
            try {
                count = Integer.parseInt(item.get("MedicineCount").getAsString());
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (product == null || count < 1) {
                return status(0, "Invalid item " + item.get("SKUNumber").getAsString());
            }
            total += count * product.get("Discountedprice").getAsDouble();
            JsonObject line = new JsonObject();
            line.add("SKUNumber", product.get("SKUNumber"));
            line.addProperty("MedicineCount", count);
            lines.add(line);
        }
        JsonObject order = new JsonObject();
        int orderId = r.store().nextId("medicineOrders", "OrderID");
        order.addProperty("OrderID", orderId);
        order.addProperty("SpecialistID", id);
        order.addProperty("OrderDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        order.add("Items", lines);
        order.addProperty("OrderTotalPrice", money(total));
        r.store().table("medicineOrders").add(order);
        return status(1, "Order " + orderId + " placed: Rs " + money(total));
    }

    private static JsonObject profileRow(Store store, String id) {
        JsonObject row = store.find("profiles", "SpecialistID", id);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("SpecialistID", id);
            store.table("profiles").add(row);
        }
        return row;
    }

    private static List<JsonObject> rows(Store store, int kind, String id, Date from, Date to) throws ParseException {
        List<JsonObject> rows = new ArrayList<>();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (JsonObject row : store.rows(EARNINGS[kind][0], e -> e.get("SpecialistID").getAsString().equals(id))) {
            Date day = iso.parse(row.get(EARNINGS[kind][1]).getAsString().substring(0, 10));
            if ((from == null || !day.before(from)) && (to == null || !day.after(to))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> a.get(EARNINGS[kind][1]).getAsString().compareTo(b.get(EARNINGS[kind][1]).getAsString()));
        return rows;
    }

    private static double total(Store store, int kind, String id, Date from, Date to) throws ParseException {
        double sum = 0;
        for (JsonObject row : rows(store, kind, id, from, to)) {
            sum += row.get("Earning").getAsDouble();
        }
        return sum;
    }

    private static Date parse(String ddMMyyyy) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        format.setLenient(false);
        return format.parse(String.valueOf(ddMMyyyy));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", message);
        return reply.toString();
    }
}
