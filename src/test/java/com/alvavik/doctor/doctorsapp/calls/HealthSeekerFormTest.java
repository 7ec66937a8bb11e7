/*
 * Checks when the case file offers the health seeker form. For patient 78 the form option becomes
 * visible, opens the form with that patient ID, and the form lists two problems in order. For
 * patient 77 with complaint 901, the option is still hidden once background tasks finish.
 */
package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPatientHistoryActivity;
import com.alvavik.doctor.doctorsapp.healthseekermodule.HealthSeekerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HealthSeekerFormTest extends CallsTestSupport {

    @Test
    public void theFormOfAPlusOnePatientListsTheirProblems() {
        DoctorPatientHistoryActivity file = openCaseFile();
        View hsf = file.findViewById(R.id.optionHSF);
        waitFor(() -> hsf.getVisibility() != View.GONE); // a member of the (closed) floating menu
        hsf.performClick();
        // Read without waiting, so the click must start the form at once.
        Intent started = shadowOf(file).getNextStartedActivity();
        assertEquals(HealthSeekerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("78", started.getStringExtra("PatientID"));

        HealthSeekerActivity form = Robolectric.buildActivity(HealthSeekerActivity.class, started).setup().get();
        RecyclerView problems = form.findViewById(R.id.problem_describe);
        // The problems load after the form opens; waiting for an adapter count of 2 before layout
        // makes sure both rows can be bound.
        waitFor(() -> problems.getAdapter().getItemCount() == 2);
        problems.measure(1000, 2000);
        problems.layout(0, 0, 1000, 2000);
        assertEquals("Lower back pain", ((TextView) problems.getChildAt(0).findViewById(R.id.txt_problem)).getText().toString());
        assertEquals("Poor sleep", ((TextView) problems.getChildAt(1).findViewById(R.id.txt_problem)).getText().toString());
    }

    @Test
    public void aPatientOutsideThePlusOneCodeGetsNoFormButton() {
        // Overrides the selection from setup before the case file reads it.
        select("77", "901");
        DoctorPatientHistoryActivity file = openCaseFile();
        drainTasks(); // the profile reply has come
        assertEquals(View.GONE, file.findViewById(R.id.optionHSF).getVisibility());
    }
}
