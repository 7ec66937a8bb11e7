package com.alvavik.doctor.doctorsapp.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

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
        ((TabLayout) host.get().findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : host.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
