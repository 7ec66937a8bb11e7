/*
 * Shows a doctor's appointments as a searchable list, where each row opens the appointment's
 * complaints or lets the doctor accept or reject a pending booking. The constructor keeps two sets
 * of parallel arrays: the visible ones that rows read, and a *Base set that searches start from.
 * ValueFilter rebuilds the visible arrays from the Base arrays by patient name, and publishResults
 * installs the names and swaps the list for the empty-data label. getView reads every visible
 * array at the row's index and sets the buttons from the status, using compareDates for accepted
 * bookings. The accept and reject listeners fill the shared jsonObjSend and hand its string to
 * AcceptAppointmentTask or CancelAppointmentTask, which post it and show the reply.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorComplaintsActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.fragments.availablity.DoctorAppointmentListFragment;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Parallel arrays: index i in every visible array describes one appointment, and the same holds
 * for the Base arrays; the filter keeps this by adding to all its lists in the same step.
 */
public class CustomAppListAdapter extends ArrayAdapter<String> implements Filterable{

    /**
     * Reassigned on every getView call, so these fields point at the buttons of the row inflated
     * most recently; compareDates works on whatever they hold at that moment.
     */
    public TextView acceptBtn,rejectBtn,consultedBtn;
    /**
     * Written by getView but not read back; the click listeners capture the final parameter
     * position of their own row instead, which shadows this field.
     */
    int position;
    /**
     * Scratch field that getView reuses, first for the raw server date and then for its dd-MM-yyyy
     * form.
     */
    String dateText;
    /**
     * One JSON object shared by all rows and both tasks; each click puts the same eleven keys
     * again, replacing the previous click's values before the object is serialised.
     */
    JSONObject jsonObjSend=new JSONObject();
    private final Activity context;
    /**
     * Visible arrays that rows read; a search replaces each of them with a new, shorter array.
     */
    private String[] patientName, app_time_aampm,app_date,app_id,kiosk_id,patientId,app_time,app_status,patient_email;
    /**
     * Full data as given to the constructor; nothing below reassigns these, so every search starts
     * from the whole list.
     */
    private String[] patientNameBase, app_time_aampmBase,app_dateBase,app_idBase,kiosk_idBase,patientIdBase,app_timeBase,app_statusBase,patient_emailBase;
    /**
     * arraylist holds the visible names and sets getCount; arraylistBase holds all names and is
     * the field searches match against.
     */
    private String[] arraylist,arraylistBase;
    /**
     * Created on the first getFilter call and reused after that.
     */
    ValueFilter valueFilter;
    /**
     * The list and the no-data label are both toggled by publishResults after each search.
     */
    ListView mLvAppointment;
    TextView mTxtNoData;

    public CustomAppListAdapter(Activity context, String[] app_id, String[] patientName, String[] app_date,String[] app_time_aampm,
                                String[] kiosk_id,String[] patientId,String[] app_time,String[] app_status,String[] patient_email,ListView mLvAppointment,TextView mTxtNoData) {
        // The superclass wraps app_id; the row count is that of arraylist (getCount). Every
        // other array must be at least as long as app_id, or a row ends in the catch below.
        super(context, R.layout.row_patient_list, app_id);
        this.context = context;
        this.patientName = patientName;
        this.app_time_aampm = app_time_aampm;
        this.app_date = app_date;
        this.app_id = app_id;
        this.kiosk_id = kiosk_id;
        this.patientId = patientId;
        this.app_time = app_time;
        this.app_status = app_status;
        this.patient_email = patient_email;
        // The patient names double as the row list, so the search matches on name only.
        this.arraylist = patientName;

        // The Base fields refer to the same array objects as the visible ones; filtering assigns
        // new arrays to the visible fields and never writes into these.
        this.patientNameBase = patientName;
        this.app_time_aampmBase = app_time_aampm;
        this.app_dateBase = app_date;
        this.app_idBase = app_id;
        this.kiosk_idBase = kiosk_id;
        this.patientIdBase = patientId;
        this.app_timeBase = app_time;
        this.app_statusBase = app_status;
        this.patient_emailBase = patient_email;
        this.arraylistBase = patientName;
        this.mLvAppointment=mLvAppointment;
        this.mTxtNoData=mTxtNoData;
    }

