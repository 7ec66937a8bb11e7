/*
 * Turns the server's data messages into notifications. For a video call it saves the call details
 * to shared preferences, calls LoadData, then posts a high-importance full-screen notification.
 * Its body, Answer and Decline each open IncomingCallScreenActivity, each with its own extras. For
 * an appointment it posts a default-importance notification that opens DoctorComplaintsActivity.
 * Any other or missing type posts nothing. The helpers create the channel on Android 8 and later,
 * wrap each intent in an immutable PendingIntent and post under a tag with id 0.
 */
package com.alvavik.doctor.doctorsapp.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.VideoActivity.IncomingCallScreenActivity;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorComplaintsActivity;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * The server's data messages, sent to the token the login gives as DeviceId. "type" is
 * "VideoCall" for a patient calling (SessionID, TokenID, PatientID, PatientName, ComplaintID,
 * AppointmentID, SpecialistID) or "Appointment" for a new booking (AppointmentID, PatientName).
 */
public class PushMessagingService extends FirebaseMessagingService {

    /**
     * Each id is the channel id, the channel name and the notification tag at once, so calls and
     * appointments are muted and replaced apart from each other.
     */
    private static final String CALLS = "calls";
    private static final String APPOINTMENTS = "appointments";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Calling equals on the literal means a message with no "type" key falls through both
        // checks and is ignored, rather than throwing.
        if ("VideoCall".equals(data.get("type"))) {
            incomingCall(data);
        } else if ("Appointment".equals(data.get("type"))) {
            Intent intent = new Intent(this, DoctorComplaintsActivity.class)
                    .putExtra("pushAppointmentID", data.get("AppointmentID"))
                    .putExtra("pushPatientName", data.get("PatientName"));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel(APPOINTMENTS, NotificationManager.IMPORTANCE_DEFAULT))
                    .setSmallIcon(R.drawable.ic_consultation)
                    .setContentTitle("New appointment")
                    .setContentText(data.get("PatientName"))
                    .setContentIntent(activity(0, intent))
                    .setAutoCancel(true);
            // The tag is "appointments" and the id is always 0, so a second booking replaces the
            // first notification rather than adding one.
            notify(APPOINTMENTS, builder);
        }
    }

    /** Stores the call for the call screen, then rings through a full-screen notification with Answer and Decline. */
    private void incomingCall(Map<String, String> data) {
        // commit writes at once, so the values are stored before LoadData runs and before any of
        // the notification's intents can open the call screen.
        getSharedPreferences(OpenTokConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("title", data.get("PatientName"))
                .putString("sessionID", data.get("SessionID"))
                .putString("tokenID", data.get("TokenID"))
                .putString("pushPatientName", data.get("PatientName"))
                .putString("pushPatientId", data.get("PatientID"))
                .putString("pushComplaintID", data.get("ComplaintID"))
                .putString("pushAppointmentID", data.get("AppointmentID"))
                .commit();
        OpenTokConfig.LoadData(this);

        // The channel and the priority are both high: the channel counts on Android 8 and later,
        // the priority on older versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel(CALLS, NotificationManager.IMPORTANCE_HIGH))
                .setSmallIcon(R.drawable.call_answer)
                .setContentTitle(data.get("PatientName"))
                .setContentText("Incoming video call")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setFullScreenIntent(activity(1, ringing(data)), true)
                .addAction(0, "Answer", activity(2, ringing(data).putExtra("Option", "HeadsUp").putExtra("Click", "Accept")))
                .addAction(0, "Decline", activity(3, ringing(data).putExtra("Option", "HeadsUp").putExtra("Click", "Decline")));
        // The "calls" tag with id 0 means a new call replaces the notification of a call still
        // ringing.
        notify(CALLS, builder);
    }

    private Intent ringing(Map<String, String> data) {
        // Each call gives a new Intent, so callers may add extras without affecting the others.
        return new Intent(this, IncomingCallScreenActivity.class)
                .putExtra("ComplaintId", data.get("ComplaintID"))
                .putExtra("PatientId", data.get("PatientID"))
                .putExtra("SpecialistID", data.get("SpecialistID"))
                .putExtra("CALER_NAME", data.get("PatientName"));
    }

    private PendingIntent activity(int requestCode, Intent intent) {
        // The flag is added to the caller's own Intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. FLAG_UPDATE_CURRENT
        // refreshes the extras of an earlier PendingIntent with the same request code.
        return PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private String channel(String id, int importance) {
        // Channels exist only from API 26. Creating an existing id again leaves its importance as
        // it was, so doing this on every message does no harm. On older versions the id is simply
        // ignored by the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(id, id, importance));
        }
        return id;
    }

    private void notify(String tag, NotificationCompat.Builder builder) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(tag, 0, builder.build());
    }
}
