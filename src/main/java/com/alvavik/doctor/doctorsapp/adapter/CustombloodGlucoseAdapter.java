/*
 * Builds one row_blood_glucose_list row per app_id entry. It fills the fbs, rbs and ppbs text
 * views from the arrays at the same position, then shows a reformatted date. The arrays are read
 * by index only, so each must be at least as long as app_id.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvavik.doctor.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustombloodGlucoseAdapter extends ArrayAdapter<String> {
        private final Activity context;
        private final String[] fbs;
        private final String[] app_id;
        private final String[] rbs;
        private final String[] ppbs;
        private final String[] date;

        public CustombloodGlucoseAdapter(Activity context, String[] app_id, String[] fbs, String[] rbs, String[] ppbs, String[] date) {
            // Passing app_id to the base adapter makes its length the row count.
            super(context, R.layout.row_blood_glucose_list, app_id);
            this.context = context;
            this.app_id = app_id;
            this.fbs = fbs;
            this.rbs = rbs;
            this.ppbs = ppbs;
            this.date = date;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();
            // Each call inflates a fresh row and never uses the recycled view, so values from
            // another position cannot linger.
            View ruleView = inflater.inflate(R.layout.row_blood_glucose_list, null, true);

            final TextView fbs_tv = (TextView) ruleView.findViewById(R.id.row_blood_glucose_fbs);
            final TextView rbs_tv = (TextView) ruleView.findViewById(R.id.row_blood_glucose_rbs);
            final TextView ppbs_tv = (TextView) ruleView.findViewById(R.id.row_blood_glucose_ppbs);
            final TextView date_tv = (TextView) ruleView.findViewById(R.id.row_blood_glucose_date);
            // A missing or null entry, or an unparseable date, stops the remaining writes here and
            // is caught below. The row is still returned, partly filled.
            try {
                fbs_tv.setText(fbs[position]);
                rbs_tv.setText(rbs[position]);
                ppbs_tv.setText(ppbs[position]);
                String dateString = date[position];
                // The literal T separates date from time in the input; only day-month-year
                // survives into the date label.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                Date datestamp = sdf.parse(dateString);
                Format formatter = new SimpleDateFormat("dd-MM-yyyy");
                String s = formatter.format(datestamp);
                System.out.println(date);
                date_tv.setText(s);
            } catch (Exception e) {
                System.out.println("Mira, exception inside adapter " + e);
            }

            return ruleView;
        }
    }
