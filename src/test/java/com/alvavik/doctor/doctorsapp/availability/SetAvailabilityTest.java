/*
 * Covers setting a date's time slots against the backend's availability table for specialist 12.
 * The calendar tab puts the chosen date in static Configuration fields, and its "next" arrow opens
 * DoctorAvailabilityTimeActivity, whose save and cancel buttons write to the backend.
 * DoctorAvailabilityTimeDuplicateActivity shows whole-day labels for the same date. Tests reach
 * the slot screens through the tab or by setting those fields themselves, and count the stored
 * rows with slotsSavedOn.
 */
package com.alvavik.doctor.doctorsapp.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.activities.availiblity.DoctorAvailabilityTimeActivity;
import com.alvavik.doctor.doctorsapp.activities.availiblity.DoctorAvailabilityTimeDuplicateActivity;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.fragments.availablity.DoctorSchedulerFragment;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/** J16: set the time slots of a date, see them again, cancel them. */
public class SetAvailabilityTest extends AvailabilityTestSupport {
    private final Date day = daysAhead(2);

    /** The slot screen as the "next" arrow opens it, once its slot labels are shown. */
    private static DoctorAvailabilityTimeActivity openSlots(Intent intent) {
        // The slot labels load asynchronously, and the adapter is set only once they arrive.
        DoctorAvailabilityTimeActivity slots = Robolectric.buildActivity(DoctorAvailabilityTimeActivity.class, intent).setup().get();
        GridView grid = slots.findViewById(R.id.listView);
        waitFor(() -> grid.getAdapter() != null);
        return slots;
    }

    /** The slot screen for a date, reached as from the calendar (which sets these). */
    private static DoctorAvailabilityTimeActivity openSlotsFor(Date date) {
        // The date is written as MM/dd/yyyy into both the single selected date and the list of
        // selected dates, so the screen sees one chosen date.
        Configuration.selected_one_date = format("MM/dd/yyyy", date);
        Configuration.selected_dates = Configuration.selected_one_date;
        return openSlots(null);
    }

