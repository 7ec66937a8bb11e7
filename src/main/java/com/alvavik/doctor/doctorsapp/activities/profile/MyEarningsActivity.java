/*
 * Displays a specialist's total, order, prescription and consultation earnings received as intent
 * extras, each formatted to two decimals. Tapping a category card opens EarningsListActivity for
 * that category. The cards map orders to 1, consultations to 2 and prescriptions to 3, matching
 * the titles EarningsListActivity sets for those values.
 */
package com.alvavik.doctor.doctorsapp.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.alvavik.doctor.R;

import java.text.DecimalFormat;

public class MyEarningsActivity extends AppCompatActivity {

    ImageView iv_back;
    TextView totalEarnings, orderEarnings, prescriptionEarnings, consultationEarnings;

    CardView cvOrderEarnings, cvPrescriptionEarnings, cvConsultationEarnings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);
        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        totalEarnings = findViewById(R.id.txt_total);
        orderEarnings = findViewById(R.id.txt_order_earnings);
        prescriptionEarnings = findViewById(R.id.txt_prescription_earnings);
        consultationEarnings = findViewById(R.id.txt_consultation_earnings);
        cvOrderEarnings = findViewById(R.id.cv_txt_order_earnings);
        cvPrescriptionEarnings = findViewById(R.id.cv_prescription_earnings);
        cvConsultationEarnings = findViewById(R.id.cv_consultation_earnings);


        // All four extras must be present and numeric: Double.parseDouble throws
        // NullPointerException on a missing extra and NumberFormatException on text, so onCreate
        // fails before any card is wired.
        String totEarnings = getIntent().getStringExtra("TotalEarning");
        String presEarnings = getIntent().getStringExtra("PrescEarning");
        String ordEarnings = getIntent().getStringExtra("OrderEarning");
        String consultEarnings = getIntent().getStringExtra("ConsultationEarning");

        // Always two decimals: "1500" shows as "1500.00" and "12.5" as "12.50".
        DecimalFormat df = new DecimalFormat("0.00");

        totalEarnings.setText("Total Earning: Rs " + df.format(Double.parseDouble(totEarnings)));
        orderEarnings.setText("Order Earning: Rs " + df.format(Double.parseDouble(ordEarnings)));
        prescriptionEarnings.setText("Prescription Earning: Rs " + df.format(Double.parseDouble(presEarnings)));
        consultationEarnings.setText("Consultation Earning: Rs " + df.format(Double.parseDouble(consultEarnings)));


        cvOrderEarnings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistory(1);
            }
        });

        cvConsultationEarnings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistory(2);
            }
        });

        cvPrescriptionEarnings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistory(3);
            }
        });
    }

    /**
     * Sends type as a string because EarningsListActivity compares it with "1", "2" and "3" and
     * later parses it back to an int for its adapter.
     */
    private void getHistory(int type) {
        Intent intent = new Intent(getApplicationContext(), EarningsListActivity.class);
        intent.putExtra("type", "" + type);
        startActivity(intent);

    }


}