    /** The rows shown: the names a search last published, on the UI thread. */
    @Override
    public int getCount() {
        return arraylist.length;
    }

    /**
     * Inflates a new row on every call without reusing the recycled view, so each row gets its own
     * buttons and listeners bound to its position.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // With a null parent, inflate returns the row's root view itself, not attached to any
        // parent.
        View rowView = inflater.inflate(R.layout.row_patient_list, null, true);
        this.position=position;
        LinearLayout appointmentbtn = (LinearLayout) rowView.findViewById(R.id.row_app_complaints_btn);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.row_patientname);
        TextView row_app_date = (TextView) rowView.findViewById(R.id.row_appointment_date_time);
          acceptBtn = (TextView) rowView.findViewById(R.id.acceptBtn);
          rejectBtn = (TextView) rowView.findViewById(R.id.rejectBtn);
          consultedBtn = (TextView) rowView.findViewById(R.id.consultedBtn);
        // All three buttons start hidden, and only the status branches below make any visible, so
        // a status other than "0", "1" or "2" shows none.
        acceptBtn.setVisibility(View.GONE);
        rejectBtn.setVisibility(View.GONE);
        consultedBtn.setVisibility(View.GONE);


        // Any failure here, such as a date that does not parse or an index past the end of one
        // array, skips the rest of the setup; the row is still returned with whatever was already
        // set.
        try {
            System.out.println("Status here *** "+app_status[position]);
            txtTitle.setText(patientName[position]);
            dateText=app_date[position];
            // Parses the full date-time from the server and prints it again with only day, month
            // and year; the time shown next to it comes from app_time_aampm.
            Date appointmentDate = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss").parse(dateText);
            SimpleDateFormat dayFormat=new SimpleDateFormat("dd-MM-yyyy");
             dateText=dayFormat.format(appointmentDate);
            row_app_date.setText(dateText+" "+app_time_aampm[position]);
            appointmentbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // startActivity only queues the launch, so the Configuration fields below are
                    // set before the new screen is created.
                    Intent i = new Intent(getContext(),DoctorComplaintsActivity.class);
                    getContext().startActivity(i);
                    // The chosen appointment reaches the complaints screen through static
                    // Configuration fields, not through Intent extras.
                    Configuration.Selected_appointment_id=app_id[position];
                    Configuration.Selected_appointment_patient_name=patientName[position];
                    Configuration.selected_kiosk_id=kiosk_id[position];
                    Configuration.selected_appointment_status=app_status[position];

                }
            });
            // Status "0" is a pending booking, so only accept and reject are offered.
            if(app_status[position].equals("0")){
                acceptBtn.setVisibility(View.VISIBLE);
                rejectBtn.setVisibility(View.VISIBLE);
                consultedBtn.setVisibility(View.GONE);
            }
            else if(app_status[position].equals("1")){
                // Status "1": compareDates picks the label from the day alone, ignoring the time
                // of day.
                try {
                    dateText=app_date[position];
                    Date appointmentDateTime = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss").parse(dateText);
                    SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy");
                     // Formatting to dd-MM-yyyy and parsing back drops the clock part, leaving
                     // midnight of the appointment day in the default time zone.
                     dateText=format.format(appointmentDateTime);
                    Date appointmentDay=format.parse(dateText);
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    SimpleDateFormat formatter=new SimpleDateFormat("dd-MM-yyyy");
                    // The current time goes through the same round trip, so for an appointment
                    // today both values are the same midnight, equals is true, and the row reads
                    // "Accepted".
                    Date today=formatter.parse(formatter.format(cal.getTime()));
                    compareDates(today,appointmentDay);

                }catch(Exception ex){}
            }
            else if(app_status[position].equals("2")){
                // Status "2" shows a fixed "Consulted" label with no actions.
                consultedBtn.setVisibility(View.VISIBLE);
                consultedBtn.setText("Consulted");
                acceptBtn.setVisibility(View.GONE);
                rejectBtn.setVisibility(View.GONE);
            }
            // Listeners are attached on every row, but a GONE view receives no touches, so only
            // rows showing these buttons (status "0") can send a request.
            acceptBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try
                    {
                        // UTC offset in minutes with the sign flipped: for a zone 5:30 ahead,
                        // getOffset gives 19800000 ms, which becomes 19800 s, then 330 min, and
                        // the value sent is -330.
                        int iOffsetFromUTC = -(TimeZone.getDefault().getOffset(
                                new Date().getTime()) / 1000 / 60);
                        // Reloads the doctor's name, id and qualification from the saved login
                        // preferences into Configuration on each click; a missing key becomes an
                        // empty string.
                        SharedPreferences pref = getContext().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                        Configuration.First_name = pref.getString("FIRSTNAME", "");
                        Configuration.Last_name = pref.getString("LASTNAME", "");
                        Configuration.Specialist_id = pref.getString("SPECIALISTID", "");
                        Configuration.Qualification = pref.getString("Qualification", "");
                        jsonObjSend.put("Patientid",patientId[position]);
                        jsonObjSend.put("PatientName",patientName[position]);
                        jsonObjSend.put("doctorid",Configuration.Specialist_id);
                        jsonObjSend.put("SpecialistName",Configuration.First_name+" "+Configuration.Last_name);
                        jsonObjSend.put("Offsetvalue",iOffsetFromUTC);
                        jsonObjSend.put("SpecializationName", Configuration.Qualification);
                        // Apptdate sends the raw server date string, not the reformatted text
                        // shown in the row.
                        jsonObjSend.put("Apptdate",app_date[position]);
                        jsonObjSend.put("AppointmentTime",app_time[position]);
                        jsonObjSend.put("Timeinampm",app_time_aampm[position]);
                        jsonObjSend.put("AppointmentID",app_id[position]);
                        jsonObjSend.put("Patientemail",patient_email[position]);
                        // The object is serialised here, so the task receives a fixed string that
                        // later changes to jsonObjSend cannot alter.
                        new AcceptAppointmentTask().execute(jsonObjSend.toString());
                    }catch (Exception e){
                        // A JSON or index failure is only logged, and no request is sent.
                        System.out.println("Dana exception in adapter "+e);
                    }
                }
            });
            // Builds the same payload as accept; only the task, and so the operation name posted,
            // differs.
            rejectBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try
                    {
                        int iOffsetFromUTC = -(TimeZone.getDefault().getOffset(
                                new Date().getTime()) / 1000 / 60);
                        SharedPreferences pref = getContext().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                        Configuration.First_name = pref.getString("FIRSTNAME", "");
                        Configuration.Last_name = pref.getString("LASTNAME", "");
                        Configuration.Specialist_id = pref.getString("SPECIALISTID", "");
                        Configuration.Qualification = pref.getString("Qualification", "");
                        jsonObjSend.put("Patientid",patientId[position]);
                        jsonObjSend.put("PatientName",patientName[position]);
                        jsonObjSend.put("doctorid",Configuration.Specialist_id);
                        jsonObjSend.put("SpecialistName",Configuration.First_name+" "+Configuration.Last_name);
                        jsonObjSend.put("Offsetvalue",iOffsetFromUTC);
                        jsonObjSend.put("SpecializationName", Configuration.Qualification);
                        jsonObjSend.put("Apptdate",app_date[position]);
                        jsonObjSend.put("AppointmentTime",app_time[position]);
                        jsonObjSend.put("Timeinampm",app_time_aampm[position]);
                        jsonObjSend.put("AppointmentID",app_id[position]);
                        jsonObjSend.put("Patientemail",patient_email[position]);
                        new CancelAppointmentTask().execute(jsonObjSend.toString());
                    }catch (Exception e){
                        System.out.println("Dana exception in adapter "+e);
                    }
                }
            });

        }catch (Exception e){ System.out.println("Dana, exception inside adapter " +e);
        }
        // Returned even when the try block stopped part way, so the list always gets a view for
        // the position.
        return rowView;
    }
    /**
     * today and appointmentDay are both at midnight. An appointment day already
     * passed shows "Timed out" in red; today or later shows "Accepted". Exactly one branch runs.
     * Because it changes the button fields, it must run inside getView before another row is
     * inflated.
     */
    public void compareDates(Date today,Date appointmentDay)
    {
        if(today.after(appointmentDay))
        {
            System.out.println("Date1 is after Date2");
            consultedBtn.setVisibility(View.VISIBLE);
            consultedBtn.setText("Timed out");
            consultedBtn.setTextColor(ContextCompat.getColor(context, R.color.red));
            acceptBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
        }

        if(today.before(appointmentDay))
        {
            System.out.println("Date1 is before Date2");
            consultedBtn.setVisibility(View.VISIBLE);
            consultedBtn.setText("Accepted");
            consultedBtn.setTextColor(ContextCompat.getColor(context, R.color.app_color));
            acceptBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
        }

        if(today.equals(appointmentDay))
        {
            System.out.println("Date1 is equal Date2");
            consultedBtn.setVisibility(View.VISIBLE);
            consultedBtn.setText("Accepted");
            consultedBtn.setTextColor(ContextCompat.getColor(context, R.color.app_color));
            acceptBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
        }
    }
    /**
     * One filter instance serves every search, so callers of getFilter always receive the same
     * object.
     */
    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }
    /**
     * performFiltering runs on a worker thread, as Filter defines, and already reassigns the
     * visible arrays; publishResults then runs on the UI thread and installs the names and count.
     */
    public class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty search matches every name, so it brings back all the *Base arrays.
            if (constraint != null) {
                ArrayList<String> filterList1 = new ArrayList<String>();
                ArrayList<String> filterList2 = new ArrayList<String>();
                ArrayList<String> filterList3 = new ArrayList<String>();
                ArrayList<String> filterList4 = new ArrayList<String>();
                ArrayList<String> filterList5 = new ArrayList<String>();
                ArrayList<String> filterList6 = new ArrayList<String>();
                ArrayList<String> filterList7 = new ArrayList<String>();
                ArrayList<String> filterList8 = new ArrayList<String>();
                ArrayList<String> filterList9 = new ArrayList<String>();
                ArrayList<String> filterList10 = new ArrayList<String>();

                // Case-insensitive substring match on the name: searching "ab" keeps a name
                // "xABc", and every Base array contributes its entry at the same index.
                for (int i = 0; i < arraylistBase.length; i++) {
                    if ( (arraylistBase[i].toUpperCase())
                            .contains(constraint.toString().toUpperCase()) )
                    {
                        filterList1.add(patientNameBase[i]);
                        filterList2.add(app_time_aampmBase[i]);
                        filterList3.add(app_dateBase[i]);
                        filterList4.add(app_idBase[i]);
                        filterList5.add(kiosk_idBase[i]);
                        filterList6.add(patientIdBase[i]);
                        filterList7.add(app_timeBase[i]);
                        filterList8.add(app_dateBase[i]);
                        filterList9.add(app_statusBase[i]);
                        filterList10.add(patient_emailBase[i]);
                    }
                }
                // Each new array is sized to the number of matches, so all visible arrays come out
                // the same length.
                patientName=filterList1.toArray(new String[filterList1.size()]);
                app_time_aampm=filterList2.toArray(new String[filterList2.size()]);
                app_date=filterList3.toArray(new String[filterList3.size()]);
                app_id=filterList4.toArray(new String[filterList4.size()]);
                kiosk_id=filterList5.toArray(new String[filterList5.size()]);
                patientId=filterList6.toArray(new String[filterList6.size()]);
                app_time=filterList7.toArray(new String[filterList7.size()]);
                app_date=filterList8.toArray(new String[filterList8.size()]);
                app_status=filterList9.toArray(new String[filterList9.size()]);
                patient_email=filterList10.toArray(new String[filterList10.size()]);
                // Count and values both follow the matched names.
                results.count = filterList1.size();
                results.values = patientName;
            } else {
                // A null constraint keeps the current visible names rather than rebuilding from
                // the Base arrays.
                results.count = patientName.length;
                results.values = patientName;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the names come from results; the other visible arrays were already replaced in
            // performFiltering.
            patientName = (String[]) results.values;
            arraylist = patientName;
            // With no match the list is hidden and the no-data label shown; any match reverses
            // that.
            if (patientName.length==0)
            {
                mLvAppointment.setVisibility(View.GONE);
                mTxtNoData.setVisibility(View.VISIBLE);
            }
            else
            {
                mLvAppointment.setVisibility(View.VISIBLE);
                mTxtNoData.setVisibility(View.GONE);
            }
            // Triggers a redraw, so getView reads the new arrays for each index below getCount.
            notifyDataSetChanged();
        }

    }
    /**
     * Posts the payload under the operation name "CancelAppointment" off the UI thread, then on
     * the UI thread shows the reply and starts a new screen.
     */
    public class CancelAppointmentTask extends AsyncTask<String, Void, String>
    {

        public void onPreExecute()
        {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... temp) {

            String response=null;

            try
            {
                // temp[0] is the JSON string from the click; an exception leaves response null,
                // which onPostExecute reports as an error.
                response = WebServiceLogin.WebserviceAuthenticateUser(temp[0], "CancelAppointment");
                System.out.println("Dana, appointmentlist response: "+response);
            } catch (Exception e) {

                System.out.print("Dana exception in asynctask");
            }

            return response;
        }

        @Override
        public void onPostExecute(String res)
        {
            // A null reply or a single space counts as failure and shows "error!"; any other reply
            // is shown as it came.
            if(res != null && !res.equals(" "))
            {
                try{
                    Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getContext(),DoctorAppointmentListFragment.class);
                    getContext().startActivity(i);

                }catch (Exception e){
                    System.out.println("Dana, exception in table insertion"+e );
                }
            }
            else
            {
                Toast.makeText(getContext(), "error!", Toast.LENGTH_SHORT).show();
            }
        }



    }
    /**
     * Same flow as CancelAppointmentTask, but posted under the operation name "AcceptAppointment".
     */
    public class AcceptAppointmentTask extends AsyncTask<String, Void, String>
    {

        public void onPreExecute()
        {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... temp) {

            String response=null;

            try
            {
                response = WebServiceLogin.WebserviceAuthenticateUser(temp[0], "AcceptAppointment");
                System.out.println("Dana, appointmentlist response: "+response);
            } catch (Exception e) {

                System.out.print("Dana exception in asynctask");
            }

            return response;
        }

        @Override
        public void onPostExecute(String res)
        {
            if(res != null && !res.equals(" "))
            {
                try{
                    // Unlike cancel, here the screen is started before the reply toast is shown.
                    Intent i = new Intent(getContext(),DoctorAppointmentListFragment.class);
                    getContext().startActivity(i);
                    Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();

                }catch (Exception e){
                    System.out.println("Dana, exception in table insertion"+e );
                }
            }
            else
            {
                Toast.makeText(getContext(), "error!", Toast.LENGTH_SHORT).show();
            }
        }



    }
}
