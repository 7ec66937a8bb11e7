package com.alvavik.doctor.doctorsapp.healthseekermodule.fragments;

import androidx.fragment.app.Fragment;

/**
 * The questions page of the health-seeker form. The form's pages log under its tag.
 */
public class F1Questions extends Fragment {
    public static final String TAG = "F1Questions";
}
