/*
 * Reads the selected medicines from the intent, works out each line's cost and the total, shows
 * the delivery details from LoginPrefs, and on Place Order sends the items through PlaceOrderTask.
 * Each medicine map needs the keys MedicineCount, amount, Medicinename and SKUNumber. On an
 * accepted reply the screen shows the server's message, returns RESULT_OK and closes; on a refusal
 * it stays open.
 */
package com.alvavik.doctor.doctorsapp.activities.buymedicines;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the medicines selected in BuyMedicineFragment with their counts, the total and the delivery address
 * kept in LoginPrefs, and places the order.
 */
public class OrderSummaryActivity extends AppCompatActivity {
    ArrayList<HashMap<String, Object>> medicines;
    TextView txt_total, txt_address;
    private FlipProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txt_total = findViewById(R.id.txt_total);
        txt_address = findViewById(R.id.txt_address);
        // Precondition: the caller must put a bundle under "data" holding the list as
        // "MedicineData"; without it this line throws and the screen cannot open.
        medicines = (ArrayList<HashMap<String, Object>>) getIntent().getBundleExtra("data").getSerializable("MedicineData");

        // The pattern always prints two decimals, so 91 shows as "91.00".
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<String> lines = new ArrayList<>();
        double total = 0;
        for (HashMap<String, Object> medicine : medicines) {
            // Values are read through toString, so a number or a numeric string both work;
            // anything non-numeric throws NumberFormatException here in onCreate.
            int count = Integer.parseInt(medicine.get("MedicineCount").toString());
            double amount = Double.parseDouble(medicine.get("amount").toString());
            total += count * amount;
            // Example: count 2 at amount 45.5 gives the line "Paracetamol\n2 x Rs 45.50 = Rs
            // 91.00" and adds 91.0 to the total.
            lines.add(medicine.get("Medicinename") + "\n" + count + " x Rs " + df.format(amount) + " = Rs " + df.format(count * amount));
        }
        ((ListView) findViewById(R.id.lv_order_items)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        txt_total.setText("Total: Rs " + df.format(total));

        SharedPreferences prefs = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Missing address keys show as empty, leaving the commas and dash in place.
        txt_address.setText("Deliver to: " + prefs.getString("Add1", "") + ", " + prefs.getString("Add2", "") + " - "
                + prefs.getString("Pincode", "") + "\nPhone: " + prefs.getString("ContactNo", ""));

        findViewById(R.id.txtbtn_place_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONArray items = new JSONArray();
                    for (HashMap<String, Object> medicine : medicines) {
                        // Only SKU and count go to the server; names and prices are shown but not
                        // sent.
                        items.put(new JSONObject().put("SKUNumber", medicine.get("SKUNumber")).put("MedicineCount", medicine.get("MedicineCount")));
                    }
                    JSONObject order = new JSONObject();
                    // The SpecialistID comes from LoginPrefs, read through the same prefs the
                    // address uses.
                    order.put("SpecialistID", prefs.getString("SPECIALISTID", ""));
                    order.put("Items", items);
                    new PlaceOrderTask().execute(order.toString());
                } catch (Exception e) {
                    Utilities.showAlert(OrderSummaryActivity.this, "Error Occurred!", false);
                }
            }
        });
    }

    public class PlaceOrderTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            pd = Utilities.showLoading(OrderSummaryActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            return WebServiceLogin.WebserviceAuthenticateUser(params[0], "PlaceMedicineOrder");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // {"status":1,"msg":…} on success; isValidResponse shows the message of a refusal itself.
            if (Boolean.TRUE.equals(Utilities.isValidResponse(OrderSummaryActivity.this, result))) {
                try {
                    // If the reply has no msg field, only the alert is skipped; the screen still
                    // returns RESULT_OK and closes.
                    Utilities.showAlert(OrderSummaryActivity.this, new JSONObject(result).getString("msg"), true);
                } catch (Exception e) {
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
