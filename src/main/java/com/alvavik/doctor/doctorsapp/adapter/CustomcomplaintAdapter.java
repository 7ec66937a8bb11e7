/*
 * Lists complaint records as cards, one row per app_id entry, using the arrays at the same
 * position. A row whose cname is empty hides its card. Any other row shows the
 * present_complaint_array text as its title and a 12-hour timestamp. The cname text is split at
 * its commas into symptom tags.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alvavik.doctor.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class CustomcomplaintAdapter extends ArrayAdapter<String> {
        private final Activity context;
        private final String[] cname;
        private final String[] app_id;
        private final String[] date;
        String[] present_complaint_array;

        public CustomcomplaintAdapter(Activity context, String[] app_id, String[] cname, String[] date, String[] present_complaint_array) {
            // The row count comes from app_id alone, so the other arrays must be at least that
            // long.
            super(context, R.layout.row_complaint_list, app_id);
            this.context = context;
            this.cname = cname;
            this.app_id = app_id;
            this.date = date;
            this.present_complaint_array = present_complaint_array;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();
            View ruleView = inflater.inflate(R.layout.row_complaint_list, null, true);

            final TextView name_tv = (TextView) ruleView.findViewById(R.id.lblName);
            final TextView time_tv = (TextView) ruleView.findViewById(R.id.lblTimeStamp);
            final CardView cardView = (CardView) ruleView.findViewById(R.id.cardView);
            final TagGroup symptoms = (TagGroup) ruleView.findViewById(R.id.symptoms);
            try {
                // An empty cname hides the card, but the row still takes its place in the list.
                // Its labels and tags are left as inflated.
                if (cname[position] != null && cname[position].equalsIgnoreCase("")) {
                    cardView.setVisibility(View.GONE);
                } else {
                    cardView.setVisibility(View.VISIBLE);
                    // The title comes from present_complaint_array, while cname only feeds the tag
                    // group below.
                    name_tv.setText(present_complaint_array[position]);
                    String dateString = date[position];
                    // HH reads a 24-hour input, and the output uses hh with an am/pm marker. For
                    // example, a time of 14:05:00 becomes 02:05 PM, with the marker text set by
                    // the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date datestamp = sdf.parse(dateString);
                    Format formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                    String s = formatter.format(datestamp);
                    System.out.println(date);
                    time_tv.setText(s);

                    // complaints are stored as a comma separated list
                    List<String> list = Arrays.asList(cname[position].split("\\s*,\\s*"));
                    // The copy is an ArrayList separate from the split array; Arrays.asList alone
                    // returns a fixed-size list backed by that array.
                    List<String> tags = new ArrayList<>();
                    for (String str : list) {
                        tags.add(str);
                    }
                    symptoms.setTags(tags);
                }

            } catch (Exception e) {
                System.out.println("Mira, exception inside adapter " + e);
            }

            return ruleView;
        }
    }
