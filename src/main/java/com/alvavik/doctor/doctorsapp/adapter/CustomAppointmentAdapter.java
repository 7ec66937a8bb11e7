/*
 * Fills a list of appointments with one row per element of time, each row showing a name and its
 * time-of-day text. The three arrays are read at the same index: time only sets the row count and
 * is never displayed, while ampm supplies the time label.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvavik.doctor.R;

public class CustomAppointmentAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] time, name, ampm;

    public CustomAppointmentAdapter(Activity context, String[] time, String[] name, String[] ampm) {
        // The row count comes from time, so name and ampm must be at least as long.
        super(context, R.layout.row_appointment_list, time);
        this.context = context;
        this.time = time;
        this.name = name;
        this.ampm = ampm;

    }

    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on each call, and the recycled view is ignored.
        View rowView = inflater.inflate(R.layout.row_appointment_list, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.row_appoinmtment_name);
        TextView row_app_time = (TextView) rowView.findViewById(R.id.row_appoinmtment_time);
        // An index past the end of name or ampm is caught and logged, leaving the row as inflated
        // or only partly filled.
        try {
            txtTitle.setText(name[position]);
            row_app_time.setText(ampm[position]);
        } catch (Exception e) {
            System.out.println("Dana, exception inside adapter " + e);
        }
        return rowView;
    }
}
