/*
 * Shows one category of a specialist's earnings (orders, consultations or prescriptions) for a
 * date range, chosen by the "type" intent extra. onCreate shows the matching header layout and
 * wires two date pickers that write dd/MM/yyyy text into the from and to fields. It then runs a
 * first query, and the search button reruns getOrderHistory with whatever the fields hold.
 * getOrderHistory posts the range, the stored specialist ID and the type to a SOAP endpoint, turns
 * the returned JSON array into row maps for EarningsAdapter and shows the category total. Both
 * pickers share one Calendar, so the last chosen date seeds whichever picker opens next.
 */
package com.alvavik.doctor.doctorsapp.activities.profile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.adapter.EarningsAdapter;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.APICallback;
import com.alvavik.doctor.doctorsapp.customlibs.HTTP.GetPost.SoapAPIManager;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarningsListActivity extends AppCompatActivity {

    /**
     * Tag for the Log.e lines that print each request map and raw response.
     */
    private static final String TAG = "LstEarningsActivity";
    ImageView iv_back;
    TextView totalEarnings, txtbtn_search, txt_title, noDataMsg;

    EditText fromDate, toDate;
    RecyclerView recyclerView;
    LinearLayout ll_prescription;
    LinearLayout ll_consultation_history;
    LinearLayout ll_order_history;
    /**
     * Shared by both listeners below: each writes the picked date into it and then formats it into
     * its own field. Both dialogs open at its current value, so after a from date is picked the to
     * picker starts on that same day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the chosen day into myCalendar before updateLabel runs, because updateLabel formats
     * myCalendar rather than these arguments; monthOfYear is zero-based, the same as
     * Calendar.MONTH.
     */
    DatePickerDialog.OnDateSetListener fromdate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(fromDate);
        }

    };
    DatePickerDialog.OnDateSetListener todate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(toDate);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings_list);
        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        totalEarnings = findViewById(R.id.txt_total);
        noDataMsg = findViewById(R.id.noDataMsg);
        txt_title = findViewById(R.id.txt_title);
        txtbtn_search = findViewById(R.id.txtbtn_search);
        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        ll_prescription = findViewById(R.id.ll_prescription);
        ll_consultation_history = findViewById(R.id.ll_consultation_history);
        ll_order_history = findViewById(R.id.ll_order_history);
        recyclerView = findViewById(R.id.recyclerView);

        // With focus off, the fields can't be typed into; a tap only fires the click listeners
        // below, so the text changes only through a picker or the defaults set further down.
        fromDate.setFocusable(false);
        toDate.setFocusable(false);

        // Expected to be "1", "2" or "3", as MyEarningsActivity sends it; a missing extra leaves
        // type null and the equals call below throws NullPointerException. Any other value matches
        // no branch, so the three header layouts keep whatever visibility the layout file gives
        // them.
        String type = getIntent().getStringExtra("type");

        if (type.equals("1")) {
            txt_title.setText("Order Earnings");
            ll_order_history.setVisibility(View.VISIBLE);
            ll_consultation_history.setVisibility(View.GONE);
            ll_prescription.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            txt_title.setText("Consultation Earnings");
            ll_order_history.setVisibility(View.GONE);
            ll_consultation_history.setVisibility(View.VISIBLE);
            ll_prescription.setVisibility(View.GONE);
        } else if (type.equals("3")) {
            txt_title.setText("Prescription Earnings");
            ll_order_history.setVisibility(View.GONE);
            ll_consultation_history.setVisibility(View.GONE);
            ll_prescription.setVisibility(View.VISIBLE);
        }


        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog =
                        new DatePickerDialog(EarningsListActivity.this, fromdate, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment so no future day can be chosen; the to
                // picker gets the same cap.
                datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                datePickerDialog.show();
            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog =
                        new DatePickerDialog(EarningsListActivity.this, todate, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                datePickerDialog.show();
            }
        });

        Calendar cal = Calendar.getInstance();
        // Same dd/MM/yyyy pattern as updateLabel, so default and picked dates reach the server in
        // one format, e.g. "07/01/2021".
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);


        SharedPreferences prefs = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Falls back to an empty string when no ID is stored, and the request is then sent with an
        // empty SpecialistID.
        final String SPECIALISTID = prefs.getString("SPECIALISTID", "");

        // The first load uses a fixed start date with today as the end. Both fields show that
        // range, so a search without picking a date sends the same one.
        getOrderHistory("15/08/2020", "" + sdf.format(cal.getTime()), SPECIALISTID, type);

        fromDate.setText("15/08/2020");
        toDate.setText(sdf.format(cal.getTime()));

        txtbtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOrderHistory(fromDate.getText().toString(), toDate.getText().toString(), SPECIALISTID, type);
            }
        });

    }

    /**
     * Formats myCalendar's current date into the given field; e.g. 5 March 2021 becomes
     * "05/03/2021".
     */
    private void updateLabel(EditText field) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        field.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Sends from and to exactly as the fields hold them, with no ordering check between them, and
     * handles the reply on the callback below. The callback reads the type argument to choose
     * which JSON fields to map.
     */
    void getOrderHistory(String from, String to, String SPECIALISTID, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("FromDate", from);
        map.put("ToDate", to);
        map.put("SpecialistID", SPECIALISTID);
        map.put("FilterType", type);

        Log.e(TAG, "getOrderHistory: " + map.toString());

        SoapAPIManager manager = new SoapAPIManager(EarningsListActivity.this, map,
                new APICallback() {
                    @Override
                    public void responseCallback(Context context, String response) throws JSONException {

                        Log.e(TAG, response);

                        try {

                            // Throws JSONException when the response is not a JSON array; the
                            // outer catch turns that into the no-data message and an alert.
                            final JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {

                                ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // "value" and "earning" hold strings from getDoubleValue, not
                                    // numbers; type 1 rows get no "name" key.
                                    HashMap<String, Object> objectHashMap = new HashMap<>();

                                    // getString throws JSONException on a missing field, which
                                    // abandons the whole list through the outer catch instead of
                                    // skipping that row.
                                    if (type.equals("1")) {
                                        objectHashMap.put("date", jsonObject.getString("OrderDate"));
                                        objectHashMap.put("value", getDoubleValue(jsonObject.getString("OrderTotalPrice")));
                                        objectHashMap.put("earning", getDoubleValue(jsonObject.getString("Earning")));
                                    }

                                    if (type.equals("2")) {
                                        objectHashMap.put("date", jsonObject.getString("ConsultationDate"));
                                        objectHashMap.put("name", jsonObject.getString("FirstName") + " " + jsonObject.getString("LastName"));
                                        objectHashMap.put("value", getDoubleValue(jsonObject.getString("consultationValue")));
                                        objectHashMap.put("earning", getDoubleValue(jsonObject.getString("Earning")));
                                    }

                                    if (type.equals("3")) {
                                        objectHashMap.put("date", jsonObject.getString("PrescriptionDate"));
                                        objectHashMap.put("name", jsonObject.getString("FirstName") + " " + jsonObject.getString("LastName"));
                                        objectHashMap.put("value", getDoubleValue(jsonObject.getString("PrescriptionValue")));
                                        objectHashMap.put("earning", getDoubleValue(jsonObject.getString("Earning")));
                                    }


                                    arrayList.add(objectHashMap);

                                }
                                if (arrayList.size() < 1) {
                                    noDataMsg.setVisibility(View.VISIBLE);
                                } else {
                                    noDataMsg.setVisibility(View.GONE);
                                }

                                // The total comes only from the last JSON element's
                                // CategorytotalEarning; arrayList holds one map per element, so
                                // arrayList.size() - 1 is also the last JSON index. A missing
                                // field throws and shows the alert, while a non-numeric one leaves
                                // the label reading "Earnings: Rs ". For example, "4500" shows as
                                // "Earnings: Rs 4500.00".
                                if (arrayList.get(arrayList.size() - 1) != null) {
                                    try {
                                        String totalEarning = jsonArray.getJSONObject(arrayList.size() - 1).get("CategorytotalEarning").toString();
                                        totalEarnings.setText("Earnings: Rs " + getDoubleValue(totalEarning));
                                    } catch (Exception ex) {
                                        Utilities.showAlert(EarningsListActivity.this, "Something went wrong with total earnings!", false);
                                    }
                                }

                                // type is parsed to an int here; a non-numeric type throws
                                // NumberFormatException, which the outer catch reports as an
                                // error.
                                EarningsAdapter adapter = new EarningsAdapter(getApplicationContext(), arrayList, Integer.parseInt(type));
                                recyclerView.setAdapter(adapter);
                            } else {
                                noDataMsg.setVisibility(View.VISIBLE);
                                // An empty range must not leave the previous range's rows and total.
                                recyclerView.setAdapter(null);
                                totalEarnings.setText("");
                            }
                        } catch (Exception e) {
                            // Any parse or mapping failure lands here; the adapter and total are
                            // not reset, so rows from an earlier search can stay under the
                            // message.
                            noDataMsg.setVisibility(View.VISIBLE);

                            Log.e(TAG, "responseCallback: " + e);
                            Utilities.showAlert(EarningsListActivity.this, "Error Occurred!", false);
                        }
                    }
                }, true);

        // Service file, method name and HTTP verb, in the order passed to manager.execute.
        String[] apiInfo = {"SpecialistMobileData.asmx", "GetSpecialistEarningDetails", "POST"};
        // Without a network only the alert appears and no request is sent, so the list and total
        // from the last search stay on screen.
        if (Utilities.isNetworkAvailable(getApplicationContext())) {
            manager.execute(apiInfo);
        } else {
            Utilities.showAlert(EarningsListActivity.this, "Please check internet!", false);
        }
    }

    /**
     * Formats a numeric string to two decimals: "1234.5" gives "1234.50" and "7" gives "7.00".
     * Null, empty or unparseable input returns an empty string instead of throwing, so one bad
     * field blanks a single value rather than failing the list.
     */
    private String getDoubleValue(String value) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (value != null && !value.isEmpty()) {
            try {
                return df.format(Double.parseDouble(value));
            } catch (Exception e) {
                return "";
            }

        }
        return "";


    }
}
