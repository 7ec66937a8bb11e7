/*
 * Fills one row per prescribed drug from five parallel arrays (name, dosage, from, to and a record
 * timestamp), counting rows by complaintId_array. Each getView call inflates a new row. The from
 * and to strings are shown as stored, while the timestamp is reparsed to a day-month-year date. An
 * exception stops the filling and is printed, and the row is returned anyway.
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

public class CustomDrugsAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] complaintId_array;
    private final String[] drugName_array;
    private final String[] drugDosage_array;
    private final String[] drugFrom_array;
    private final String[] drugTo_array;
    private final String[] drugDate_array;

    /**
     * Every array after complaintId_array is indexed with the same position, so each must be at
     * least as long as it.
     */
    public CustomDrugsAdapter(Activity context,  String[] complaintId_array, String[] drugName_array, String[] drugDosage_array, String[] drugFrom_array, String[] drugTo_array, String[] drugDate_array) {
        super(context, R.layout.row_drugs_list,  complaintId_array);
        this.context = context;
        this.drugName_array = drugName_array;
        this.complaintId_array=complaintId_array;
        this.drugDosage_array = drugDosage_array;
        this.drugFrom_array=drugFrom_array;
        this.drugTo_array=drugTo_array;
        this.drugDate_array=drugDate_array;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.row_drugs_list, null,true);
        TextView drug_name = (TextView) rowView.findViewById(R.id.drug_name);
        TextView drug_dosage = (TextView) rowView.findViewById(R.id.drug_dosage);
        TextView drug_from = (TextView) rowView.findViewById(R.id.drug_from_date);
        TextView drug_to = (TextView) rowView.findViewById(R.id.drug_to_date);
        TextView drug_updated = (TextView) rowView.findViewById(R.id.drug_updated_date);

        try {

            drug_name.setText(drugName_array[position]);
            drug_dosage.setText(drugDosage_array[position]);
            drug_from.setText(drugFrom_array[position]);
            drug_to.setText(drugTo_array[position]);

            // This runs last, so an unparseable timestamp leaves the name, dosage and range
            // already shown. For example, "2021-01-09T10:30:00" becomes "09-01-2021".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
            Date newDate = format.parse(drugDate_array[position]);
            format = new SimpleDateFormat("dd-MM-yyyy");
            String date = format.format(newDate);

            drug_updated.setText(date);

        }
        catch (Exception e)
        {
            // When only the parse fails, the updated-date view is the one left at its layout text.
            System.out.println("Nora, exception inside adapter "+e);
        }
        return rowView;
    }

}
