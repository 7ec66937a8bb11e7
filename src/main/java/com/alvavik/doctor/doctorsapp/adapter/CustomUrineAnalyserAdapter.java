/*
 * Shows one row per urine analyser reading from eleven parallel arrays, ten test values plus a
 * timestamp, with the row count set by app_id. Each getView call inflates a new row and copies the
 * value at position into its TextView. It then reformats the timestamp with the date and a 12-hour
 * time. An exception stops the filling and is printed, and the row is returned.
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

public class CustomUrineAnalyserAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] blbtn;
    private final String[] ketbtn;
    private final String[] prbtn;
    private final String[] bilbtn;
    private final String[] glubtn;
    private final String[] nitbtn;
    private final String[] leubtn;
    private final String[] sgbtn;
    private final String[] phbtn;
    private final String[] utp;
    private final String[] app_id;
    private final String[] date;

    /**
     * Parameter order is blbtn, ketbtn, nitbtn, prbtn, leubtn, bilbtn, glubtn, sgbtn, phbtn, utp,
     * date, which is not the field order. Each array must be at least as long as app_id.
     */
    public CustomUrineAnalyserAdapter(Activity context, String[] app_id, String[] blbtn, String[] ketbtn, String[] nitbtn, String[] prbtn, String[] leubtn, String[] bilbtn, String[] glubtn, String[] sgbtn, String[] phbtn, String[] utp, String[] date) {
        super(context, R.layout.row_urine_analyser_list, app_id);
        this.context = context;
        this.blbtn = blbtn;
        this.app_id = app_id;
        this.ketbtn = ketbtn;
        this.nitbtn = nitbtn;
        this.prbtn = prbtn;
        this.leubtn = leubtn;
        this.bilbtn = bilbtn;
        this.glubtn = glubtn;
        this.sgbtn = sgbtn;
        this.phbtn = phbtn;
        this.utp = utp;
        this.date = date;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view argument is ignored, so each row is built anew from the layout.
        View rowView = inflater.inflate(R.layout.row_urine_analyser_list, null, true);
        TextView urine_blbtn = (TextView) rowView.findViewById(R.id.urine_blbtn);
        TextView urine_ketbtn = (TextView) rowView.findViewById(R.id.urine_ketbtn);
        TextView urine_nitbtn = (TextView) rowView.findViewById(R.id.urine_nitbtn);
        TextView urine_prbtn = (TextView) rowView.findViewById(R.id.urine_prbtn);
        TextView urine_leubtn = (TextView) rowView.findViewById(R.id.urine_leubtn);
        TextView urine_bilbtn = (TextView) rowView.findViewById(R.id.urine_bilbtn);
        TextView urine_glubtn = (TextView) rowView.findViewById(R.id.urine_glubtn);
        TextView urine_sgbtn = (TextView) rowView.findViewById(R.id.urine_sgbtn);
        TextView urine_phbtn = (TextView) rowView.findViewById(R.id.urine_phbtn);
        // The utp values go to the view with id urine_upt.
        TextView urine_upt = (TextView) rowView.findViewById(R.id.urine_upt);


        TextView urine_created_date = (TextView) rowView.findViewById(R.id.urine_created_date);

        // One try covers all assignments. An array shorter than app_id stops at that test and
        // leaves it and every later view, including the date, at its layout text.
        try {

            urine_blbtn.setText(blbtn[position]);
            urine_ketbtn.setText(ketbtn[position]);
            urine_nitbtn.setText(nitbtn[position]);
            urine_prbtn.setText(prbtn[position]);
            urine_leubtn.setText(leubtn[position]);
            urine_bilbtn.setText(bilbtn[position]);
            urine_glubtn.setText(glubtn[position]);
            urine_sgbtn.setText(sgbtn[position]);
            urine_phbtn.setText(phbtn[position]);
            urine_upt.setText(utp[position]);

            // The hour is read in 24-hour form, so "2020-05-03T12:15:00" is shown as "03-05-2020
            // 12:15 PM" in an English locale. Text after the seconds is ignored by parse, and both
            // formats use the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Because parsing comes last, a bad timestamp still leaves all ten test values shown.
            Date newDate = format.parse(date[position]);
            format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            String date = format.format(newDate);

            urine_created_date.setText(date);

        } catch (Exception e) {
            // The partly filled row is still returned.
            System.out.println("Nora, exception inside adapter " + e);
        }
        return rowView;
    }

}
