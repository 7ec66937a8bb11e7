/*
 * Loads the day's appointment time slots from a web service into a multiple-choice grid, checks
 * the slots already saved for Configuration.selected_one_date, and sends the chosen slots to save
 * or cancel availability. onCreate starts getDoctorAvailabilityTime, which fills ListViewItems and
 * the adapter and drops passed times when the date is today, and then AvailableTimeTask, which
 * ticks the saved slots. The click listener, the select and clear menu items and the pre-check all
 * rebuild the static Configuration.selected_times as a comma-separated string from the checked
 * rows. The save and cancel buttons send it, with Configuration.selected_dates, through the shared
 * jsonObjSend and go back to MainActivity on an accepted reply.
 */
package com.alvavik.doctor.doctorsapp.activities.availiblity;

import android.content.Context;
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
import com.alvavik.doctor.doctorsapp.webservices.AyurvedhaDataService;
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

public class DoctorAvailabilityTimeActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Grid items as "hh:mm am/pm" strings, set by getDoctorAvailabilityTime or createDataForDate
     * and read by AvailableTimeTask to find which rows to tick.
     */
    String [] ListViewItems;
    /**
     * Two separate loading dialogs, pd for the slot list and dialog for the saved-slot lookup, so
     * each task dismisses only its own.
     */
    FlipProgressDialog pd, dialog;
    GridView listview;
    int offset;
    /**
     * One request object shared by onCreate and both buttons; keys put earlier, such as Apptdate,
     * stay in it and are sent with later requests, and put replaces a key of the same name.
     */
    JSONObject jsonObjSend = new JSONObject();
    /**
     * Written on the background threads of all three network tasks and returned as their result.
     */
    String responseString = null;
    /**
     * Both hold only a time of day parsed from "hh:mm a", so their date part is the same epoch day
     * and after/before compare clock times alone.
     */
    Date currTime,listTime;
    String todayDate;
    /**
     * Saved slot times in 24-hour "HH:mm:ss" form, filled by AvailableTimeTask.
     */
    String[] TimeofdayList_array=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_availability_time);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Time");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get ListView object from xml
        listview = (GridView) findViewById(R.id.listView);
        // This pattern has to match the format of Configuration.selected_one_date, or the today
        // check in getDoctorAvailabilityTime never matches.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        todayDate = dateFormat.format(date);
        // A new date starts with no times; the slots saved for it are added as they are ticked.
        Configuration.selected_times = "";
        try {
            // execute() runs AsyncTasks one after another on the default serial executor, so this
            // slot list is loaded before AvailableTimeTask's result is handled, and that handler
            // reads ListViewItems.
            new getDoctorAvailabilityTime().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // currTime is set after the task starts, but onPostExecute runs on the main thread and
            // cannot run before onCreate returns, so the filter always sees it. Example: at 2:15
            // pm, "02:00 pm" is dropped and "02:30 pm" kept.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            // Formatting and parsing back drops today's date; SimpleDateFormat matches the
            // lowercased "pm" without regard to case.
            String currentTime = sdf.format(c.getTime()).toLowerCase();
            currTime = sdf.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // Holds one entry per position whose checked state has changed; only entries whose
                // value is true are joined.
                SparseBooleanArray checked = listview.getCheckedItemPositions();
                StringBuffer stringBuffer = new StringBuffer("");

                // SparseBooleanArray keeps keys in ascending order, so the joined string lists
                // slots in grid order, e.g. "09:00 am, 09:30 am".
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)){
                        int key = checked.keyAt(i);
                        if (stringBuffer.length() > 0) {
                            stringBuffer.append(", ");
                        }
                        stringBuffer.append((String) listview.getAdapter().getItem(key));
                    }
                }

                Configuration.selected_times = stringBuffer.toString();
            }
        });
        String specialist_id;
        try {
            SharedPreferences sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            specialist_id = sharedpreferences.getString("SPECIALISTID", "");
            // The date chosen on the previous screen, in the same "MM/dd/yyyy" form as todayDate.
            jsonObjSend.put("Apptdate",Configuration.selected_one_date);
            jsonObjSend.put("SpecialistID", specialist_id);
            System.out.println("login info json object:  " + jsonObjSend.toString());
            // The reply lists the slots already saved for this doctor and date, which
            // AvailableTimeTask ticks in the grid.
            new AvailableTimeTask().execute(jsonObjSend.toString());

        }catch (Exception e){
            System.out.println("Dana check all availbale time try block "+e);
        }
    }

    /**
     * Fetches the list of bookable slot strings and shows them in the grid.
     */
    public class getDoctorAvailabilityTime extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            pd=Utilities.showLoading(DoctorAvailabilityTimeActivity.this);
        }
        @Override
        protected String doInBackground(String... params) {
            String output = null;
            try {

                // The reply is expected to be a JSON array of slot strings; any exception leaves
                // output null and onPostExecute returns early.
                output = AyurvedhaDataService.WebservicePrimitive(null, "GetDocTAvailabilitytimeSlots");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        public void onPostExecute(String output) {
            if (pd != null)
                pd.dismiss();
            if (output == null) {
                return;
            }

            try {
                // Text that is not a JSON array throws here and is handled by the catch and
                // finally below.
                JSONArray child = new JSONArray(output);
                ListViewItems = getStringArray(child);
                // On today's date, hide the time slots that have already passed: they are left
                // out of the grid's items, so no recycled row can hide a coming slot.
                if(todayDate.equals(Configuration.selected_one_date)&&ListViewItems!=null)
                {
                    // A copy is filtered so that removing entries doesn't disturb the loop over
                    // ListViewItems.
                    List<String> comingItems = new ArrayList<String>(Arrays.asList(ListViewItems));
                    for (int i=0;i<ListViewItems.length;i++) {
                        try{
                            // Lowercased to match the form of currTime before both are compared.
                            String item = ListViewItems[i].toLowerCase();

                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                            try {
                                listTime = sdf.parse(item);
                                System.out.println(todayDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // A slot equal to the current minute is neither before nor after, so
                            // it stays in the grid.
                            if (currTime.after(listTime)) {
                                System.out.println("Date1 is after Date2");
                                // Removes the first entry equal to this string.
                                comingItems.remove(ListViewItems[i]);
                            } else if (currTime.before(listTime)) {
                                System.out.println("Date1 is before Date2");
                            }


                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    ListViewItems = comingItems.toArray(new String[0]);
                }
            } catch (Exception e) {
                System.out.print("Dana exception in asynctask");

            }finally{
                // The adapter is set in finally once the list was read. Text that is not a list
                // leaves the grid untouched, as a failed call does.
                if (ListViewItems != null) {
                    ArrayAdapter adapter = new ArrayAdapter<String>(DoctorAvailabilityTimeActivity.this,
                            android.R.layout.simple_list_item_multiple_choice, android.R.id.text1,ListViewItems);

                    // Set The Adapter

                    listview.setAdapter(adapter);
                }
            }
        }

    }

    /**
     * Converts each element with optString; a null array gives null and an empty one gives a
     * zero-length array.
     */
    public static String[] getStringArray(JSONArray jsonArr) {
        String[] stringArr = null;
        if (jsonArr != null) {
            int len = jsonArr.length();
            stringArr = new String[len];
            for (int i = 0; i < len; i++) {
                stringArr[i] = jsonArr.optString(i);
            }
        }
        return stringArr;
    }

    /**
     * Builds 46 slot strings, on the hour and half hour, from 01:00 am to 11:30 pm; hour 0 is not
     * produced.
     */
    void createDataForDate() {
        String []counterPart={"00","30"};

        List<String> li = new ArrayList<String>();
        for (int i=1;i<24;i++) {
            for (int a = 0; a < 2; a++) {
                String str;
                String val;
                // Hours 13 to 23 are shown as 1 to 11 with two digits, e.g. i=15 gives "03:00" and
                // "03:30".
                if (i>12) {
                    if((i-12)<10) {
                        str= "0" + (i - 12) + ":" + counterPart[a] ;
                    }
                    else
                    {
                        str=""+(i-12) + ":" + counterPart[a] ;
                    }
                    val=" pm";
                } else {
                    str= i + ":" + counterPart[a] ;
                    val=" am";
                }
                // This decides am or pm for every hour; it makes i=12 "12:00 pm" and "12:30 pm",
                // while 1 to 11 are am.
                if (i <= 11){

                    val=" am";

                }
                else{
                    val=" pm";

                }
                // Pads hours 1 to 9 to two digits, e.g. "9:30" becomes "09:30", to match the
                // "hh:mm a" form used elsewhere.
                if (i<10){
                    str="0"+str;
                }
                li.add(str + val);
            }
        }
        ListViewItems = new String[li.size()];
        li.toArray(ListViewItems);
    }


    /**
     * Sends the chosen dates and times with the device's UTC offset; nothing is sent while
     * selected_times is null or empty.
     */
    public void save_availability_btnClick(View view){
        try{
            String specialist_id;
            SharedPreferences sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            specialist_id = sharedpreferences.getString("SPECIALISTID", "");
            Date dt = new Date();
            // getOffset includes daylight saving at this instant; UTC+5:30 gives 330 minutes, so
            // offset is -330, and zones east of UTC give negative values.
            int offsetFromUtc = TimeZone.getDefault().getOffset(dt.getTime()) / 1000 / 60;
            offset = -(offsetFromUtc);
            // Apptdate from onCreate is still in jsonObjSend and goes out with this request.
            jsonObjSend.put("Offsetvalue",offset);
            jsonObjSend.put("SpecialistID",specialist_id);
            jsonObjSend.put("SelectedDates",Configuration.selected_dates);
            jsonObjSend.put("SelectedTimes",Configuration.selected_times);
            System.out.println("save availability info json object:  " + jsonObjSend.toString());
            if (!(Configuration.selected_times==null||Configuration.selected_times.equalsIgnoreCase(""))) {
                new SaveAvailabilityTask().execute(jsonObjSend.toString());
            } else {
                Toast.makeText(getApplicationContext(), "Please select time slot", Toast.LENGTH_LONG).show();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the save request; no dialog is shown while it runs.
     */
    public class SaveAvailabilityTask extends AsyncTask<String, Void, String>
    {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                // Any exception is turned into a null result, which onPostExecute reports as "No
                // records found!".
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0],"SaveAvailability");
                System.out.println("Dana, availability response: "+responseString);
            }
            catch(Exception e)
            {
                System.out.print("Dana exception in asynctask");
                responseString = null;
            }
            return responseString;
        }

        @Override
        public void onPostExecute(String result) {
            // A null response, a single space or the service's "Error occurred" (a failed call)
            // counts as no result. Any other text is shown as the server's message before
            // returning to MainActivity.
            if (result != null && !result.equals(" ") && !result.equals("Error occurred")) {
                try {
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(DoctorAvailabilityTimeActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    System.out.println("Dana, exception in table insertion" + e);
                }
            }
            else{
                Toast.makeText(getApplicationContext(),"No records found!",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Same request as save but without a time check; SelectedTimes stays in jsonObjSend only if an
     * earlier save put it there.
     */
    public void cancel_availability_btnClick(View view){
        try{
            String specialist_id;
            SharedPreferences sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            specialist_id = sharedpreferences.getString("SPECIALISTID", "");
            Date dt = new Date();
            int offsetFromUtc = TimeZone.getDefault().getOffset(dt.getTime()) / 1000 / 60;
            offset = -(offsetFromUtc);
            jsonObjSend.put("Offsetvalue",offset);
            jsonObjSend.put("SpecialistID",specialist_id);
            jsonObjSend.put("SelectedDates",Configuration.selected_dates);
            System.out.println("save availability info json object:  " + jsonObjSend.toString());
            // Runs even when no slot is ticked, since only dates are needed to cancel.
            new CancedlAvailabilityTask().execute(jsonObjSend.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the cancel request and handles the reply as SaveAvailabilityTask does.
     */
    public class CancedlAvailabilityTask extends AsyncTask<String, Void, String>
    {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0],"CancelAvailability");
                System.out.println("Dana, availability response: "+responseString);
            }
            catch(Exception e)
            {
                System.out.print("Dana exception in asynctask");
                responseString = null;
            }
            return responseString;
        }

        @Override
        public void onPostExecute(String result) {
            // A null, single-space or "Error occurred" reply shows "No records found!"; any other
            // text is shown and leads back to MainActivity.
            if (result != null && !result.equals(" ") && !result.equals("Error occurred")) {
                try {
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(DoctorAvailabilityTimeActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    System.out.println("Dana, exception in table insertion" + e);
                }
            }
            else{
                Toast.makeText(getApplicationContext(),"No records found!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    //create toolbar menu

    int count=1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.select_all:
                // When count is 1, every row is ticked and selected_times is rebuilt; otherwise
                // the item is passed to the superclass.
                if (count == 1) {
                    for (int i = 0; i < listview.getCount(); i++) {
                        listview.setItemChecked(i, true);
                        count = 1;
                        // Rebuilt on each pass; after the last pass it lists every row in grid
                        // order. On an empty grid the loop never runs and selected_times is left
                        // as it was.
                        SparseBooleanArray checked = listview.getCheckedItemPositions();
                        StringBuffer stringBuffer = new StringBuffer("");

                        for (int j = 0; j < checked.size(); j++) {
                            if (checked.valueAt(j)) {
                                int key = checked.keyAt(j);
                                if (stringBuffer.length() > 0) {
                                    stringBuffer.append(", ");
                                }
                                stringBuffer.append((String) listview.getAdapter().getItem(key));
                            }
                        }

                        Configuration.selected_times = stringBuffer.toString();
                    }
                    return true;
                }
                return super.onOptionsItemSelected(item);
            case R.id.clear_all:
                    for (int i = 0; i < listview.getCount(); i++) {
                        listview.setItemChecked(i, false);
                        count = 1;

                    }

                // Emptied so that a save after clearing shows "Please select time slot" instead of
                // sending.
                Configuration.selected_times = "";

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks up the slots already saved for Apptdate and ticks the matching grid rows.
     */
    public class AvailableTimeTask extends AsyncTask<String, Void, String>
    {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = Utilities.showLoading(DoctorAvailabilityTimeActivity.this);
        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                // Unlike the other two tasks, a failure here does not reset responseString, so the
                // result is whatever the field last held.
                responseString = WebServiceLogin.WebserviceAuthenticateUser(params[0],"DoctorAvailability");
                System.out.println("Dana, complaints response: "+responseString);
            }
            catch(Exception e)
            {
                System.out.print("Dana exception in asynctask");
            }
            return responseString;
        }

        @Override
        public void onPostExecute(String result) {
            // dialog was created in onPreExecute, so it is set whenever this runs.
            dialog.dismiss();
            if(result != null && !result.equals(" "))
            {
                try {
                    ArrayList<String> tempArrAvailTime = new ArrayList<String>();
                    ArrayList<String> tempArrStatus = new ArrayList<String>();
                    ArrayList<String> tempArrSpecialistID = new ArrayList<String>();
                    ArrayList<String> tempArrTimeofDay = new ArrayList<String>();
                    try {
                        // A missing key throws and ends the parse, keeping the objects read before
                        // it.
                        JSONArray array = new JSONArray(result);
                        for (int x = 0; x < array.length(); x++) {
                            JSONObject object = array.getJSONObject(x);
                            tempArrAvailTime.add(object.getString("AvailabilityTime"));
                            tempArrStatus.add(object.getString("Status"));
                            tempArrSpecialistID.add(object.getString("SpecialistID"));
                            tempArrTimeofDay.add(object.getString("Timeofday"));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    String[] AvailibilityTimeList_array = tempArrAvailTime.toArray(new String[tempArrSpecialistID.size()]);
                    String[] Status_array = tempArrStatus.toArray(new String[tempArrSpecialistID.size()]);
                    String[] SpecialistID_array = tempArrSpecialistID.toArray(new String[tempArrSpecialistID.size()]);
                    // Only the Timeofday values are used below to tick rows.
                    TimeofdayList_array = tempArrTimeofDay.toArray(new String[tempArrSpecialistID.size()]);

                    // Check the slots the doctor has already marked as available
                    for (int j = 0;j < ListViewItems.length; j++){

                        // The inner loop stops at the first saved time matching the row, so each
                        // row is ticked at most once.
                        for (int i=0; i<TimeofdayList_array.length; i++){
                            String aplnTime =  TimeofdayList_array[i];
                            Date time;
                            String displayValue=ListViewItems[j],savedTime;
                            // A value that doesn't parse throws to the outer catch, ending the
                            // matching, so rows after it stay unticked.
                            time = new SimpleDateFormat("HH:mm:ss").parse(aplnTime);
                            SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
                            savedTime = outFormat.format(time);
                            // E.g. "14:30:00" is formatted to "02:30 PM" in an English locale,
                            // which matches the row "02:30 pm" when case is ignored.
                            if(displayValue.equalsIgnoreCase(savedTime)){

                                // setItemChecked does not fire onItemClick; the call after the
                                // loop adds these slots to Configuration.selected_times.
                                listview.setItemChecked(j,true);
                                count=1;
                                break;

                            }
                        }
                    }
                    // Rebuilds Configuration.selected_times from every checked slot, as a tap does.
                    listview.getOnItemClickListener().onItemClick(listview, null, -1, -1);
                }catch (Exception e)
                {System.out.println("Dana, exception in table insertion"+e);}

            }
        }
    }

}
