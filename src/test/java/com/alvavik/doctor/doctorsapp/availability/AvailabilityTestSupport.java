package com.alvavik.doctor.doctorsapp.availability;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;

import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.fragments.availablity.DoctorSchedulerFragment;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** Specialist 12 signed in through the login screen; hosts the availability tab and taps its calendar. */
public abstract class AvailabilityTestSupport extends BackendTestSupport {

    @Before
    public void signInSpecialist12() {
        signIn();
    }

    /** A day this many days from today, at midnight. */
    static Date daysAhead(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static String format(String pattern, Date day) {
        return new SimpleDateFormat(pattern).format(day);
    }

    /** MainActivity (as that Intent starts it, null for the plain start) on its availability tab. */
    static DoctorSchedulerFragment openAvailabilityTab(Intent intent) {
        return showTab(Robolectric.buildActivity(MainActivity.class, intent).setup().get(), 1, DoctorSchedulerFragment.class);
    }

    /** The calendar's cell of that day, scrolled into view. */
    static CalendarCellView cellOf(CalendarPickerView calendar, Date day) {
        calendar.scrollToDate(day);
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(day);
        int month = (then.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + then.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        CalendarCellView cell = find(calendar.getChildAt(month - calendar.getFirstVisiblePosition()), format("d", day));
        assertNotNull("no cell for " + day, cell);
        return cell;
    }

    /** The cell of that day of the month in a month's view (days of the months around it are left out). */
    private static CalendarCellView find(View view, String dayOfMonth) {
        if (view instanceof CalendarCellView) {
            CalendarCellView cell = (CalendarCellView) view;
            return cell.isCurrentMonth() && cell.getDayOfMonthTextView().getText().toString().equals(dayOfMonth) ? cell : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = find(((ViewGroup) view).getChildAt(i), dayOfMonth);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tapDate(DoctorSchedulerFragment tab, Date day) {
        cellOf(tab.getView().findViewById(R.id.calendar_view), day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header's "next" arrow; returns the slot screen's Intent. */
    static Intent tapNext(DoctorSchedulerFragment tab) {
        tab.getView().findViewById(R.id.rv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }
}