    private static void tap(GridView grid, int position) {
        // getChildAt counts only visible rows, so the position is shifted by the first visible
        // position to pass the row's own view.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    private static void click(Activity slots, int buttonId) {
        slots.findViewById(buttonId).performClick();
        // Idling runs the click's follow-up work on the main thread before the caller checks
        // toasts or the backend.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other slot screen (whole-day labels from "00:00 am"), for the date last set. */
    private static DoctorAvailabilityTimeDuplicateActivity openDuplicate() {
        return Robolectric.buildActivity(DoctorAvailabilityTimeDuplicateActivity.class).setup().get();
    }

    private static void waitForLoadingToClose() {
        // Passes once every shown dialog, such as the loading one, has closed. With no dialog
        // shown it passes at once.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private int slotsSavedOn(Date date) {
        String iso = format("yyyy-MM-dd", date);
        // A row counts when its SpecialistID is "12" and its AvailabilityTime starts with the date
        // in yyyy-MM-dd form.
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
        // Positions 4 and 5 are ticked here and checked again by position after the screen is
        // reopened.
        tap(grid, 4);
        tap(grid, 5);
        click(slots, R.id.btn_save_availability);
        waitFor(() -> "Availability saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After a save the screen starts MainActivity, and that Intent is reused to open the tab
        // as it would come back.
        Intent home = shadowOf(slots).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, slotsSavedOn(day));

        // Back on the tab: the date is highlighted, and its slots come ticked.
        DoctorSchedulerFragment again = openAvailabilityTab(home);
        CalendarPickerView calendar = again.getView().findViewById(R.id.calendar_view);
        // The saved date gets the calendar library's highlighted state once the tab has reloaded
        // the availability.
        waitFor(() -> Arrays.stream(cellOf(calendar, day).getDrawableState())
                .anyMatch(state -> state == com.squareup.timessquare.R.attr.tsquare_state_highlighted));
        tapDate(again, day);
        DoctorAvailabilityTimeActivity back = openSlots(tapNext(again));
        GridView ticked = back.findViewById(R.id.listView);
        // Reopening the slot screen for the same date ticks the saved slots from the backend.
        waitFor(() -> ticked.getCheckedItemCount() == 2);
        assertTrue(ticked.isItemChecked(4) && ticked.isItemChecked(5));

        click(back, R.id.btn_cancel_availability);
        waitFor(() -> "Availability cancelled successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, slotsSavedOn(day));
    }

    @Test
    public void saveWithNothingTickedSendsNoEarlierSlots() {
        // A slot ticked on another date's screen, which is then closed, must not carry over into
        // the next screen's save.
        DoctorAvailabilityTimeActivity earlier = openSlotsFor(daysAhead(3));
        tap(earlier.findViewById(R.id.listView), 4);
        earlier.finish();

        DoctorAvailabilityTimeActivity slots = openSlotsFor(day);
        click(slots, R.id.btn_save_availability);
        // A save with nothing ticked is refused before any request, so the toast is checked right
        // after the click.
        assertEquals("Please select time slot", ShadowToast.getTextOfLatestToast());
        assertEquals(0, slotsSavedOn(day));
    }

    @Test
    public void selectAllTicksEverySlotAndClearAllNone() {
        DoctorAvailabilityTimeActivity slots = openSlotsFor(day);
        GridView grid = slots.findViewById(R.id.listView);
        Toolbar toolbar = slots.findViewById(R.id.toolbar);
        // This is the number of slot labels; select all must tick exactly these, and the save
        // stores one row per slot.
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

    @Test
    public void todayLeavesOutThePassedSlots() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 2 pm, so the slots up to 01:30 pm have passed
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (14 - System.currentTimeMillis() / 3600000 % 24 + 36) % 24 - 12)));
        try {
            GridView grid = openSlotsFor(daysAhead(0)).findViewById(R.id.listView);
            waitForLoadingToClose();
            GridView whole = openDuplicate().findViewById(R.id.listView);
            waitForLoadingToClose();
            for (GridView slots : new GridView[]{grid, whole}) {
                String first = (String) slots.getAdapter().getItem(0);
                // The first remaining slot is 02:00 pm, or up to 03:30 pm if the clock has moved
                // on, and both screens end at 11:30 pm.
                assertTrue(first, first.matches("0[23]:[03]0 pm"));
                assertEquals("11:30 pm", slots.getAdapter().getItem(slots.getCount() - 1));
            }
        } finally {
            // The default zone is shared by the whole JVM, so it is put back even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void slotListThatIsNotAListLeavesAnEmptyGrid() {
        // The slot request answers with a plain string instead of a list, and the screen must
        // still open, with an empty grid.
        backend.on("Ayurveda", "GetDocTAvailabilitytimeSlots", r -> "Service unavailable");
        Configuration.selected_one_date = format("MM/dd/yyyy", day);
        DoctorAvailabilityTimeActivity slots = Robolectric.buildActivity(DoctorAvailabilityTimeActivity.class).setup().get();
        waitForLoadingToClose();
        ((Toolbar) slots.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.select_all, 0);
        // Select all on the empty grid must not fail, and the count stays 0.
        assertEquals(0, ((GridView) slots.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void failedSaveOrCancelStaysOnTheScreen() {
        DoctorAvailabilityTimeActivity slots = openSlotsFor(day);
        DoctorAvailabilityTimeDuplicateActivity whole = openDuplicate();
        tap(slots.findViewById(R.id.listView), 4);
        // Drains every Intent already started, so the final check sees only what the failing
        // buttons start.
        while (shadowOf(slots).getNextStartedActivity() != null) {
            // the login screen's MainActivity
        }
        // With the backend stopped, every save and cancel request fails.
        backend.stop();
        for (Activity screen : new Activity[]{slots, whole}) {
            for (int button : new int[]{R.id.btn_save_availability, R.id.btn_cancel_availability}) {
                int shown = ShadowToast.shownToastCount();
                click(screen, button);
                // Comparing toast counts rather than reading the latest toast tells each failure's
                // toast apart from the one before it.
                waitFor(() -> ShadowToast.shownToastCount() > shown);
                assertEquals("No records found!", ShadowToast.getTextOfLatestToast());
            }
        }
        // Nothing was started, so neither slot screen moved on after a failure.
        assertNull(shadowOf(slots).getNextStartedActivity());
    }

    @Test
    public void wholeDayScreenTicksTheSavedSlotsAndClearAllSavesNone() throws Exception {
        Configuration.selected_one_date = "02/10/2024"; // 09:00 and 09:30 am saved
        Configuration.selected_dates = Configuration.selected_one_date;
        DoctorAvailabilityTimeDuplicateActivity slots = openDuplicate();
        GridView grid = slots.findViewById(R.id.listView);
        waitForLoadingToClose();
        assertEquals(2, grid.getCheckedItemCount());
        // With half-hour labels from 00:00 am, position 18 is 09:00 am and position 19 is 09:30
        // am.
        assertTrue(grid.isItemChecked(18) && grid.isItemChecked(19));

        Toolbar toolbar = slots.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.select_all, 0);
        toolbar.getMenu().performIdentifierAction(R.id.clear_all, 0);
        click(slots, R.id.btn_save_availability);
        // On this screen, saving with every tick cleared gets the failure toast, and the two
        // stored slots remain.
        waitFor(() -> "No records found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, slotsSavedOn(new SimpleDateFormat("MM/dd/yyyy").parse("02/10/2024")));
    }
}
