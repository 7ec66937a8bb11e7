package com.alvavik.doctor.doctorsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.alvavik.doctor.R;

/**
 * A checkable list row adapter. The products array is also the base adapter's list, so it sets
 * the row count.
 */
public class FamilyHistoryCheckAdapter extends ArrayAdapter<String> {

    Context ctx;
    LayoutInflater lInflater;
    String[] arraylist;

    public FamilyHistoryCheckAdapter(Context context, int textViewResourceId,
                                     String[] products) {
        super(context, textViewResourceId, products);
        ctx = context;
        arraylist = products;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused, so its text and check are set again below.
        if (view == null) {
            view = lInflater.inflate(R.layout.row_check, parent,
                    false);
        }

        // only the entry at position 5 is shown checked
        CheckedTextView ct = (CheckedTextView) view
                .findViewById(R.id.checkedTextView1);
        ct.setText(arraylist[position]);
        ct.setChecked(position == 5);

        return view;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }
}
