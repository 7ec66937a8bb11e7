/*
 * Shows one row per cholesterol reading from two parallel arrays, the value and a timestamp, with
 * the row count taken from app_id. getView inflates a new row on each call, sets the total and
 * shows only the date part of the timestamp. An exception ends the filling and is printed.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvavik.doctor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomCholestrolAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] cholestrol;
    private final String[] app_id;
    private final String[] date;

    public CustomCholestrolAdapter(Activity context, String[] app_id, String[] cholestrol, String[] date) {
        super(context, R.layout.row_cholestrol, app_id);
        this.context = context;
        this.cholestrol = cholestrol;
        this.app_id=app_id;
        this.date=date;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.row_cholestrol, null,true);
        TextView cholestrol_total = (TextView) rowView.findViewById(R.id.cholestrol_total);
        TextView cholestrol_updated_date = (TextView) rowView.findViewById(R.id.cholestrol_updated_date);
        try {

            cholestrol_total.setText(cholestrol[position]);

            // The parsed time only feeds the output pattern, which drops it, so
            // "2020-05-03T09:15:00" becomes "03-05-2020".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
            Date newDate = format.parse(date[position]);
            format = new SimpleDateFormat("dd-MM-yyyy");
            String date = format.format(newDate);

            System.out.println(this.date);
            cholestrol_updated_date.setText(date);

        }
        catch (Exception e)
        {
            // The row is returned even when filling failed, and any untouched view shows its
            // layout text.
            System.out.println("Nora, exception inside adapter "+e);
        }
        return rowView;
    }

}
