package com.alvavik.doctor.doctorsapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.VideoActivity.MultipartyActivity;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.login.DoctorLoginActivity;
import com.alvavik.doctor.doctorsapp.notifications.PushMessagingService;

import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the back end's stand-in with fresh seed data for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestSupport {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        Medi360Constants.LIVE_BASE_URL = backend.baseUrl();
        Medi360Constants.new_url = backend.rootUrl();
        // the flag is static, so a call a test left running would outlive it
        MultipartyActivity.call_in_progress = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs specialist 12 in through the login screen, as a user would. */
    protected void signIn() {
        DoctorLoginActivity login = Robolectric.buildActivity(DoctorLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("asha@clinic.test");
        ((EditText) login.findViewById(R.id.login_password)).setText("asha123");
        login.findViewById(R.id.rv_login).performClick();
        SharedPreferences prefs = login.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        waitFor(() -> "12".equals(prefs.getString("SPECIALISTID", "")));
    }

    /** Hands a data message to the app's messaging service as Firebase does, and gives the notification it posted. */
    protected static Notification push(Map<String, String> data) {
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.get(posted.size() - 1);
    }

    /** Selects a tab of MainActivity and gives that tab's fragment. */
    protected static <F extends Fragment> F showTab(MainActivity main, int position, Class<F> type) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper until the condition holds (background calls post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }
}
