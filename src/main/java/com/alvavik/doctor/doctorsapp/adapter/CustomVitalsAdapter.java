/*
 * Shows a list of vitals records, taking one value from each of nine parallel string arrays at the
 * same position. Each getView call builds a row_vitals_list row and copies the values into its
 * EditText fields. It also turns the stored timestamp into a day-month-year string. The arrays are
 * held as given and are only read, so each must be at least as long as app_id.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.alvavik.doctor.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomVitalsAdapter extends ArrayAdapter<String> {
        private final Activity context;
        private final String[] weight;
        private final String[] app_id;
        private final String[] height;
        private final String[] temprature;
        private final String[] bp;
        private final String[] pr;
        private final String[] lft;
        private final String[] spo2;
        private final String[] date;

        public CustomVitalsAdapter(Activity context, String[] app_id, String[] weight, String[] height, String[] temprature, String[] bp, String[] pr, String[] lft, String[] spo2, String[] date) {
            // app_id is the base adapter's list, so the row count is app_id.length; the other
            // arrays are only indexed by position.
            super(context, R.layout.row_vitals_list, app_id);
            this.context = context;
            this.weight = weight;
            this.app_id = app_id;
            this.height = height;
            this.temprature = temprature;
            this.bp = bp;
            this.pr = pr;
            this.lft = lft;
            this.spo2 = spo2;
            this.date = date;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call and the recycled view argument is never used, so
            // no earlier row's text can carry over into this one.
            View ruleView = inflater.inflate(R.layout.row_vitals_list, null, true);

            final EditText weight_et = (EditText) ruleView.findViewById(R.id.txtWeight);
            final EditText height_et = (EditText) ruleView.findViewById(R.id.txtHeight);
            final EditText temprature_et = (EditText) ruleView.findViewById(R.id.txtTemprature);
            final EditText bp_et = (EditText)ruleView.findViewById(R.id.txtSys);
            final EditText pr_et = (EditText) ruleView.findViewById(R.id.txtPR);
            final EditText lft_et = (EditText) ruleView.findViewById(R.id.txtLFT);
            final EditText spo2_et = (EditText) ruleView.findViewById(R.id.txtSPO2);
            final EditText date_et = (EditText) ruleView.findViewById(R.id.txtDate);
            // The writes below run in this order inside one try. A missing or null entry, or a
            // date that fails to parse, jumps to the catch. Fields set before the failure keep
            // their values, and fields after it keep whatever the layout gives them.
            try {
                weight_et.setText(weight[position]);
                height_et.setText(height[position]);
                temprature_et.setText(temprature[position]);
                // an empty blood pressure reading arrives as "/"
                if(!bp[position].equalsIgnoreCase("/")){
                    bp_et.setText(bp[position]);
                }
                pr_et.setText(pr[position]);
                lft_et.setText(lft[position]);
                spo2_et.setText(spo2[position]);
                String dateString = date[position];
                // The input pattern expects year-month-day, a literal T, then the time. The output
                // pattern keeps only day-month-year, so the time of day is dropped from the row.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                Date datestamp = sdf.parse(dateString);
                Format formatter = new SimpleDateFormat("dd-MM-yyyy");
                String s = formatter.format(datestamp);
                System.out.println(date);
                date_et.setText(s);
            } catch (Exception e) {
                System.out.println("Mira, exception inside adapter " + e);
            }

            return ruleView;
        }
    }
