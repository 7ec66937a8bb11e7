/*
 * Checks the stored login flag before any layout is inflated, then serves four fragments to a
 * ViewPager through an anonymous FragmentPagerAdapter, and the TabLayout takes its tab labels from
 * TITLES by the same position. The fragment array and TITLES are indexed together, so their order
 * decides which label sits over which page. The Knowledge Center button only starts its activity
 * and passes nothing along.
 */
package com.alvavik.doctor.doctorsapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.login.DoctorLoginActivity;
import com.alvavik.doctor.doctorsapp.fragments.AccountFragment;
import com.alvavik.doctor.doctorsapp.fragments.BuyMedicineFragment;
import com.alvavik.doctor.doctorsapp.fragments.HomeFragment;
import com.alvavik.doctor.doctorsapp.fragments.availablity.DoctorSchedulerFragment;
import com.alvavik.doctor.doctorsapp.knowledge_center.KnowledgeCenterActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Home after login: the appointment list (first, the default), availability, buying medicines
 * and the account in tabs, and the way into the Knowledge Center. Without a stored login it
 * goes back to the login screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Must stay index-aligned with the pages array in onCreate: getPageTitle reads
     * TITLES[position] for every page, so a page added without a title here throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] TITLES = {"Appointments", "Availability", "Buy Medicine", "Account"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact string "true" counts as logged in; a missing key reads as "" and goes to
        // login. The return after finish keeps setContentView and the findViewById calls below
        // from running for a screen that is closing.
        if (!"true".equals(getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("logged", ""))) {
            startActivity(new Intent(this, DoctorLoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // FragmentPagerAdapter calls getItem only for a position whose fragment the fragment
        // manager does not already hold, so after the activity is recreated the restored fragments
        // are shown, not these new ones.
        final Fragment[] pages = {new HomeFragment(), new DoctorSchedulerFragment(), new BuyMedicineFragment(), new AccountFragment()};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        findViewById(R.id.knowledge_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, KnowledgeCenterActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // hands the results on to the fragments that asked for them
        super.onActivityResult(requestCode, resultCode, data);
    }
}
