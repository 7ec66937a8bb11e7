/*
 * Shows appointments in a RecyclerView, one row per AppointmentModel, with patient name, date and
 * time, an optional follow-up date and status controls chosen by the appointment status. Tapping a
 * row stores the chosen appointment in static Configuration fields and opens
 * DoctorComplaintsActivity. The accept and reject controls build one JSON payload from the
 * appointment and the login details kept in SharedPreferences, then send it through an AsyncTask
 * to the AcceptAppointment or CancelAppointment web method. A non-empty reply returns the user to
 * MainActivity and shows the reply text as a toast. ValueFilter narrows the rows by patient name
 * by replacing the displayed list, while the list given to the constructor stays the source, and
 * it swaps the RecyclerView for the no-data text when nothing matches.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorComplaintsActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.pojo.AppointmentModel;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Keeps two list references: mAlAppointment is what the rows show and is replaced by filtering,
 * while arraylist is the full list every filter pass starts from.
 */
public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ViewHolder> implements Filterable{
    Activity mContext;
    ArrayList<AppointmentModel> mAlAppointment;
    /**
     * One JSON object is reused by every accept and reject click on this adapter. Each click puts
     * the same eleven keys again, overwriting the previous click's values before the payload is
     * serialized.
     */
    JSONObject jsonObjSend = new JSONObject();
    /**
     * Hidden by ValueFilter.publishResults when a filter leaves no rows, and shown again when at
     * least one row matches.
     */
    RecyclerView mLvLocal;
    /**
     * The no-data text, made visible exactly when the RecyclerView is hidden for an empty filter
     * result.
     */
    TextView mTxtNoData;
    /**
     * Created lazily by getFilter and reused for all later filtering.
     */
    ValueFilter valueFilter;
    ArrayList<AppointmentModel> arraylist;
    boolean isClicked = false;


    /**
     * The same list object becomes both the displayed list and the source list. Until a filter
     * result replaces mAlAppointment, changes the caller makes to that list show up in both.
     */
    public AppointmentAdapter(Activity mContext, ArrayList<AppointmentModel> al, RecyclerView lvLocal, TextView txtNoData) {
        this.mContext = mContext;
        mAlAppointment = al;
        mLvLocal = lvLocal;
        mTxtNoData = txtNoData;
        arraylist = al;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_patient_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder VH, int position) {
        // position indexes mAlAppointment, the possibly filtered list, not the full source list.
        final AppointmentModel mAppointmentModel = mAlAppointment.get(position);
        // The follow-up line is shown only for a non-null, non-empty date and is explicitly hidden
        // otherwise, because a recycled holder may still show a previous appointment's follow-up
        // date.
        if(mAppointmentModel.getFollowupDate()!=null && !mAppointmentModel.getFollowupDate().isEmpty()) {
            VH.followupDate.setVisibility(View.VISIBLE);
            VH.followupDate.setText("Follow-Up Date: "+mAppointmentModel.getFollowupDate());
        } else {
            VH.followupDate.setVisibility(View.GONE);
        }
        if (mAppointmentModel != null) {
                try {
                    VH.patientNameTxt.setText(mAppointmentModel.getName());
                    String d = mAppointmentModel.getAppointmentDate();
                     // The stored date is parsed only so it can be reformatted as day-month-year
                     // in front of the time text from getTimeinAMPM.
                     DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                     // A ParseException here leaves only the time on the row; the status buttons
                     // and click listeners further down are still set up for this appointment.
                     Date appointmentDate = inputFormat.parse(d);
                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
                    VH.dateTimeTxt.setText(dayFormat.format(appointmentDate)+" "+mAppointmentModel.getTimeinAMPM());
                }catch (ParseException e) {
                    e.printStackTrace();
                    VH.dateTimeTxt.setText(mAppointmentModel.getTimeinAMPM());
                }

                    // Status selects the controls: 0 offers accept and reject, 1 shows Accepted or
                    // Timed out depending on the day, and any other value shows Consulted in the
                    // app colour. Visibility is set explicitly in these branches because a
                    // recycled holder keeps whatever the previous binding left.
                    int status = mAppointmentModel.getApptStatus();
                    switch (status) {
                        case 0:
                            VH.acceptBtn.setVisibility(View.VISIBLE);
                            VH.rejectBtn.setVisibility(View.VISIBLE);
                            VH.consultedBtn.setVisibility(View.GONE);break;
                        case 1:
                            // Accepted appointments: compare the appointment day with today
                            try {
                                    String source = mAppointmentModel.getAppointmentDate();
                                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                                    Date appointmentDate = inputFormat.parse(source);
                                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
                                    // Formatting and then reparsing with the day-only pattern
                                    // drops the time of day and leaves midnight of the appointment
                                    // day, so compareDates works on whole days.
                                    Date appointmentDay = dayFormat.parse(dayFormat.format(appointmentDate));

                                    Calendar now = Calendar.getInstance();
                                    SimpleDateFormat todayFormat = new SimpleDateFormat("dd-MM-yyyy");
                                    // The current moment is truncated to today's midnight in the
                                    // same way. An appointment this afternoon and the current time
                                    // then give the same Date, and the row shows Accepted.
                                    Date today = todayFormat.parse(todayFormat.format(now.getTime()));
                                    compareDates(VH,today, appointmentDay);

                            } catch (Exception e){

                            }
                            break;
                        default:VH.consultedBtn.setTextColor(ContextCompat.getColor(mContext,R.color.app_color));
                            VH.consultedBtn.setVisibility(View.VISIBLE);
                            VH.consultedBtn.setText("Consulted");
                            VH.acceptBtn.setVisibility(View.GONE);
                            VH.rejectBtn.setVisibility(View.GONE);break;
                    }

                    // Starts the complaints screen and records the selected appointment's time,
                    // ID, patient name, kiosk ID, status and contact in static Configuration
                    // fields. startActivity only queues the launch, so the assignments after it
                    // still run before the new activity is created on the main thread.
                    VH.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent mIntent = new Intent(mContext, DoctorComplaintsActivity.class);
                            mContext.startActivity(mIntent);
                            Configuration.Selected_time= String.valueOf(mAppointmentModel.getTimeinAMPM());
                            Configuration.Selected_appointment_id = String.valueOf(mAppointmentModel.getAppointmentID());
                            Configuration.Selected_appointment_patient_name = mAppointmentModel.getName();
                            Configuration.selected_kiosk_id = String.valueOf(mAppointmentModel.getKioskID());
                            Configuration.selected_appointment_status = String.valueOf(mAppointmentModel.getApptStatus());
                            Configuration.patientContact = mAppointmentModel.getContactNo();
                        }
                    });
                    // Builds the accept request from the bound appointment and the doctor's
                    // details in the LoginPrefs preferences. Those details are copied into static
                    // Configuration fields first, and any missing key becomes an empty string.
                    VH.acceptBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Date date = new Date();
                                TimeZone tz = TimeZone.getDefault();
                                // getOffset returns milliseconds, and dividing by 1000 and then 60
                                // gives minutes. For example, UTC+5:30
                                // is 19800000 ms, which becomes 330 and is sent as -330.
                                int offsetMinutes = tz.getOffset(date.getTime()) / 1000 / 60;

                                SharedPreferences sp = mContext.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                                Configuration.First_name = sp.getString("FIRSTNAME", "");
                                Configuration.Last_name = sp.getString("LASTNAME", "");
                                Configuration.Specialist_id = sp.getString("SPECIALISTID", "");
                                Configuration.Qualification = sp.getString("Qualification", "");

                                jsonObjSend.put("Patientid", mAppointmentModel.getPatientID());
                                jsonObjSend.put("PatientName", mAppointmentModel.getName());
                                jsonObjSend.put("doctorid", Configuration.Specialist_id);
                                jsonObjSend.put("SpecialistName", Configuration.First_name + " " + Configuration.Last_name);
                                // The sign is flipped, so a zone west of UTC such as UTC-4, where
                                // the offset is -240 minutes, is sent as 240.
                                jsonObjSend.put("Offsetvalue", -offsetMinutes);
                                jsonObjSend.put("SpecializationName", Configuration.Qualification);
                                jsonObjSend.put("Apptdate", mAppointmentModel.getAppointmentDate());
                                jsonObjSend.put("AppointmentTime", mAppointmentModel.getAppointmentTime());
                                jsonObjSend.put("Timeinampm", mAppointmentModel.getTimeinAMPM());
                                jsonObjSend.put("AppointmentID", mAppointmentModel.getAppointmentID());
                                jsonObjSend.put("Patientemail", mAppointmentModel.getPatientEmail());

                                // The request runs off the main thread. An exception while
                                // building the payload, such as a JSONException, is only printed,
                                // and no request is sent.
                                new AcceptAppointmentTask().execute(jsonObjSend.toString());
                            } catch (Exception e) {
                                System.out.println("Mira exception in adapter " + e);
                            }
                        }
                    });

                    // Sends the same eleven-key payload as the accept button. The only difference
                    // is the web method name used by CancelAppointmentTask.
                    VH.rejectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                Date date = new Date();
                                TimeZone tz = TimeZone.getDefault();
                                int offsetMinutes = tz.getOffset(date.getTime()) / 1000 / 60;

                                SharedPreferences sp = mContext.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                                Configuration.First_name = sp.getString("FIRSTNAME", "");
                                Configuration.Last_name = sp.getString("LASTNAME", "");
                                Configuration.Specialist_id = sp.getString("SPECIALISTID", "");
                                Configuration.Qualification = sp.getString("Qualification","");

                                jsonObjSend.put("Patientid", mAppointmentModel.getPatientID());
                                jsonObjSend.put("PatientName", mAppointmentModel.getName());
                                jsonObjSend.put("doctorid", Configuration.Specialist_id);
                                jsonObjSend.put("SpecialistName", Configuration.First_name + " " + Configuration.Last_name);
                                jsonObjSend.put("Offsetvalue", -offsetMinutes);
                                jsonObjSend.put("SpecializationName",Configuration.Qualification);
                                jsonObjSend.put("Apptdate",mAppointmentModel.getAppointmentDate());
                                jsonObjSend.put("AppointmentTime",mAppointmentModel.getAppointmentTime());
                                jsonObjSend.put("Timeinampm", mAppointmentModel.getTimeinAMPM());
                                jsonObjSend.put("AppointmentID", mAppointmentModel.getAppointmentID());
                                jsonObjSend.put("Patientemail", mAppointmentModel.getPatientEmail());

                                // The payload is serialized at click time, so later clicks that
                                // overwrite jsonObjSend do not change a request that is already
                                // queued.
                                new CancelAppointmentTask().execute(jsonObjSend.toString());
                            } catch (Exception e) {
                                System.out.println("Mira exception in adapter "+e);
                            }
                        }
                    });
        }
    }
    @Override
    public int getItemCount() {

        // Counts the displayed list, so after filtering only the matching rows are laid out.
        return mAlAppointment.size();
    }

    /**
     * today and appointmentDay are both at midnight. Exactly one branch
     * runs: a past day shows "Timed out" in red, while today or a future day shows "Accepted". In
     * every case the accept and reject buttons are hidden.
     */
    public void compareDates(ViewHolder mViewHolder,Date today, Date appointmentDay)
    {

        // Date.after, before and equals compare millisecond instants, which is why both arguments
        // must already be truncated to midnight. If either kept its time of day, an appointment
        // today would land in the past or future branch instead.
        if(today.after(appointmentDay))
        {
            mViewHolder.consultedBtn.setVisibility(View.VISIBLE);
            mViewHolder.consultedBtn.setText("Timed out");
            mViewHolder.consultedBtn.setTextColor(ContextCompat.getColor(mContext,R.color.red));
            mViewHolder.acceptBtn.setVisibility(View.GONE);
            mViewHolder.rejectBtn.setVisibility(View.GONE);

        }
        if(today.before(appointmentDay))
        {
            mViewHolder.consultedBtn.setVisibility(View.VISIBLE);
            mViewHolder.consultedBtn.setTextColor(ContextCompat.getColor(mContext, R.color.app_color));
            mViewHolder.consultedBtn.setText("Accepted");
            mViewHolder.acceptBtn.setVisibility(View.GONE);
            mViewHolder.rejectBtn.setVisibility(View.GONE);
        }
        if(today.equals(appointmentDay))
        {
            mViewHolder.consultedBtn.setVisibility(View.VISIBLE);
            mViewHolder.consultedBtn.setTextColor(ContextCompat.getColor(mContext, R.color.app_color));
            mViewHolder.consultedBtn.setText("Accepted");
            mViewHolder.acceptBtn.setVisibility(View.GONE);
            mViewHolder.rejectBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public Filter getFilter() {
        // Created only on the first call, so every later getFilter call returns the same instance.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Holds the row's views. img is the LinearLayout tapped to open the complaints screen, and the
     * accept, reject and status views start hidden until onBindViewHolder shows the ones the
     * status needs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout img;
        TextView patientNameTxt, dateTimeTxt, acceptBtn, rejectBtn, consultedBtn, followupDate;

        public ViewHolder(View rowView) {
            super(rowView);
            img = (LinearLayout) rowView.findViewById(R.id.row_app_complaints_btn);
            patientNameTxt = (TextView) rowView.findViewById(R.id.row_patientname);
            dateTimeTxt = (TextView) rowView.findViewById(R.id.row_appointment_date_time);
            acceptBtn = (TextView) rowView.findViewById(R.id.acceptBtn);
            rejectBtn = (TextView) rowView.findViewById(R.id.rejectBtn);
            consultedBtn = (TextView) rowView.findViewById(R.id.consultedBtn);
            acceptBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
            consultedBtn.setVisibility(View.GONE);
            followupDate = rowView.findViewById(R.id.followup_date);
        }
    }


    /**
     * Sends the JSON string passed as the first execute argument to the CancelAppointment web
     * method on a background thread, then reports the reply on the main thread.
     */
    public class CancelAppointmentTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                // Any exception during the call leaves result null, which onPostExecute treats as
                // a failure.
                result = WebServiceLogin.WebserviceAuthenticateUser(strings[0], "CancelAppointment");
                System.out.println("Mira, appointmentlist response: " + result);
            } catch (Exception e) {
                System.out.print("Mira exception in asynctask");
            }
            return result;
        }

        @Override
        public void onPostExecute(String res) {
            // A null reply, or one that is exactly a single space, counts as failure and shows a
            // generic error toast. Any other text is shown to the user as it arrives before
            // MainActivity is started.
            if (res != null && !res.equals(" ")) {
                try {
                    Toast.makeText(mContext, res,Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(mIntent);
                } catch (Exception e) {
                    System.out.println("Mira, exception in table insertion" + e);
                }
            } else {
                Toast.makeText(mContext, "error!",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Follows the same flow as CancelAppointmentTask but calls the AcceptAppointment web method,
     * and here MainActivity is started before the reply toast is shown.
     */
    public class AcceptAppointmentTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                // On failure result stays null, which leads to the error toast after the task
                // finishes.
                result = WebServiceLogin.WebserviceAuthenticateUser(strings[0], "AcceptAppointment");
                System.out.println("Mira, appointmentlist response: " + result);
            } catch (Exception e) {
                System.out.print("Mira exception in asynctask");
            }
            return result;
        }

        @Override
        public void onPostExecute(String res) {
            // Uses the same success test as the cancel task: anything other than null or a single
            // space counts as a reply to display.
            if (res != null && !res.equals(" ")) {
                try {
                    Intent mIntent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(mIntent);
                    Toast.makeText(mContext, res,Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    System.out.println("Mira, exception in table insertion" + e);
                }
            } else {
                Toast.makeText(mContext, "error!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * only publishResults touches the views and replaces the displayed list.
     */
    public class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A non-empty constraint keeps the rows whose patient name contains it, ignoring case,
            // because both sides are upper-cased; for example, "pa" matches a name containing "PA"
            // or "Pa". A null or empty constraint puts the full source list back.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<AppointmentModel> filterList = new ArrayList<AppointmentModel>();
                for (int i = 0; i < arraylist.size(); i++) {
                    // Matching always scans arraylist rather than the displayed list, so adding or
                    // deleting characters starts again from every appointment.
                    if (arraylist.get(i).getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filterList.add(arraylist.get(i));
                    }
                }
                // count mirrors the size of the new list; publishResults reads only values.
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = arraylist.size();
                results.values = arraylist;
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result list replaces mAlAppointment, so row positions and getItemCount follow it
            // until the next filter pass.
            mAlAppointment = (ArrayList<AppointmentModel>) results.values;
            // An empty result hides the RecyclerView and shows the no-data text, and any match
            // restores the opposite state.
            if (mAlAppointment.size() == 0) {
                mLvLocal.setVisibility(View.GONE);
                mTxtNoData.setVisibility(View.VISIBLE);
            } else {
                mLvLocal.setVisibility(View.VISIBLE);
                mTxtNoData.setVisibility(View.GONE);
            }
            // A full data-set refresh is used because the whole backing list object has changed,
            // not individual rows.
            notifyDataSetChanged();
        }
    }
}
