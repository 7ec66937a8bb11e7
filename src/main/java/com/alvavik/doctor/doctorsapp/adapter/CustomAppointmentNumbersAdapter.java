/*
 * Lists appointment days with the number of patients booked on each, one row per entry of app_id.
 * date and numberOfAppointments are read at the same index as app_id, which only sets the row
 * count and is never displayed.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvavik.doctor.R;

public class CustomAppointmentNumbersAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] date, numberOfAppointments, app_id;

    public CustomAppointmentNumbersAdapter(Activity context, String[] app_id, String[] date, String[] numberOfAppointments) {
        // The row count comes from app_id, so date and numberOfAppointments must be at least as
        // long.
        super(context, R.layout.row_date_appointment_list, app_id);
        this.context = context;
        this.date = date;
        this.app_id = app_id;
        this.numberOfAppointments = numberOfAppointments;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.row_date_appointment_list, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.row_appoinmtment_date);
        TextView row_app_count = (TextView) rowView.findViewById(R.id.row_number_of_appointments);
        // A short array is caught and logged, and the row is still returned as inflated or partly
        // filled.
        try {
            txtTitle.setText(date[position]);
            // The count is shown as text without parsing, so "3" becomes "3 Patient(s) Booked."
            // and any other string passes through unchanged.
            row_app_count.setText(numberOfAppointments[position] + " Patient(s) Booked.");
        } catch (Exception e) {
            System.out.println("Dana, exception inside adapter " + e);
        }
        return rowView;
    }

}
