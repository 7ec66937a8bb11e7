/*
 * Builds one list row per entry of parallel string arrays of blood test results. The constructor
 * stores fourteen arrays. The item count comes from app_id, passed to the ArrayAdapter super
 * constructor, and getView reads index position from every other array. Each call inflates a fresh
 * row, fills thirteen TextViews and reformats the stored timestamp. Any exception stops the
 * filling and leaves the remaining views as the layout defines them.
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

public class CustomBloodInvestigationAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] app_id;
    private final String[] malaria;
    private final String[] thyphoid;
    private final String[] hb;
    private final String[] hbsag;
    private final String[] vdrl;
    private final String[] hcv;
    private final String[] date;
    private final String[] chikumguniya;
    private final String[] troponinI;
    private final String[] HIV;
    private final String[] kalaAzar;
    private final String[] TB;
    private final String[] dengue;

    /**
     * Argument order differs from the field declarations: hcv comes before vdrl and hbsag, and
     * after date come troponinI, dengue, TB, chikumguniya, kalaAzar and HIV. Callers must pass the
     * arrays in this order, each at least as long as app_id, or getView throws for the affected
     * row.
     */
    public CustomBloodInvestigationAdapter(Activity context, String[] app_id, String[] malaria, String[] thyphoid, String[] hb, String[] hcv, String[] vdrl, String[] hbsag, String[] date, String[] troponinI, String[] dengue, String[] TB, String[] chikumguniya, String[] kalaAzar, String[] HIV) {
        // Only app_id decides getCount, and the other arrays are not checked against its length
        // here.
        super(context, R.layout.row_blood_investigation_list, app_id);
        this.context = context;
        this.malaria = malaria;
        this.app_id = app_id;
        this.thyphoid = thyphoid;
        this.hb = hb;
        this.hcv = hcv;
        this.vdrl = vdrl;
        this.hbsag = hbsag;
        this.date = date;
        this.troponinI = troponinI;
        this.dengue = dengue;
        this.TB = TB;
        this.chikumguniya = chikumguniya;
        this.kalaAzar = kalaAzar;
        this.HIV = HIV;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view argument is not reused, so every call inflates a new row. With a null
        // root the attach flag has no effect and the inflated root is returned.
        View rowView = inflater.inflate(R.layout.row_blood_investigation_list, null, true);

        TextView blood_investigation_malaria = (TextView) rowView.findViewById(R.id.blood_investigation_malaria);
        TextView blood_investigation_thyphoid = (TextView) rowView.findViewById(R.id.blood_investigation_thyphoid);
        TextView blood_investigation_hb = (TextView) rowView.findViewById(R.id.blood_investigation_hb);
        TextView blood_investigation_hcv = (TextView) rowView.findViewById(R.id.blood_investigation_hcv);
        TextView blood_investigation_vdrl = (TextView) rowView.findViewById(R.id.blood_investigation_vdrl);
        TextView blood_investigation_hsag = (TextView) rowView.findViewById(R.id.blood_investigation_hbsag);
        TextView blood_investigation_created_date = (TextView) rowView.findViewById(R.id.blood_investigation_created_date);
        TextView blood_investigation_troponin = (TextView) rowView.findViewById(R.id.blood_investigation_troponin);
        TextView blood_investigation_dengue = (TextView) rowView.findViewById(R.id.blood_investigation_dengue);
        TextView blood_investigation_tb = (TextView) rowView.findViewById(R.id.blood_investigation_tb);
        TextView blood_investigation_chikungunya = (TextView) rowView.findViewById(R.id.blood_investigation_chikangunya);
        TextView blood_investigation_kala_azar = (TextView) rowView.findViewById(R.id.blood_investigation_kala_azar);
        TextView blood_investigation_hiv = (TextView) rowView.findViewById(R.id.blood_investigation_hiv);

        // All assignments share one try. An index out of range or a missing view stops at that
        // line, and every later field, including the date, keeps its layout text.
        try {

            blood_investigation_malaria.setText(malaria[position]);
            blood_investigation_thyphoid.setText(thyphoid[position]);
            blood_investigation_hb.setText(hb[position]);
            blood_investigation_hcv.setText(hcv[position]);
            blood_investigation_vdrl.setText(vdrl[position]);
            blood_investigation_hsag.setText(hbsag[position]);
            blood_investigation_troponin.setText(troponinI[position]);
            blood_investigation_dengue.setText(dengue[position]);
            blood_investigation_tb.setText(TB[position]);
            blood_investigation_chikungunya.setText(chikumguniya[position]);
            blood_investigation_kala_azar.setText(kalaAzar[position]);
            blood_investigation_hiv.setText(HIV[position]);

            // 'HH' reads the 24-hour form and parse ignores any text after the seconds. For example,
            // "2020-05-03T12:15:00.000" parses and is shown as "03-05-2020 12:15 PM" in an English
            // locale. Both formats use the default time zone, so the time is not shifted.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parsing comes after the test values, so an unparseable timestamp throws
            // ParseException only after those values are already shown.
            Date newDate = format.parse(date[position]);
            format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            String date = format.format(newDate);

            blood_investigation_created_date.setText(date);

        } catch (Exception e) {
            // The row is still returned after a failure, partly filled.
            System.out.println("Nora, exception inside adapter " + e);
        }
        return rowView;
    }

}
