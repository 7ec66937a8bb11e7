/*
 * Fetches the medicine list in ProductsTask when the screen opens, parses each JSON entry into a
 * ProductModel and a display label, and shows the labels in a ListView. A tap returns the
 * ProductModel at the same position as the "Model" extra with RESULT_OK and closes the screen.
 * Entries that fail to parse are dropped from both lists together, which keeps row positions and
 * products aligned.
 */
package com.alvavik.doctor.doctorsapp.activities.buymedicines;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.models.ProductModel;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the medicine products and returns the tapped one to BuyMedicineFragment as the extra "Model".
 */
public class MedicineProductsActivity extends AppCompatActivity {
    private static final String TAG = "MedicineProducts";
    ListView lv_products;
    TextView txt_no_products;
    /**
     * Indexed by the tapped row position, so it must hold exactly one model per shown label, in
     * the same order.
     */
    ArrayList<ProductModel> products = new ArrayList<>();
    private FlipProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_products);
        lv_products = findViewById(R.id.lv_products);
        txt_no_products = findViewById(R.id.txt_no_products);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position maps straight to products because the label and the model for an
                // entry are appended in the same step.
                intent.putExtra("Model", products.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        new ProductsTask().execute();
    }

    public class ProductsTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected void onPreExecute() {
            pd = Utilities.showLoading(MedicineProductsActivity.this);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // One JSON object per product; an empty list on any failure.
            return WebServiceLogin.WebserviceMediceinList("GetMedicineProducts");
        }

        @Override
        protected void onPostExecute(List<String> result) {
            pd.dismiss();
            ArrayList<String> labels = new ArrayList<>();
            for (String item : result) {
                try {
                    JSONObject product = new JSONObject(item);
                    // All three keys are read before add runs, so an entry missing any of them
                    // throws, is logged and skipped, and neither list gets a partial entry.
                    products.add(new ProductModel(product.getString("MedicineName"), product.getString("Discountedprice"),
                            product.getString("SKUNumber")));
                    labels.add(product.getString("MedicineName") + "   Rs " + product.getString("Discountedprice"));
                } catch (Exception e) {
                    Log.e(TAG, "onPostExecute: " + e);
                }
            }
            lv_products.setAdapter(new ArrayAdapter<>(MedicineProductsActivity.this, android.R.layout.simple_list_item_1, labels));
            // The empty message appears both when the reply had no entries and when none of them
            // parsed.
            txt_no_products.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
