/*
 * Checks the list of patients booked on a date tapped in the availability calendar, fed by the
 * backend's appointments. The setup moves two stored appointments onto a day two days ahead.
 * Tapping that day lists both, and tapping an empty day hides the list. A bookings request that
 * fails after its screen is gone leaves later tabs working.
 */
package com.alvavik.doctor.doctorsapp.availability;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.fragments.availablity.DoctorSchedulerFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

/** J15: the patients booked on a tapped date. */
public class BookedPatientsTest extends AvailabilityTestSupport {
    /**
     * Two days ahead keeps the day inside the range the calendar shows.
     */
    private final Date bookedDay = daysAhead(2);

    /** Appointments 501 (Ravi Kumar, 10:30) and 502 (Meera Das, 11:00) moved into the calendar's range. */
    @Before
    public void bookTwoPatients() {
        // Only the date of appointments 501 and 502 is rewritten in the backend's store; their
        // stored times stay as they are.
        for (String id : new String[]{"501", "502"}) {
            backend.store().find("appointments", "AppointmentID", id)
                    .addProperty("AppointmentDate", format("yyyy-MM-dd'T'00:00:00", bookedDay));
        }
    }

    @Test
    public void tappedDateListsItsBookedPatients() {
        DoctorSchedulerFragment tab = openAvailabilityTab(null);
        TextView header = tab.getView().findViewById(R.id.selected_date);
        ListView list = tab.getView().findViewById(R.id.scheduledList);
        // The header fills once the tab's first load is done, so tapping before that could race
        // with the load.
        waitFor(() -> header.getText().length() > 0);

        tapDate(tab, bookedDay);
        waitFor(() -> list.getAdapter() != null);
        // The header shows the tapped date as dd-MM-yyyy, and the first row is the earlier of the
        // two appointments.
        assertEquals("Date: " + format("dd-MM-yyyy", bookedDay), header.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi Kumar", ((TextView) first.findViewById(R.id.row_appoinmtment_name)).getText().toString());
        assertEquals("10:30 AM", ((TextView) first.findViewById(R.id.row_appoinmtment_time)).getText().toString());
    }

    @Test
    public void dateWithNoBookingsReplacesThePreviousList() {
        DoctorSchedulerFragment tab = openAvailabilityTab(null);
        TextView header = tab.getView().findViewById(R.id.selected_date);
        ListView list = tab.getView().findViewById(R.id.scheduledList);
        tapDate(tab, bookedDay);
        waitFor(() -> list.getAdapter() != null);

        // Three days ahead has no booking, so the list is hidden and the header carries the
        // message instead.
        tapDate(tab, daysAhead(3));
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals("No appointments found on this date!", header.getText().toString());
    }

    @Test
    public void leavingBeforeTheBookingsRequestFailsKeepsTheAppRunning() {
        CountDownLatch left = new CountDownLatch(1);
        // The handler blocks its request until the main screen is destroyed and then fails it, so
        // the failure reaches a fragment that is no longer attached.
        backend.on("SpecialistMobileData", "BookedPatients", request -> {
            left.await();
            throw new IllegalStateException("server down");
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        showTab(main.get(), 1, DoctorSchedulerFragment.class);
        main.pause().stop().destroy();
        // Once counted down, the latch stays open. The new tab's request therefore also fails at
        // once, and its header shows the no-appointments message.
        left.countDown();

        TextView header = openAvailabilityTab(null).getView().findViewById(R.id.selected_date);
        waitFor(() -> "No appointments found on this date!".equals(header.getText().toString()));
    }
}
