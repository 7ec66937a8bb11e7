/*
 * Static helpers for screens: a connectivity check and an API reply check that accepts JSON only
 * when its status is 1. It also shows toasts on the main thread, opens a progress dialog and has
 * two date-string converters. Every failure path of isValidResponse reports through showAlert,
 * which posts to the main looper.
 */
package com.alvavik.doctor.doctorsapp.customlibs;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.alvavik.doctor.doctorsapp.dialogs.FlipProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
    private static final String TAG = Utilities.class.getSimpleName();
    private static Utilities instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static Utilities getInstance() {
        if (instance == null)
            instance = new Utilities();
        return instance;
    }

    /*check network availablity*/
    public static boolean isNetworkAvailable(final Context context) {

        // Returns true at the first network reported CONNECTED. It returns false when there is no
        // ConnectivityManager or no network info.
        ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = null;
        if (localConnectivityManager != null)
            networkInfo = localConnectivityManager.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

    //    check the web service status: if status is 1 return true, otherwise show an alert and return null
    public static Boolean isValidResponse(Context fromActivity, String APIResponse, String customMessage) {
        // Returns TRUE only for status 1 and otherwise returns null, never false, so callers test
        // for TRUE or null. For {"status":0,"msg":"x"} it toasts x, or customMessage if one is
        // given. A reply without a numeric status toasts the JSONException text.
        try {
            if (APIResponse != null) {
                JSONObject JSON = new JSONObject(APIResponse);
                if (JSON.getInt("status") == 1) {
                    return true;
                }
                Utilities.showAlert(fromActivity, customMessage == null ? JSON.getString("msg") : customMessage, false);
            } else {
                Utilities.showAlert(fromActivity, "Error Occurred", false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Utilities.showAlert(fromActivity, e + "", false);
        }
        return null;
    }

    public static Boolean isValidResponse(Context fromActivity, String APIResponse) {
        return isValidResponse(fromActivity, APIResponse, null);
    }

    /*showing alert message*/
    public static void showAlert(final Context context, final String message, final Boolean status) {

        if (context != null) {

            // Posting to the main looper lets callers on background threads show the toast. A null
            // context shows nothing.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                }

            });

        }
    }

    /**
     * The context must be an Activity for the cast. The dialog is returned even when show fails,
     * so callers can still dismiss it.
     */
    public static FlipProgressDialog showLoading(Context mContext) {
        FlipProgressDialog flipProgressDialog = new FlipProgressDialog();
        flipProgressDialog.setCancelable(true);
        FragmentManager fm = ((Activity) mContext).getFragmentManager();
        if (fm != null) {
            try {
                if (!flipProgressDialog.isVisible()) {
                    flipProgressDialog.show(fm, "");
                }

            } catch (Exception e) {
                //show dialog can throw exception if called after onSaveInstanceState
            }
        }

        return flipProgressDialog;
    }

    /**
     * Converts between SimpleDateFormat patterns, for example yyyy-MM-dd to dd/MM/yyyy.
     * Unparseable or null input yields an empty string.
     */
    public static String  changeStringFormat(String strCurrentDate,String currentFormat,String desiredFormat)
    {
        String newDateString="";

        SimpleDateFormat currentDateFormat = new SimpleDateFormat(currentFormat);
        SimpleDateFormat desiredDateFormat = new SimpleDateFormat(desiredFormat);
        try {
            Date date = currentDateFormat.parse(strCurrentDate);
            newDateString = desiredDateFormat.format(date);
        }
        catch (Exception e)
        {

        }
        return newDateString;
    }

    /**
     * Keeps the text before the first T and appends a space, so xxxxTyyyy gives "xxxx ". Input
     * without a T makes substring throw.
     */
    public static String dateRT(String dt) {

        String time = dt.substring(0, dt.indexOf("T"));

        return time + " ";

    }

}
