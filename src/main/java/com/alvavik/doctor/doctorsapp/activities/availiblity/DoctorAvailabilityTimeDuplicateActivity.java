/*
 * Lets a specialist pick half-hour time slots for a chosen date, marks the slots the server
 * already holds, and sends the picked times to save or cancel availability. onCreate builds the
 * slot labels and drops past slots when the chosen date is today. It binds the labels to a
 * multiple-choice grid and starts AvailableTimeTask, whose reply checks the matching slots. Taps
 * and the select-all and clear-all menu items each rewrite Configuration.selected_times as a
 * comma-joined list of checked labels, which the save button sends along with
 * Configuration.selected_dates. The three tasks share the jsonObjSend and responseString fields,
 * and the request object keeps every key put into it earlier.
 */
package com.alvavik.doctor.doctorsapp.activities.availiblity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.customlibs.Utilities;
import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAvailabilityTimeDuplicateActivity extends AppCompatActivity {

    GridView listview;

    private Toolbar toolbar;

    /**
     * Slot labels such as "09:30 am". After onCreate this holds exactly the grid's items in grid
     * order, so index i here is grid position i, which AvailableTimeTask relies on when it checks
     * slots.
     */
    String[] ListViewItems;

    /**
     * Both come from parsing "hh:mm a" text, so they hold only a clock time on the parser's same
     * base day, and before/after compares times of day.
     */
    Date currTime, listTime;

    FlipProgressDialog dialog;

    /**
     * Set to 1 by select all and to 0 by clear all; only the menu changes it, so taps and
     * server-checked slots leave it as it was.
     */
    int count = 0;

    //web service data
    JSONObject jsonObjSend = new JSONObject();
    String responseString = null;

    int offset;

    /**
     * Filled by AvailableTimeTask with each record's Timeofday value, one entry per server record.
     */
    String []TimeofdayList_array = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_availability_time);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Time");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listview = (GridView) findViewById(R.id.listView);

        // Today's date as MM/dd/yyyy text, compared as text with Configuration.selected_one_date
        // below, so that value must use the same pattern for past slots to be hidden.
        SimpleDateFormat currentDate = new SimpleDateFormat("MM/dd/yyyy");
        String currentDateandTime = currentDate.format(new Date());

        createDataForDate();
        // A new screen starts with no times; the slots saved for the date are added once read.
        Configuration.selected_times = "";

        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            // Formatting now as "hh:mm a" and parsing it back drops the date and seconds: at
            // 10:15:40 am currTime becomes 10:15 on the base day, comparable with slot times
            // parsed the same way.
            currTime = sdf.parse(sdf.format(cal.getTime()).toLowerCase());

            System.out.println("LIST VIEW ITEM I ********** " + ListViewItems[0]);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // hide times that have already passed today: they are left out of the grid's items
        if (currentDateandTime.equals(Configuration.selected_one_date)) {
            // Removals go to a copy so the index loop over ListViewItems is not disturbed; labels
            // are unique, so removing by value drops one slot. At 10:15 am, "10:00 am" and earlier
            // go and "10:30 am" stays; a slot equal to the current minute stays, since after() is
            // false on equal times.
            List<String> comingTimes = new ArrayList<String>(Arrays.asList(ListViewItems));
            for (int i = 0; i < ListViewItems.length; i++) {
                try {
                    String time = ListViewItems[i].toLowerCase();
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    try {
                        listTime = sdf.parse(time);
                        System.out.println(currentDateandTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (currTime.after(listTime)) {
                        System.out.println("Date1 is after Date2");
                        comingTimes.remove(ListViewItems[i]);
                    } else if (currTime.before(listTime)) {
                        System.out.println("Date1 is before Date2");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Replaced before the adapter is built, so grid positions and array indexes line up.
            ListViewItems = comingTimes.toArray(new String[0]);
        }

        // The simple_list_item_multiple_choice row gives every label its own check mark.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_multiple_choice,
                android.R.id.text1, ListViewItems);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Keys come back in ascending position order, and unchecked positions can remain
                // with a false value, hence the valueAt test; checking slots 18 and 19 gives
                // "09:00 am, 09:30 am".
                SparseBooleanArray checked = listview.getCheckedItemPositions();
                StringBuffer strBuff=new StringBuffer("");
                for(int i=0; i< checked.size();i++){
                    if(checked.valueAt(i)){
                        int pos= checked.keyAt(i);
                        if(strBuff.length()>0){
                            strBuff.append(", ");
                        }
                        strBuff.append(listview.getAdapter().getItem(pos));
                    }
                }

                // Replaces the whole value; view, position and id are not read, so any call
                // rebuilds it from the grid's current checks.
                Configuration.selected_times = strBuff.toString();
            }
        });

        try {

            // sharedPreference values are here
            SharedPreferences prefs = getSharedPreferences("LoginPrefs", MODE_PRIVATE);

            // An empty string is sent when no specialist id is stored.
            String specialistId = prefs.getString("SPECIALISTID", "");

            // Apptdate stays in jsonObjSend, so later save and cancel requests carry it too.
            jsonObjSend.put("Apptdate", Configuration.selected_one_date);
            jsonObjSend.put("SpecialistID", specialistId);
            System.out.println("login info json object:  " + jsonObjSend.toString());

            // The reply arrives after selected_times was cleared above, so the checks it adds
            // start from an empty selection.
            new AvailableTimeTask().execute(jsonObjSend.toString());

        }
        catch (Exception e){
            System.out.println("Dana check all availbale time try block " + e);
        }
    }

    /**
     * Builds 48 labels, two per hour from "00:00 am" to "11:30 pm". Hours above 12 have 12
     * subtracted while hour 12 stays "12", and hours or pm hours below 10 get a leading zero.
     * Traces: i=9, j=1 gives "09:30 am"; i=12 gives "12:00 pm"; i=13 gives "01:00 pm"; i=22 gives
     * "10:00 pm".
     */
    void createDataForDate() {
        String[] minutes = {"00", "30"};
        List<String> timesInDay = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < 2; j++) {
                String time = "";
                String amPm = " pm";
                if (i > 12) {
                    int pmHour = i - 12;
                    if (pmHour < 10) {
                        String one2Nine = "0" + pmHour;
                        time = one2Nine + ":" + minutes[j];
                    } else {
                        time = pmHour + ":" + minutes[j];
                    }
                } else {
                    time = i + ":" + minutes[j];
                    amPm = " am";
                }
                // The suffix set in the branches above is always replaced here, so hour 12 ends
                // with " pm" and hours 0 to 11 with " am".
                if (i <= 11) {
                    amPm = " am";
                } else {
                    amPm = " pm";
                }
                if (i < 10) {
                    time = "0" + time;
                }
                time = time + amPm;
                timesInDay.add(time);
            }
        }

        ListViewItems = new String[timesInDay.size()];
        timesInDay.toArray(ListViewItems);
    }

    /**
     * Sends the specialist id, the zone offset, Configuration.selected_dates and
     * Configuration.selected_times, plus any keys already in jsonObjSend such as Apptdate.
     */
    public void save_availability_btnClick(View view){

        try{

            // sharedPreference values are here
            SharedPreferences prefs = getSharedPreferences("LoginPrefs", MODE_PRIVATE);

            String specialistId = prefs.getString("SPECIALISTID", "");
            // Minutes from local time back to UTC, using the offset in force now, daylight saving
            // included: UTC+5:30 gives 19,800,000 ms, then 330 minutes, then -330; UTC-5 gives
            // 300.
            offset=  -(TimeZone.getDefault().getOffset(new Date().getTime())/1000/60);

            jsonObjSend.put("Offsetvalue", offset);
            jsonObjSend.put("SpecialistID", specialistId);
            jsonObjSend.put("SelectedDates", Configuration.selected_dates);
            // Empty when no slot is checked; otherwise labels such as "09:00 am, 09:30 am".
            jsonObjSend.put("SelectedTimes", Configuration.selected_times);
            System.out.println("save availability info json object:  " + jsonObjSend.toString());

            new SaveAvailabilityTask().execute(jsonObjSend.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the same keys as the save handler except SelectedTimes; if a save ran earlier on this
     * screen, its SelectedTimes is still in jsonObjSend and is sent as well.
     */
    public void cancel_availability_btnClick(View view){

        try{

            // sharedPreference values are here
            SharedPreferences prefs = getSharedPreferences("LoginPrefs", MODE_PRIVATE);

            String specialistId = prefs.getString("SPECIALISTID", "");
            offset=  -(TimeZone.getDefault().getOffset(new Date().getTime())/1000/60);

            jsonObjSend.put("Offsetvalue", offset);
            jsonObjSend.put("SpecialistID", specialistId);
            jsonObjSend.put("SelectedDates", Configuration.selected_dates);
            System.out.println("save availability info json object:  " + jsonObjSend.toString());

            new CancedlAvailabilityTask().execute(jsonObjSend.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the request to the "CancelAvailability" service; unlike AvailableTimeTask it shows no
     * loading dialog.
     */
    public class CancedlAvailabilityTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // responseString is shared by all three tasks, so an exception clears it and null
                // is returned, not whatever it already held.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(args[0], "CancelAvailability");
                System.out.println("Dana, availability response: " + responseString);
            } catch (Exception e) {
                System.out.print("Dana exception in asynctask");
                responseString = null;
            }

            return responseString;
        }

        @Override
        public void onPostExecute(String result) {

            // No response, a single space or the service's "Error occurred" (a failed call) means
            // no data; any other text is shown as a toast and the user is sent to MainActivity.
            if (result == null || result.equals(" ") || result.equals("Error occurred")) {

            } else {
                try {
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(DoctorAvailabilityTimeDuplicateActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                catch (Exception e) {
                    System.out.println("Dana, exception in table insertion" + e);
                }
            }

            if (result == null || result.equals(" ") || result.equals("Error occurred")) {
                Toast.makeText(getApplicationContext(), "No records found!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Posts to the "SaveAvailability" service and handles the reply the same way as
     * CancedlAvailabilityTask: a toast of the text and a move to MainActivity, or "No records
     * found!" for an empty or failed reply.
     */
    public class SaveAvailabilityTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                responseString = WebServiceLogin.WebserviceAuthenticateUser(args[0], "SaveAvailability");
                System.out.println("Dana, availability response: " + responseString);
            } catch (Exception e) {
                System.out.print("Dana exception in asynctask");
                responseString = null;
            }

            return responseString;
        }

        @Override
        public void onPostExecute(String result) {

            if (result == null || result.equals(" ") || result.equals("Error occurred")) {

            } else {
                try {
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(DoctorAvailabilityTimeDuplicateActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                catch (Exception e) {
                    System.out.println("Dana, exception in table insertion" + e);
                }
            }

            if (result == null || result.equals(" ") || result.equals("Error occurred")) {
                Toast.makeText(getApplicationContext(), "No records found!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the slots already stored for Configuration.selected_one_date and checks them in the
     * grid.
     */
    public class AvailableTimeTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Kept in the dialog field so onPostExecute can dismiss it; dismissal comes before the
            // reply checks, so it closes on every outcome.
            dialog = Utilities.showLoading(DoctorAvailabilityTimeDuplicateActivity.this);
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                responseString = WebServiceLogin.WebserviceAuthenticateUser(args[0], "DoctorAvailability");
                System.out.println("Dana, complaints response: " + responseString);
            } catch (Exception e) {
                System.out.print("Dana exception in asynctask");
                responseString = null;
            }

            return responseString;
        }

        @Override
        public void onPostExecute(String result) {
            dialog.dismiss();

            // Parsing JSON
            if (result == null || result.equals(" ")) {

            } else {
                try{
                    ArrayList<String> AvailibilityDateList = new ArrayList<String>();
                    ArrayList<String> StatusList = new ArrayList<String>();
                    ArrayList<String> SpeialistIdList = new ArrayList<String>();
                    ArrayList<String> TimeofdayList = new ArrayList<String>();

                    JSONObject jsonObject = null;
                    try {
                        // The reply must be a JSON array of objects holding AvailabilityTime,
                        // Status, SpecialistID and Timeofday; a JSONException stops reading at
                        // that record, and records read before it are kept.
                        JSONArray jsonArray = new JSONArray(result);
                        for(int i = 0; i < jsonArray.length(); i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            AvailibilityDateList.add(jsonObject.getString("AvailabilityTime"));
                            StatusList.add(jsonObject.getString("Status"));
                            SpeialistIdList.add(jsonObject.getString("SpecialistID"));
                            TimeofdayList.add(jsonObject.getString("Timeofday"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The arrays are parallel: index j in each belongs to the same record. Only
                    // the AvailabilityTime count and the Timeofday values are used below.
                    String [] AvailibilityTimeList_array = AvailibilityDateList.toArray(new String[SpeialistIdList.size()]);
                    String [] StatusList_array = StatusList.toArray(new String[SpeialistIdList.size()]);
                    String [] SpeialistIdList_array = SpeialistIdList.toArray(new String[SpeialistIdList.size()]);

                    TimeofdayList_array = TimeofdayList.toArray(new String[SpeialistIdList.size()]);

                    // check every slot whose time is already available
                    for (int i = 0; i < ListViewItems.length; i++)
                    {
                        for (int j = 0; j < AvailibilityTimeList_array.length; j++)
                        {
                            String timeOfDay = TimeofdayList_array[j];

                            // The server sends Timeofday as 24-hour "HH:mm:ss", so the slot label is
                            // put in that form to compare: "09:30 am" matches "09:30:00" and
                            // "09:30 pm" matches "21:30:00".
                            if(timeOfDay.trim().equals(new SimpleDateFormat("HH:mm:ss").format(new SimpleDateFormat("hh:mm a").parse(ListViewItems[i]))))
                            {
                                // setItemChecked does not fire the item click listener; the call
                                // after the loop adds these slots to Configuration.selected_times.
                                listview.setItemChecked(i, true);
                                // One matching record is enough to check the slot, so the rest are
                                // skipped.
                                break;
                            }
                        }
                    }

                    // Rebuilds Configuration.selected_times from every checked slot, as a tap does.
                    listview.getOnItemClickListener().onItemClick(listview, null, -1, -1);
                }
                catch (Exception e) {
                    // A slot label that fails to parse lands here, ending the matching loop, so
                    // later slots stay unchecked and the selected_times rebuild is skipped.
                    System.out.println("Dana, exception in table insertion" + e);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            case R.id.select_all:
                // Runs only after a clear all or on a fresh screen; once count is 1 the item
                // breaks out to the superclass instead.
                if (count == 0) {
                    for (int i = 0; i < listview.getAdapter().getCount(); i++) {
                        listview.setItemChecked(i, true);
                        count = 1;

                        // Rebuilt after each check with the same join as the click listener; the
                        // pass after the last check covers every slot.
                        SparseBooleanArray checked = listview.getCheckedItemPositions();
                        StringBuffer strBuff=new StringBuffer("");
                        for(int j = 0; j< checked.size();j++){
                            if(checked.valueAt(j)){
                                int pos = checked.keyAt(j);
                                if(strBuff.length()>0){
                                    strBuff.append(", ");
                                }
                                strBuff.append(listview.getAdapter().getItem(pos));
                            }
                        }

                        Configuration.selected_times = strBuff.toString();

                    }

                    return true;
                }
                break;
            case R.id.clear_all:
                // Acts only after select all; slots checked by taps or by the server reply alone
                // leave count at 0, so they are not cleared here. The item is reported handled
                // either way.
                if (count == 1) {
                    for (int i = 0; i < listview.getAdapter().getCount(); i++) {
                        listview.setItemChecked(i, false);
                        count = 0;
                    }
                    // Emptying the selection keeps a later save from sending the cleared slots.
                    Configuration.selected_times = "";
                }
                return true;
        }
        // Any other menu item goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
