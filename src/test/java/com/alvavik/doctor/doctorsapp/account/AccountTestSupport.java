package com.alvavik.doctor.doctorsapp.account;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alvavik.doctor.doctorsapp.BackendTestSupport;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Hosts an account-area fragment the way MainActivity's tabs do. */
abstract class AccountTestSupport extends BackendTestSupport {
    ActivityController<AppCompatActivity> host;

    <F extends Fragment> F host(F fragment) {
        // drop what signing in started (MainActivity), so only the fragment's own starts are seen
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
