package com.alvavik.doctor.doctorsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.alvavik.doctor.R;

/**
 * A checkable list row adapter. The products array is stored separately from the base adapter's
 * own list.
 */
public class FamilyHistoryCheckAdapter extends ArrayAdapter<String> {

    Context ctx;
    LayoutInflater lInflater;
    String[] arraylist;

    public FamilyHistoryCheckAdapter(Context context, int textViewResourceId,
                                     String[] products) {
        super(context, textViewResourceId);
        ctx = context;
        arraylist = products;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is, so anything set on it earlier carries over.
        if (view == null) {
            view = lInflater.inflate(R.layout.row_check, parent,
                    false);
        }

        // the entry at position 5 is shown checked
        CheckedTextView ct = (CheckedTextView) view
                .findViewById(R.id.checkedTextView1);
        if (position == 5) {
            ct.setChecked(true);
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }
}
