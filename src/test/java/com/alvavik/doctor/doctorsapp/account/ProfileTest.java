/*
 * Drives the account tab of the signed-in main screen and the screens it opens, against the test
 * backend. The profile is loaded from the backend into the tab's text views, and edits made in
 * EditProfileActivity show up after the host pauses and resumes. The chat switch is kept in
 * AppPreferences. The earnings screens total the backend's earnings and filter them by a
 * from-date. Each test starts from openAccountTab, which waits until the profile name is shown.
 */
package com.alvavik.doctor.doctorsapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.profile.EarningsListActivity;
import com.alvavik.doctor.doctorsapp.activities.profile.EditProfileActivity;
import com.alvavik.doctor.doctorsapp.activities.profile.MyEarningsActivity;
import com.alvavik.doctor.doctorsapp.customlibs.AppPreferences;
import com.alvavik.doctor.doctorsapp.fragments.AccountFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ProfileTest extends AccountTestSupport {
    AccountFragment account;

    @Before
    public void openAccountTab() throws Exception {
        signIn();
        account = openTab(ACCOUNT_TAB, AccountFragment.class);
        // The name appears only after the asynchronous profile load, so the tests can read the
        // other fields without waiting again.
        waitFor(() -> text(R.id.fullName).equals("Asha Nair"));
    }

    /**
     * Reads a text view of the account tab by id. A missing or non-text view throws, which fails
     * the test.
     */
    private String text(int id) {
        return ((TextView) account.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileFeesCreditsAndCommissions() {
        assertEquals("9876543210", text(R.id.mobile));
        assertEquals("12/05/1980", text(R.id.profile_dob));
        assertEquals("BAMS", text(R.id.profile_qualification));
        assertEquals("300", text(R.id.profile_doctor_fee));
        assertEquals("20", text(R.id.profile_doctor_fee_international));
        assertEquals("Credits: 150.50", text(R.id.txt_credits));
        assertEquals("Pharmacy Commission: 10%", text(R.id.txt_pharmacy_percentage));
        assertEquals("Herb Discount: 5%", text(R.id.txt_direct_order_percentage));
        // The tab also stores the profile image's full URL, built from the backend's root URL, in
        // the LoginPrefs preferences under "Image". The "" is only the default used when the key
        // is absent.
        assertEquals(backend.rootUrl() + "SpecialistImage/asha.png",
                RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("Image", ""));
    }

    @Test
    public void editedQualificationShowsOnReturn() {
        account.getView().findViewById(R.id.optionEditProfile).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), started.getComponent().getClassName());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, started).setup().get();
        EditText qualification = edit.findViewById(R.id.edt_qualification);
        // The edit screen fills its fields from the backend asynchronously, so the qualification
        // is awaited before it is overwritten.
        waitFor(() -> qualification.getText().toString().equals("BAMS"));
        assertEquals("12/05/1980", ((EditText) edit.findViewById(R.id.edt_dob)).getText().toString());
        qualification.setText("BAMS, MD (Ayu)");
        edit.findViewById(R.id.txtbtn_save).performClick();
        waitFor(edit::isFinishing);

        // Pausing and resuming the host is how the tab sees the return from the edit screen. The
        // new qualification shows after that reload, and the date of birth is unchanged.
        host.pause().resume();
        waitFor(() -> text(R.id.profile_qualification).equals("BAMS, MD (Ayu)"));
        assertEquals("12/05/1980", text(R.id.profile_dob));
    }

    @Test
    public void switchStaysSetWhenTheTabOpensAgain() {
        ((Switch) account.getView().findViewById(R.id.sw_chat)).performClick();
        // One click turns the chat switch on and stores 1 as the chat setting.
        assertEquals(1, AppPreferences.getInstance(host.get()).getChatEnabled());

        // Opening the tab again builds its views from the stored settings, so the switch comes
        // back checked while the other setting keeps -1.
        AccountFragment again = openTab(ACCOUNT_TAB, AccountFragment.class);
        assertTrue(((Switch) again.getView().findViewById(R.id.sw_chat)).isChecked());
        assertEquals(-1, AppPreferences.getInstance(host.get()).getMultiVCEnabled());
    }

    @Test
    public void earningsBetweenTwoDates() {
        account.getView().findViewById(R.id.txtbtn_earnings).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        MyEarningsActivity summary = Robolectric.buildActivity(MyEarningsActivity.class, started).setup().get();
        // The summary screen shows its totals as soon as it is set up, with no wait.
        assertEquals("Total Earning: Rs 730.00", ((TextView) summary.findViewById(R.id.txt_total)).getText().toString());
        assertEquals("Consultation Earning: Rs 540.00", ((TextView) summary.findViewById(R.id.txt_consultation_earnings)).getText().toString());

        // Tapping the consultation card starts EarningsListActivity from the summary screen, so
        // its Intent is read from the summary's shadow.
        summary.findViewById(R.id.cv_consultation_earnings).performClick();
        ActivityController<EarningsListActivity> list = Robolectric.buildActivity(EarningsListActivity.class,
                shadowOf(summary).getNextStartedActivity()).setup();
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        TextView total = list.get().findViewById(R.id.txt_total);
        // The list loads asynchronously, with two rows totalling Rs 540.00.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals("Earnings: Rs 540.00", total.getText().toString());

        // From 01/03/2024: exactly one consultation, which is shown as data.
        ((EditText) list.get().findViewById(R.id.fromDate)).setText("01/03/2024");
        // Searching with only a from-date narrows the list to one row of Rs 270.00 and keeps the
        // no-data message hidden.
        list.get().findViewById(R.id.txtbtn_search).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Earnings: Rs 270.00", total.getText().toString());
        assertEquals(View.GONE, list.get().findViewById(R.id.noDataMsg).getVisibility());
        // Child views appear after a layout pass, later than the adapter count, so they are
        // awaited before the row's name and date are read.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Ravi Kumar", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("04/02/2024", ((TextView) rows.getChildAt(0).findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void earningsRangeWithNothingInIt() {
        // Opens the earnings list directly with "1" as its type extra, without going through the
        // summary screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarningsListActivity.class).putExtra("type", "1");
        EarningsListActivity list = Robolectric.buildActivity(EarningsListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        ((EditText) list.findViewById(R.id.fromDate)).setText("01/01/2025");
        list.findViewById(R.id.txtbtn_search).performClick();
        waitFor(() -> list.findViewById(R.id.noDataMsg).getVisibility() == View.VISIBLE);
        // When the range holds no earnings, the adapter is removed rather than emptied and the
        // total text is cleared.
        assertNull(rows.getAdapter());
        assertEquals("", ((TextView) list.findViewById(R.id.txt_total)).getText().toString());
    }
}
