/*
 * Shows a one-year calendar for the signed-in specialist, highlights the future days the server
 * reports as available and lists the patients booked on the chosen day. onCreateView fills a
 * shared JSON body, starts a bookings request for today and an available-dates request for this
 * month, and starts another bookings request on every date tap. Each bookings request shows a
 * non-cancelable loading dialog that its onPostExecute dismisses. The available dates go from
 * AvailableDateListTask into dateobj, then through getAvailability to highlightDates. The header's
 * next button stores the selection in Configuration and opens DoctorAvailabilityTimeActivity.
 */
package com.alvavik.doctor.doctorsapp.fragments.availablity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.availiblity.DoctorAvailabilityTimeActivity;
import com.alvavik.doctor.doctorsapp.adapter.CustomAppointmentAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;
import com.squareup.timessquare.CalendarPickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorSchedulerFragment extends Fragment {

    TextView mTxtTitle;
    RippleView mRvLogout;
    ImageView mImgLogout;
    /**
     * "dd-MM-yyyy" day strings written by AvailableDateListTask and read by getAvailability. It
     * stays null until a reply parses.
     */
    String[] dateobj;
    /**
     * Minutes to add to local time to reach UTC. It is computed once and sent as "Offsetvalue".
     */
    int offsetVal;
    /**
     * The dialog of the most recently started bookings request.
     */
    FlipProgressDialog pd;
    TextView selected_date;
    /**
     * Builds the comma-joined selection and is cleared after each tap.
     */
    StringBuffer dateList = new StringBuffer();
    /**
     * Static, so the field always holds the picker from the latest view created by this class.
     */
    public static CalendarPickerView calendar;
    ListView list;
    /**
     * Shared by all requests. Every key ever put stays in the body that later requests send.
     */
    JSONObject jsonObjSend = new JSONObject();

    /**
     * Days after today that are passed to highlightDates. Each call to getAvailability appends to
     * it.
     */
    ArrayList<Date> availableDateList = new ArrayList<Date>();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_doctor_schedule, container, false);

        Calendar nextYear = Calendar.getInstance();
        // The picker accepts days from now up to this point one year ahead.
        nextYear.add(Calendar.YEAR, 1);

        calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        list = (ListView) view.findViewById(R.id.scheduledList);
        selected_date = (TextView) view.findViewById(R.id.selected_date);

        mTxtTitle = (TextView) view.findViewById(R.id.header_text);
        mRvLogout = (RippleView) view.findViewById(R.id.rv_logout);
        mImgLogout = (ImageView) view.findViewById(R.id.img_log);
        mImgLogout.setImageResource(R.drawable.ic_next);
        mTxtTitle.setText("Availability");

        //Current time
        Date now = new Date();

        // Only one date can be selected, so the next handler sees at most one.
        calendar.init(now, nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);

        // Time zone offset in minutes, with the sign inverted
        long nowMillis = new Date().getTime();
        // Milliseconds become minutes: a zone one hour behind UTC gives -3,600,000, then -60, and
        // offsetVal becomes 60.
        int timeZoneOffset = TimeZone.getDefault().getOffset(nowMillis) / 1000 / 60;
        offsetVal = -timeZoneOffset;

        try {
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            String newformat = df.format(now);
            // The empty default is sent when no SPECIALISTID is stored.
            SharedPreferences prefs = getActivity().getSharedPreferences("LoginPrefs", getActivity().MODE_PRIVATE);
            String specialistId = prefs.getString("SPECIALISTID", "");
            jsonObjSend.put("Apptdate", newformat);
            jsonObjSend.put("SpecialistID", specialistId);
            jsonObjSend.put("Offsetvalue", offsetVal);
            System.out.println("login info json object:  " + jsonObjSend.toString());

            // The body's text is fixed at this call, so the Month and Year added below are not in
            // this request. A failure anywhere in the block is swallowed and sends nothing.
            new NumberOfAppointmentsOnDateTask().execute(jsonObjSend.toString());
        } catch (Exception e) {

        }


        try {
            DateFormat df = new SimpleDateFormat("MM");
            // Zero-padded month, for example "03".
            String newformat = df.format(now);

            DateFormat df1 = new SimpleDateFormat("yyyy");
            String newformat1 = df1.format(now);

            SharedPreferences prefs = getActivity().getSharedPreferences("LoginPrefs", getActivity().MODE_PRIVATE);
            String specialistId = prefs.getString("SPECIALISTID", "");

            //CURRENT MONTH
            jsonObjSend.put("SpecialistID", specialistId);
            jsonObjSend.put("Month", newformat);
            jsonObjSend.put("Year", newformat1);
            System.out.println("login info json object:  " + jsonObjSend.toString());

            // Apptdate and Offsetvalue from the block above are still in this body.
            new AvailableDateListTask().execute(jsonObjSend.toString());

        } catch (Exception e) {

        }

        // A tap sends the chosen day as Apptdate, along with the startup Month and Year.
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                try {
                    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                    String newformat = df.format(date);
                    SharedPreferences prefs = getActivity().getSharedPreferences("LoginPrefs", getActivity().MODE_PRIVATE);
                    String specialistId = prefs.getString("SPECIALISTID", "");
                    jsonObjSend.put("Apptdate", newformat);
                    jsonObjSend.put("SpecialistID", specialistId);
                    jsonObjSend.put("Offsetvalue", offsetVal);
                    System.out.println("login info json object:  " + jsonObjSend.toString());
                    new NumberOfAppointmentsOnDateTask().execute(jsonObjSend.toString());

                } catch (Exception e) {
                }

            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // Runs after the header button's ripple finishes and passes the choice on through
        // Configuration.
        mRvLogout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                List<Date> selectedDate = calendar.getSelectedDates();

                Intent i = new Intent(getActivity(), DoctorAvailabilityTimeActivity.class);
                startActivity(i);

                DateFormat parser = new SimpleDateFormat("MM/dd/yyyy");

                // With one selection the loop runs once and makes one "MM/dd/yyyy" string with no
                // comma. An empty selection skips the loop, stores an empty selected_dates and
                // leaves selected_one_date untouched.
                for (int k = 0; k < selectedDate.size(); k++) {
                    Configuration.selected_one_date = parser.format(selectedDate.get(0));

                    String dat = parser.format(selectedDate.get(k));
                    dateList.append(dat);
                    if (k != (selectedDate.size() - 1)) {
                        dateList.append(",");
                    }
                }
                System.out.println(dateList.toString());
                Configuration.selected_dates = dateList.toString();
                // Cleared so the next tap does not append to this text.
                dateList.setLength(0);

            }
        });
        return view;
    }

    public class AvailableDateListTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;

            try {
                // Throwing leaves response null, which onPostExecute skips.
                response = WebServiceLogin.WebserviceAuthenticateUser(params[0], "DoctorAvailabledates");

                System.out.println("Dana, AvailableDates response: " + response);

            } catch (Exception e) {
                System.out.print("Dana exception in AvailableDates");
            }

            return response;
        }

        @Override
        public void onPostExecute(String result) {

            // A null or "Error occurred" reply leaves the calendar unhighlighted.
            if (result != null && !(result.equals("Error occurred"))) {


                try {
                    // Each array item must carry "AvailibilityDate". The first bad item ends the
                    // loop in the catch, and nothing is highlighted.
                    JSONArray arrayDateList = new JSONArray(result);
                    dateobj = new String[arrayDateList.length()];
                    for (int i = 0; i < arrayDateList.length(); i++) {
                        JSONObject jsonobject = arrayDateList.getJSONObject(i);
                        String AppDate = jsonobject.getString("AvailibilityDate");

                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                        final Date date = sdf.parse(AppDate);
                        final SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                        // Only the day survives this reformat.
                        final String dt = sdf1.format(date);
                        dateobj[i] = dt;
                        System.out.println("DATE ARRAY HERE ******* " + dateobj[i]);
                    }
                    calendar.highlightDates(getAvailability());

                } catch (Exception e) {

                    System.out.println("EXCEPTION HERE ********** " + e);
                }

            }

        }
    }

    /**
     * Parses each stored day to a midnight Date and compares it with today, also reduced to
     * midnight. A day equal to today is not after it and is skipped, so only later days are added.
     * If a string fails to parse, date1 stays null and the after call throws out to the caller's
     * catch.
     */
    private ArrayList<Date> getAvailability() {

        for (int p = 0; p < dateobj.length; p++) {

            // Parsing with "M" accepts the two-digit months written by "dd-MM-yyyy".
            SimpleDateFormat dates = new SimpleDateFormat("dd-M-yyyy");

            System.out.println("I am  HERE ********** " + dateobj[p]);


            Date date1 = null;
            try {
                date1 = dates.parse(dateobj[p]);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            String currentDate = new SimpleDateFormat("dd-M-yyyy").format(Calendar.getInstance().getTime());
            Date date2 = null;
            try {
                date2 = dates.parse(currentDate);

                System.out.println("Date1********* " + date1);
                System.out.println("Date2********** " + date2);

                if (date1.after(date2)) {
                    System.out.println("Date1 is after Date2");

                    //next available date
                    availableDateList.add(date1);
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }
        return availableDateList;

    }

    /**
     * Requests the bookings for the body's Apptdate, showing a loading dialog while the request
     * runs.
     */
    public class NumberOfAppointmentsOnDateTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            pd = Utilities.showLoading(getActivity());
            pd.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;

            try {
                response = WebServiceLogin.WebserviceAuthenticateUser(params[0], "BookedPatients");

                System.out.println("Dana, BookedPatients response: " + response);

            } catch (Exception e) {
                System.out.print("Dana exception in BookedPatients");
            }

            return response;
        }

        @Override
        public void onPostExecute(String result) {

            // The user has left the screen: there is nothing to show the result on, and the
            // dialog went with it.
            if (getActivity() == null) {
                return;
            }
            // Dismissed before either branch, so success, failure and "[]" all close the dialog.
            if (pd != null) {
                pd.dismiss();
            }

            // "[]" is a date with no bookings: it gets the same message.
            if (result == null || result.equals("Error occurred") || result.equals("[]")) {

                if (list.getVisibility() == View.VISIBLE) {
                    list.setVisibility(View.GONE);
                }

                selected_date.setText("No appointments found on this date!");
                selected_date.setTextColor(getResources().getColor(R.color.black));
                selected_date.setBackgroundResource(R.drawable.blue_border);

            } else {


                try {
                    // The list reappears and the header turns orange only when the list was
                    // hidden. Text color is left as the empty case set it.
                    if (list.getVisibility() == View.GONE) {
                        list.setVisibility(View.VISIBLE);
                        selected_date.setBackgroundResource(R.color.orange_bgg);
                    }

                    // Parallel lists that keep one appointment at each index.
                    ArrayList<String> dateList = new ArrayList<>();
                    ArrayList<String> timeList = new ArrayList<>();
                    ArrayList<String> patientList = new ArrayList<>();
                    ArrayList<String> timeinAMPMList = new ArrayList<>();

                    JSONArray arrayDateList = new JSONArray(result);
                    for (int i = 0; i < arrayDateList.length(); i++) {
                        JSONObject jsonobject = arrayDateList.getJSONObject(i);
                        String AppDate = jsonobject.getString("AppointmentDate");
                        String AppTime = jsonobject.getString("AppointmentTime");
                        String patientName = jsonobject.getString("PatientName");
                        // A missing key jumps to the empty catch, which keeps the previous header
                        // text and list.
                        String timeinAMPM = jsonobject.getString("timeinAMPM");


                        dateList.add(AppDate);
                        timeList.add(AppTime);
                        patientList.add(patientName);
                        timeinAMPMList.add(timeinAMPM);

                    }
                    // Equal lengths mean each array is filled exactly.
                    String[] dateAppointment = dateList.toArray(new String[patientList.size()]);
                    String[] timeAppointment = timeList.toArray(new String[patientList.size()]);
                    String[] patientAppointment = patientList.toArray(new String[patientList.size()]);
                    String[] timeinAMPM = timeinAMPMList.toArray(new String[patientList.size()]);


                    // Only the first entry's date is shown.
                    String trimDate = dateAppointment[0];

                    // Turns the first appointment's "yyyy-MM-dd'T'hh:mm:ss" date into
                    // "dd-MM-yyyy".
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                    final Date date = sdf.parse(trimDate);
                    final SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                    final String dt = sdf1.format(date);

                    selected_date.setText("Date: " + (dt));
                    // Only times, patient names and AM/PM strings reach the adapter.
                    CustomAppointmentAdapter adapter = new CustomAppointmentAdapter(getActivity(), timeAppointment, patientAppointment, timeinAMPM);
                    list.setAdapter(adapter);

                } catch (Exception e) {

                }


            }

        }
    }
}
