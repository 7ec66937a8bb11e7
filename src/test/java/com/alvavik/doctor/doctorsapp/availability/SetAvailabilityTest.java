package com.alvavik.doctor.doctorsapp.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.availiblity.DoctorAvailabilityTimeActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.fragments.availablity.DoctorSchedulerFragment;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

/** J16: set the time slots of a date, see them again, cancel them. */
public class SetAvailabilityTest extends AvailabilityTestSupport {
    private final Date day = daysAhead(2);

    /** The slot screen as the "next" arrow opens it, once its slot labels are shown. */
    private static DoctorAvailabilityTimeActivity openSlots(Intent intent) {
        DoctorAvailabilityTimeActivity slots = Robolectric.buildActivity(DoctorAvailabilityTimeActivity.class, intent).setup().get();
        GridView grid = slots.findViewById(R.id.listView);
        waitFor(() -> grid.getAdapter() != null);
        return slots;
    }

    /** The slot screen for a date, reached as from the calendar (which sets these). */
    private static DoctorAvailabilityTimeActivity openSlotsFor(Date date) {
        Configuration.selected_one_date = format("MM/dd/yyyy", date);
        Configuration.selected_dates = Configuration.selected_one_date;
        return openSlots(null);
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    private static void click(DoctorAvailabilityTimeActivity slots, int buttonId) {
        slots.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int slotsSavedOn(Date date) {
        String iso = format("yyyy-MM-dd", date);
        return backend.store().rows("availability", s -> s.get("SpecialistID").getAsString().equals("12")
                && s.get("AvailabilityTime").getAsString().startsWith(iso)).size();
    }

    @Test
    public void savedSlotsShowOnReturnAndCancelRemovesThem() {
        DoctorSchedulerFragment tab = openAvailabilityTab(null);
        tapDate(tab, day);
        DoctorAvailabilityTimeActivity slots = openSlots(tapNext(tab));
        GridView grid = slots.findViewById(R.id.listView);
        assertEquals("03:00 am", grid.getAdapter().getItem(4));
        tap(grid, 4);
        tap(grid, 5);
        click(slots, R.id.btn_save_availability);
        waitFor(() -> "Availability saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        Intent home = shadowOf(slots).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, slotsSavedOn(day));

        // Back on the tab: the date is highlighted, and its slots come ticked.
        DoctorSchedulerFragment again = openAvailabilityTab(home);
        CalendarPickerView calendar = again.getView().findViewById(R.id.calendar_view);
        waitFor(() -> Arrays.stream(cellOf(calendar, day).getDrawableState())
                .anyMatch(state -> state == com.squareup.timessquare.R.attr.tsquare_state_highlighted));
        tapDate(again, day);
        DoctorAvailabilityTimeActivity back = openSlots(tapNext(again));
        GridView ticked = back.findViewById(R.id.listView);
        waitFor(() -> ticked.getCheckedItemCount() == 2);
        assertTrue(ticked.isItemChecked(4) && ticked.isItemChecked(5));

        click(back, R.id.btn_cancel_availability);
        waitFor(() -> "Availability cancelled successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, slotsSavedOn(day));
    }

    @Test
    public void saveWithNothingTickedSendsNoEarlierSlots() {
        DoctorAvailabilityTimeActivity earlier = openSlotsFor(daysAhead(3));
        tap(earlier.findViewById(R.id.listView), 4);
        earlier.finish();

        DoctorAvailabilityTimeActivity slots = openSlotsFor(day);
        click(slots, R.id.btn_save_availability);
        assertEquals("Please select time slot", ShadowToast.getTextOfLatestToast());
        assertEquals(0, slotsSavedOn(day));
    }

    @Test
    public void selectAllTicksEverySlotAndClearAllNone() {
        DoctorAvailabilityTimeActivity slots = openSlotsFor(day);
        GridView grid = slots.findViewById(R.id.listView);
        Toolbar toolbar = slots.findViewById(R.id.toolbar);
        int count = grid.getAdapter().getCount();

        toolbar.getMenu().performIdentifierAction(R.id.select_all, 0);
        assertEquals(count, grid.getCheckedItemCount());
        toolbar.getMenu().performIdentifierAction(R.id.clear_all, 0);
        assertEquals(0, grid.getCheckedItemCount());
        click(slots, R.id.btn_save_availability);
        assertEquals("Please select time slot", ShadowToast.getTextOfLatestToast());

        toolbar.getMenu().performIdentifierAction(R.id.select_all, 0);
        click(slots, R.id.btn_save_availability);
        waitFor(() -> "Availability saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count, slotsSavedOn(day));
    }
}
