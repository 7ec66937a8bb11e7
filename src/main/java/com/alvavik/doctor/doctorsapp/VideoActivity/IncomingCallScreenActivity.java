/*
 * Shows an incoming video call screen that can appear over the lock screen and reads the call
 * details from the launching intent's extras. It then either acts at once on a heads-up
 * notification action or rings with a 60-second countdown. Answering stops the ringtone and timer,
 * posts the complaint and patient ids to an appointment-status service in the background, and
 * opens VideoConferenceActivity in a fresh task. Declining, or letting the countdown run out, goes
 * to MainActivity directly; when Configuration.isDisconnect is set, it first calls an "endcall"
 * service and moves on only if that reports APIStatus "1".
 */
package com.alvavik.doctor.doctorsapp.VideoActivity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.communication.VideoConferenceActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomingCallScreenActivity extends AppCompatActivity {

    private static final String TAG = "IncomingCallScreen";
    private String mCallerName;
    private AudioPlayer mAudioPlayer;

    TextView mTxtTimer;
    /**
     * The extras fields start as empty strings so the isEmpty and equalsIgnoreCase checks still
     * work when an extra is absent.
     */
    String complaintId="";
    String patientId="";
    String Option="";
    String Click="";
    String patientName="";
    /**
     * Stays null on both heads-up paths, which is why cancelTimer checks for null.
     */
    CountDownTimer cTimer=null;
    String SpecialistID = "";

    /**
     * Preference file from which the ringing branch reads the "title" shown as the caller.
     */
    public static final String PREFS_NAME = "LoginPrefs";

    /**
     * The decline button uses the same rule as the heads-up decline and the timeout: navigate
     * locally unless Configuration.isDisconnect asks for the endcall request first.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.answerButton) {
                answerClicked();
            } else if (id == R.id.declineButton) {
                if(!Configuration.isDisconnect) {
                    declineClicked();
                }else{
                    new AsynvideoCallEnd().execute();
                }
            }
        }
    };

    /**
     * Fetched at construction so every path in onCreate, as well as onDestroy, has a player to
     * start or stop.
     */
    public IncomingCallScreenActivity() {
      mAudioPlayer= AudioPlayer.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);


        // From API 27 the activity-level setters replace the window flags used below for older
        // releases; both light the display and show the screen above the keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);

            KeyguardManager keyguardManager =
                    (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        setContentView(R.layout.activity_video_incoming);
        Configuration.mActivity=IncomingCallScreenActivity.this;
        TextView remoteUser = (TextView) findViewById(R.id.remoteUser);

        //Receiving Extras from the Notification

        try {
            // If the intent carries no extras, getExtras() returns null and the exception is
            // caught below, leaving every field empty and the screen in its ringing mode.
            Intent intent = getIntent();

            if (intent.getExtras().containsKey("ComplaintId")) {
                complaintId  = intent.getExtras().get("ComplaintId").toString();
            }
            if (intent.getExtras().containsKey("PatientId")) {
                patientId  = intent.getExtras().get("PatientId").toString();

            }
            if (intent.getExtras().containsKey("Option")) {
                Option  = intent.getExtras().get("Option").toString();

            }
            if (intent.getExtras().containsKey("Click")) {
                Click  = intent.getExtras().get("Click").toString();
                Log.e(TAG, "onCreate: "+Click);

            }
            if (intent.getExtras().containsKey("SpecialistID")) {
                SpecialistID  = intent.getExtras().get("SpecialistID").toString();
            }
            // The caller name is shown straight away, though the ringing branch may replace it
            // with the stored "title".
            if (intent.getExtras().containsKey("CALER_NAME")) {
                patientName  = intent.getExtras().get("CALER_NAME").toString();
                Log.e(TAG, "onCreate: "+patientName);
                remoteUser.setText(patientName);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }



        try {

            // With Option "HeadsUp" and Click "Accept" the call is answered at once; Option
            // "HeadsUp" with any other Click, e.g. "Reject", counts as a decline, and any other
            // Option rings normally.
            if(Option != null && Option.equalsIgnoreCase("HeadsUp") && Click != null && Click.equalsIgnoreCase("Accept")){
                answerClicked();
                Log.e(TAG, "onCreate: Answered Call");

            }else if(Option != null && Option.equalsIgnoreCase("HeadsUp")){
                Log.e(TAG, "onCreate: Declined Call");
                if(!Configuration.isDisconnect) {
                    Log.e(TAG, "onCreate: Declined Call");
                    declineClicked();
                }else{
                    Log.e(TAG, "onCreate: Declined Call with Async Task");
                    new AsynvideoCallEnd().execute();
                }
            } else {


                // Only this branch wires the buttons, plays the ringtone and starts the timer.
                ImageView answerButton = (ImageView) findViewById(R.id.answerButton);

                mTxtTimer=(TextView) findViewById(R.id.timer);



                answerButton.setOnClickListener(mClickListener);
                ImageView declineButton = (ImageView) findViewById(R.id.declineButton);
                declineButton.setOnClickListener(mClickListener);

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                mAudioPlayer.playRingtone(getApplicationContext());
                // Falls back to the name from the extras when no "title" is stored.
                mCallerName = settings.getString("title", patientName);
                remoteUser.setText(mCallerName);


                // Counts down 60000 ms in 1000 ms ticks.
                cTimer =new CountDownTimer(60000, 1000) {

                    public void onTick(long millisUntilFinished) {

                        // Prints minutes and the remaining seconds: 45000 ms left gives toMinutes
                        // 0 and toSeconds 45 - 0 = 45, so "00:45"; 75000 would give 1 and 75 - 60
                        // = 15, so "01:15".
                        mTxtTimer.setText("" + String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    }

                    // An unanswered call is handled exactly like a press of the decline button.
                    public void onFinish() {
                        mTxtTimer.setText("Missed Call");
                        if(!Configuration.isDisconnect) {
                            declineClicked();
                        }else{
                            new AsynvideoCallEnd().execute();
                        }
                    }
                }.start();


            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }



    }



    /**
     * The status update is sent only when both ids are present, and a JSON failure is only logged;
     * the conference screen opens either way.
     */
    private void answerClicked(){

        try {
            mAudioPlayer.stopRingtone();
            cancelTimer();
            if(!complaintId.isEmpty() && !patientId.isEmpty()) {
                JSONObject object = new JSONObject();
                object.put("ComplaintID", complaintId);
                object.put("PatientID", patientId);
                new UpdateAppointmentStatusTask().execute(object.toString());
            }
        }catch(Exception ex){
            Log.e(TAG, "answerClicked: "+ex);
        }

        Intent intent = new Intent(this, VideoConferenceActivity.class);
        intent.putExtra("FromPush",true);
        intent.putExtra("CALL_TYPE",1);

        // finish() and the NEW_TASK | CLEAR_TASK flags together keep this screen out of the back
        // stack of the conference task.
        finish();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    /**
     * Can be called more than once, and does nothing when no timer was ever created.
     */
    void cancelTimer(){
        if(cTimer!=null){
            cTimer.cancel();
        }
    }

    /**
     * This path makes no server call; it clears the task and opens MainActivity.
     */
    public void declineClicked() {


        try {
            mAudioPlayer.stopRingtone();
            cancelTimer();

            Intent in=new Intent(IncomingCallScreenActivity.this, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        }catch(Exception ex){
            Log.e(TAG, "declineClicked: "+ex);
            ex.printStackTrace();
        }

    }

    /**
     * Covers closes that skip answer and decline, including the endcall path, which clears the
     * task without calling finish, so the ringtone and timer are stopped there too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            cancelTimer();
            mAudioPlayer.stopRingtone();

        }catch(Exception ex){
            Log.e(TAG, "onDestroy: "+ex);
        }


    }


    /**
     * Notifies the server that the call ended and leaves the screen only on a success status.
     */
    private class AsynvideoCallEnd extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                JSONObject object = new JSONObject();
                // User_id and PatientID are both filled from patientId.
                object.put("User_id", patientId);
                object.put("PatientID", patientId);
                object.put("SpecialistID", SpecialistID);
                // The service's reply string is handed to onPostExecute; null is returned only if
                // building the JSON fails.
                String result = WebServiceLogin.WebserviceAuthenticateUser(object.toString(), "endcall");
                System.out.println("" + result);
                return  result;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // Expects a JSON array whose first object holds APIStatus; a null or malformed
                // reply throws here and is only printed, so the screen keeps ringing and the timer
                // keeps running.
                JSONArray jsonarray = new JSONArray(result);
                JSONObject jsonobject = jsonarray.getJSONObject(0);
               if (jsonobject.has("APIStatus")) {
                    String Status = jsonobject.getString("APIStatus");
                    // Any status other than "1" leaves the call screen as it was.
                    if (Status.equalsIgnoreCase("1")) {

                        mAudioPlayer.stopRingtone();
                        cancelTimer();
                        Intent in=new Intent(IncomingCallScreenActivity.this, MainActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Sends the JSON string built in answerClicked and ignores the reply apart from printing it.
     */
    public class UpdateAppointmentStatusTask extends AsyncTask<String, Void, String> {



        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when the request throws, since the exception is only printed.
            String strReturn = "";
            try {
                strReturn = WebServiceLogin
                        .WebserviceAuthenticateUserUpDatePatient(params[0],
                                "UpdateAppointmentStatus");
                System.out.println("Appointment List Response: "
                        + strReturn);

            } catch (Exception ex) {
                System.out.print("Exception in Async Task");
            }

            return strReturn;
        }

        public void onPostExecute(final String res) {

        }
    }

}
