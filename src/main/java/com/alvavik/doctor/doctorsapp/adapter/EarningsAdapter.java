/*
 * Shows earnings rows from a list of string-keyed maps in one of two layouts. The type value
 * passed to the constructor picks the layout for every row. getItemViewType turns type into a view
 * type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills only the
 * fields whose keys exist. Dates that contain a T are reparsed and shown as month/day/year.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class EarningsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "EarningsAdapter";
    Context mContext;
    ArrayList<HashMap<String, Object>> items;
    /**
     * Fixed at construction: 2 or 3 select the prescription layout, and 1 or any other value
     * selects the order layout.
     */
    int type = 0;
    String myFormat = "MM/dd/yyyy";
    /**
     * sdf is the output format and format the input format; both are built once and reused on
     * every bind.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
    SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date, name, value, earning;


        public ViewHolder(View v) {
            super(v);

            date = (TextView) v.findViewById(R.id.date);
            name = (TextView) v.findViewById(R.id.name);
            value = (TextView) v.findViewById(R.id.value);
            earning = (TextView) v.findViewById(R.id.earning);
        }
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView date, value,earning;


        public OrderViewHolder(View v) {
            super(v);
            date = (TextView) v.findViewById(R.id.date);
            value = (TextView) v.findViewById(R.id.value);
            earning = (TextView) v.findViewById(R.id.earning);
        }
    }

    public EarningsAdapter(Context context, ArrayList<HashMap<String, Object>> partnerItems, int type) {
        this.mContext = context;
        this.items = partnerItems;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call, but only the one matching viewType is returned.
        View prescriptionRow = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.earning_prescription_and_prescription_history_list, parent, false);
        View orderRow = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.earning_order_history_list, parent, false);
        // getItemViewType returns only 0 or 2, so the default case is reached only when this is
        // called with another view type.
        switch (viewType) {
            case 0:
                return new ViewHolder(prescriptionRow);
            case 2:
                return new OrderViewHolder(orderRow);
            default:
                return new ViewHolder(prescriptionRow);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String date = "";

        final HashMap<String, Object> map = items.get(position);

        if (type == 2 || type == 3){
            // The cast holds because getItemViewType gives 0 for types 2 and 3, and view type 0
            // always creates a ViewHolder.
            ViewHolder holder1 = (ViewHolder) holder;

            if (map.containsKey("date")) {
                date = map.get("date").toString();
                // A value such as yyyy-MM-dd'T'HH:mm:ss becomes MM/dd/yyyy and loses its time. A
                // value without a T is shown as is, and so is one that fails to parse.
                if(date.contains("T")){
                    try {
                        Date parsedDate=format.parse(date);
                        date = sdf.format(parsedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                holder1.date.setText(date);
            }

            // A missing key leaves that label as it was, so each map may carry any subset of date,
            // name, value and earning.
            if (map.containsKey("name")) {
                holder1.name.setText(map.get("name").toString());
            }

            if (map.containsKey("value")) {
                holder1.value.setText(map.get("value").toString());
            }

            if (map.containsKey("earning")) {
                holder1.earning.setText(map.get("earning").toString());
            }
        }

        // Any type other than 1, 2 or 3 gets an OrderViewHolder that is never filled, so those rows
        // stay blank.
        if (type == 1) {
            // For type 1 the holder is always an OrderViewHolder, and this check guards the cast.
            if (holder instanceof OrderViewHolder) {
                OrderViewHolder holder1 = (OrderViewHolder) holder;

                if (map.containsKey("date")) {
                    date = map.get("date").toString();
                    // Uses the same conversion as the prescription branch: reformat when a T is
                    // present, otherwise or on a parse failure show the raw text.
                    if(date.contains("T")){
                        try {
                            Date parsedDate=format.parse(date);
                            date = sdf.format(parsedDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                    holder1.date.setText(date);
                }

                if (map.containsKey("value")) {
                    holder1.value.setText(map.get("value").toString());
                }

                if (map.containsKey("earning")) {
                    holder1.earning.setText(map.get("earning").toString());
                }


            }
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Types 2 and 3 map to view type 0, the prescription layout; every other type maps to 2,
        // the order layout.
        switch (type) {
            case 2:
            case 3:
                return 0;
            case 1:
                return 2;
            default:
                return 2;
        }

    }

}
