/*
 * Builds a medicine cart screen. On creation it reads the stored specialist profile and fetches
 * account details in the background, which shows the credits and saves pricing values to
 * preferences. Cart rows come back from the product picker through onActivityResult and are kept
 * in dataItems, the same list given to MedicineAdapter. The next button copies the ticked rows and
 * opens the order summary. The empty-cart message and next button are switched from onResume, from
 * the adapter's empty-cart callback and when the first row is added.
 */
package com.alvavik.doctor.doctorsapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.buymedicines.MedicineProductsActivity;
import com.alvavik.doctor.doctorsapp.activities.buymedicines.OrderSummaryActivity;
import com.alvavik.doctor.doctorsapp.adapter.MedicineAdapter;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.customlibs.callback.CheckIfCartEmpty;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.models.ProductModel;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyMedicineFragment extends Fragment {
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txt_add_more_products, txt_credits, msg_cart_empty;
    RelativeLayout lay_next_btn;
    private FlipProgressDialog pd;
    String responseString;
    RecyclerView rv_medicines;
    /**
     * Each row maps Medicinename, amount, SKUNumber, isEnabled and MedicineCount to values. This
     * list object is the one handed to MedicineAdapter, so changes here appear once the adapter is
     * notified.
     */
    private ArrayList<HashMap<String, Object>> dataItems = new ArrayList<HashMap<String, Object>>();
    public MedicineAdapter dataAdapter = null;
    private String TAG ="buymedics";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragement_medicine, container, false);
        txt_credits = v.findViewById(R.id.txt_credits);
        txt_add_more_products = v.findViewById(R.id.txt_add_product);
        msg_cart_empty = v.findViewById(R.id.msg_cart_empty);
        lay_next_btn = v.findViewById(R.id.next_btn);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        rv_medicines = (RecyclerView)  v.findViewById(R.id.medicinesView);
        // Pulling to refresh only stops the spinner; nothing is fetched again.
        mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

        JsonObject sendData = new JsonObject();
        SharedPreferences loginPrefs = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);

        // The profile is stored as a JSON array string and its first element supplies
        // SpecialistID. If it is missing or malformed, the exception is logged and the task below
        // still runs, with the empty object "{}".
        try {
            String profileData = loginPrefs.getString("USERPROFILE", "");
            JSONArray profileArray = new JSONArray(profileData);
            JSONObject profileObject = profileArray.getJSONObject(0);
            sendData.addProperty("SpecialistID", profileObject.getString("SpecialistID"));
            Log.e(TAG, "Profile Details: " + sendData.toString());
        } catch (Exception ex) {
            Log.e(TAG, "Profile Details: " + ex);
            ex.printStackTrace();
        }
        new DoctorProfileTask().execute(sendData.toString());

        txt_add_more_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MedicineProductsActivity.class);
                // Request code 101 is the case onActivityResult handles to add the picked product
                // as a row.
                startActivityForResult(intent, 101);
            }
        });

        buildListView();

        lay_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<HashMap<String, Object>> sentParams = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < dataItems.size(); i++) {

                    // isEnabled is stored as Boolean true when a row is added, so toString gives
                    // "true". Comparing text also matches a row whose value is the string "true".
                    if (dataItems.get(i).containsKey("isEnabled") && dataItems.get(i).get("isEnabled").toString().equalsIgnoreCase("true")) {
                        // Each ticked row is copied key by key into a new map, so the sent list
                        // holds maps separate from the cart's, though the values are shared.
                        Iterator it = dataItems.get(i).entrySet().iterator();
                        HashMap map = new HashMap();
                        while (it.hasNext()) {
                            Map.Entry pair = (Map.Entry) it.next();
                            map.put(pair.getKey().toString(), pair.getValue());
                        }
                        sentParams.add(map);
                    }

                }
                placeOrder(sentParams);
            }
        });

        return v;
    }

    void placeOrder(ArrayList<HashMap<String, Object>> sentParams) {
        // An empty selection shows an alert instead of opening the summary.
        if (sentParams.size() > 0) {
            Intent intent = new Intent(getContext(), OrderSummaryActivity.class);

            Bundle args = new Bundle();
            // ArrayList and HashMap are Serializable, so the list travels inside a Bundle stored
            // under the extra "data".
            args.putSerializable("MedicineData", sentParams);
            intent.putExtra("data", args);
            // onActivityResult has no case for 102, so returning from the summary leaves the cart
            // as it is.
            startActivityForResult(intent, 102);
        } else {
            Utilities.showAlert(getContext(), "No medicines selected!",false);
        }

    }

    private void buildListView() {

        dataAdapter = new MedicineAdapter(dataItems, getContext(), new CheckIfCartEmpty() {
            @Override
            public void isCartEmpty() {
                // This callback only shows the empty state. Hiding it again is done when the first
                // row is added and in onResume.
                if (dataItems.size() == 0) {
                    msg_cart_empty.setVisibility(View.VISIBLE);
                    lay_next_btn.setVisibility(View.GONE);
                }
            }
        });

        rv_medicines.setNestedScrollingEnabled(false);
        rv_medicines.setItemAnimator(new DefaultItemAnimator());
        rv_medicines.setAdapter(dataAdapter);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. For 101 the intent must carry a ProductModel
        // under "Model".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    ProductModel model = (ProductModel) data.getSerializableExtra("Model");

                    HashMap<String, Object> hmap = new HashMap<String, Object>();
                    hmap.put("Medicinename", model.getMedicineName());
                    // The row's amount is the product's discounted price.
                    hmap.put("amount", model.getDiscountedprice());
                    hmap.put("SKUNumber", model.getSKUNumber());
                    hmap.put("isEnabled", true);
                    // The count starts as the string "1", not a number.
                    hmap.put("MedicineCount", "1");
                    // When rows already exist, the message and button are already in their
                    // non-empty state, so only the first-row branch switches them.
                    if (dataItems.size() > 0) {
                        boolean isFound = false;
                        // A row is matched on the product's SKUNumber alone, so a product whose
                        // count or tick has changed is still found.
                        for (HashMap<String, Object> item : dataItems) {
                            if (model.getSKUNumber().equals(item.get("SKUNumber"))) {
                                isFound = true;
                                Utilities.showAlert(getActivity(), "Already Exists",false);
                                break;
                            }
                        }
                        if (!isFound) {
                            // New rows are inserted at index 0 so the latest pick shows at the
                            // top.
                            dataItems.add(0, hmap);
                        }
                    } else {
                        dataItems.add(0, hmap);
                        msg_cart_empty.setVisibility(View.GONE);
                        lay_next_btn.setVisibility(View.VISIBLE);
                    }
                    dataAdapter.notifyDataSetChanged();
                    // The same adapter is set again after notifying it, which rebinds the list.
                    rv_medicines.setAdapter(dataAdapter);
                    break;
            }

        }
    }
    @Override
    public void onResume() {
        // Syncs the message and button with the cart size each time the fragment resumes, for
        // example after returning from another activity.
        if(dataItems!=null) {
            if(dataItems.size()==0){
                msg_cart_empty.setVisibility(View.VISIBLE);
                lay_next_btn.setVisibility(View.GONE);
            }else{
                msg_cart_empty.setVisibility(View.GONE);
                lay_next_btn.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
    }
    public class DoctorProfileTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            try {
                // The dialog made here is replaced by the one showLoading returns, and that one is
                // what onPostExecute dismisses. Failures are logged so the fetch still proceeds.
                pd = new FlipProgressDialog();
                pd.setCancelable(false);
                pd = Utilities.showLoading(getContext());
            } catch (Exception e) {
                Log.e(TAG, "getProfileData: " + e);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Sends the JSON with SpecialistID to the service method
                // "GetSpecialistAccDetails". Any exception becomes a null result.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetSpecialistAccDetails");

            } catch (Exception ex) {
                responseString = null;
            }
            // A failed call returns null, which ends in the outer catch of onPostExecute and leaves
            // the credits text unchanged.
            return responseString;
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                pd.dismiss();
            } catch (Exception ex) {
                Log.e(TAG, "onCompleted: " + ex);
            }
            try {
                // The response is expected as a JSON array whose first element holds the account
                // fields.
                JSONArray response = new JSONArray(result.toString());
                Log.e(TAG, "onCompleted:Response " + response.toString());
                JSONObject jobject;
                jobject = new JSONObject(response.get(0).toString());


                // getString throws on a missing key rather than returning null, so the text check
                // is what filters an empty value. For example, "125.5" is shown as "Credits:
                // 125.50".
                if(jobject.getString("Credits")!=null && !jobject.getString("Credits").equalsIgnoreCase("null")) {
                    DecimalFormat ft = new DecimalFormat("0.00");
                    txt_credits.setText("Credits: " + ft.format(Double.parseDouble(jobject.getString("Credits"))));

                }
                SharedPreferences loginPrefs = getContext().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = loginPrefs.edit();
                // Each put runs in order, so if PharmacyCommission is missing, Credits is still
                // stored and MedDiscount is skipped; apply then saves what was put.
                try {
                    editor.putString("Credits", jobject.getString("Credits"));
                    editor.putString("PharmacyCommission", jobject.getString("PharmacyCommission"));
                    editor.putString("MedDiscount", jobject.getString("MedDiscount"));
                } catch (Exception ex) {
                }

                // apply commits the edits to memory at once and writes them to disk in the
                // background.
                editor.apply();


            } catch (Exception e) {
                Log.e(TAG, "onCompleted: " + e);
                e.printStackTrace();
            }
        }
    }
}
