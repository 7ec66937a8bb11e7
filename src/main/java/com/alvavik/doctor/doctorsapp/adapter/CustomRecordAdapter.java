/*
 * Lists stored records by name and opens each row's path with an ACTION_VIEW intent when its
 * button is tapped. getView inflates a fresh row from row_ecg_list, shows the name and binds a
 * listener to the row's position.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvavik.doctor.R;

public class CustomRecordAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] path;
    private final String[] cname;
    private final String[] app_id;

    public CustomRecordAdapter(Activity context, String[] app_id, String[] name, String[] path) {
        super(context, R.layout.row_ecg_list, app_id);
        this.context = context;
        this.cname = name;
        this.app_id=app_id;
        this.path=path;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.row_ecg_list, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.lblRecordName);
        Button btnView = (Button) rowView.findViewById(R.id.btnView);
        try {

            txtTitle.setText(cname[position]);

        }
        catch (Exception e)
        {
            System.out.println("Nora, exception inside adapter "+e);
        }
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The path is used as given. A null entry throws at parse, and startActivity
                // throws ActivityNotFoundException when no app handles the URI; neither exception
                // is caught in this listener.
                Uri uriUrl = Uri.parse(path[position]);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                getContext().startActivity(launchBrowser);

            }
        });
        return rowView;
    }

}
