package com.alvavik.doctor.doctorsapp.account;

import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens a tab of MainActivity (after signIn) and gives its fragment. */
abstract class AccountTestSupport extends BackendTestSupport {
    static final int MEDICINE_TAB = 2, ACCOUNT_TAB = 3;
    ActivityController<MainActivity> host;

    <F extends Fragment> F openTab(int position, Class<F> type) {
        // drop what signing in started, so only the tab's own starts are seen
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        host = Robolectric.buildActivity(MainActivity.class).setup();
        return showTab(host.get(), position, type);
    }
}
