package com.alvavik.doctor.doctorsapp.calls;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.healthseekermodule.HealthSeekerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HealthSeekerFormTest extends CallsTestSupport {

    @Test
    public void theFormListsThePatientsProblems() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthSeekerActivity.class)
                .putExtra("PatientID", "78").putExtra("ComplaintID", "903");
        HealthSeekerActivity form = Robolectric.buildActivity(HealthSeekerActivity.class, intent).setup().get();

        RecyclerView problems = form.findViewById(R.id.problem_describe);
        waitFor(() -> problems.getAdapter().getItemCount() == 2);
        problems.measure(1000, 2000);
        problems.layout(0, 0, 1000, 2000);
        assertEquals("Lower back pain", ((TextView) problems.getChildAt(0).findViewById(R.id.txt_problem)).getText().toString());
        assertEquals("Poor sleep", ((TextView) problems.getChildAt(1).findViewById(R.id.txt_problem)).getText().toString());
    }
}
