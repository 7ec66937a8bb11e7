/*
 * Lists ECG records by name and lets each row open its stored path through an ACTION_VIEW intent.
 * getView inflates a fresh row, shows the name from cname and attaches a click listener bound to
 * the row's position. The path is therefore read only at click time.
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
import android.widget.Toast;

import com.alvavik.doctor.R;

public class CustomEcgAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] path;
    private final String[] cname;
    private final String[] app_id;

    /**
     * name and path are parallel to app_id, which sets the row count.
     */
    public CustomEcgAdapter(Activity context, String[] app_id, String[] name, String[] path) {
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
                try {

                    // Blank or whitespace-only paths are refused with a toast. A null path throws
                    // here and lands in the catch below.
                    if(path[position].trim().isEmpty()){
                        Toast.makeText(getContext(), "ECG File path is invalid", Toast.LENGTH_SHORT).show();
                    }else
                    {
                        Uri uriUrl = Uri.parse(path[position]);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                        // The app that opens the file depends on the URI scheme. When no app
                        // matches, startActivity throws ActivityNotFoundException, and the catch
                        // turns it into the retry toast.
                        getContext().startActivity(launchBrowser);
                    }

                }
                catch (Exception e)
                {
                    Toast.makeText(getContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return rowView;
    }

}
