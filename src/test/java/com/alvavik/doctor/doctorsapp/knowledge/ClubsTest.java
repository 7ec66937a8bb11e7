/*
 * Exercises the clubs screens through Robolectric against the test backend, starting each time
 * from the Knowledge Center's profile dialog, which opens the clubs list. openClubs drives that
 * route and waits until both the club list and the category tabs have bound rows. The shown, tab
 * and rowOf helpers read club names off the laid-out rows and find a row by name. Each test acts
 * only through views, then polls memberships, which counts kcClubMembers rows in the backend
 * store, to confirm what the server actually kept. The screen qualifier gives enough room for the
 * rows the helpers look up by position.
 */
package com.alvavik.doctor.doctorsapp.knowledge;

import static com.alvavik.doctor.doctorsapp.knowledge.KnowledgeCenterTest.row;
import static com.alvavik.doctor.doctorsapp.knowledge.KnowledgeCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.knowledge_center.KnowledgeCenterActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.activities.AboutClubActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.activities.AddClubMembersActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.activities.ClubsListActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.activities.CreateClubActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J23-J25: clubs, members and creating a club, against the stand-in (signed in as specialist 12).
 * A tall, wide screen keeps every club row and tab laid out.
 */
@Config(qualifiers = "w1000dp-h2000dp")
public class ClubsTest extends BackendTestSupport {

    /**
     * Runs before every test, so each screen that reads the signed-in specialist finds one; the
     * "12" used in the membership checks matches that sign-in.
     */
    @Before
    public void signedIn() {
        signIn();
    }

    /** Knowledge Center, profile picture, "My Clubs": the clubs screen, loaded. */
    private ActivityController<ClubsListActivity> openClubs() {
        // setup() carries the activity through create, start and resume, so the profile image is
        // on screen and clickable before it is tapped.
        KnowledgeCenterActivity kc = Robolectric.buildActivity(KnowledgeCenterActivity.class).setup().get();
        kc.findViewById(R.id.profileImage).performClick();
        // The profile tap shows a dialog, and getLatestDialog returns the most recently shown one,
        // so this depends on nothing else having opened a dialog in between.
        ShadowDialog.getLatestDialog().findViewById(R.id.myClubs).performClick();
        // Under Robolectric a started activity is only recorded, so the intent is taken here and
        // used below to build the clubs screen with the same extras.
        Intent intent = shadowOf(kc).getNextStartedActivity();
        assertEquals(ClubsListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ClubsListActivity> controller = Robolectric.buildActivity(ClubsListActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.clubsList);
        // Rows arrive asynchronously, so this polls until both the adapter is set and position 3
        // exists in the club list and in the tabs; the tests index tabs 0 to 3 and expect four
        // clubs.
        waitFor(() -> list.getAdapter() != null && row(list, 3) != null && row(tabs(controller.get()), 3) != null);
        return controller;
    }

    /**
     * The category chips; their adapter positions are what the tests call tab indexes.
     */
    private static RecyclerView tabs(ClubsListActivity activity) {
        return activity.findViewById(R.id.rvCategories);
    }

    private static List<String> shown(RecyclerView list) {
        // Polls until the last position has a view holder, or the list is empty, so that every row
        // read in the loop below has a view.
        waitFor(() -> list.getAdapter().getItemCount() == 0 || row(list, list.getAdapter().getItemCount() - 1) != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.clubName));
        }
        return names;
    }

    /**
     * Taps the chip's label rather than the chip row itself, then returns the names the club list
     * shows once it has been rebuilt for that tab.
     */
    private static List<String> tab(ClubsListActivity activity, int index) {
        row(tabs(activity), index).findViewById(R.id.categoryName).performClick();
        return shown(activity.findViewById(R.id.clubsList));
    }

    /**
     * Picks the row by its displayed name, so the test does not depend on the position a club
     * holds in the list currently shown.
     */
    private static View rowOf(RecyclerView list, String name) {
        return row(list, shown(list).indexOf(name));
    }

    /**
     * Counts stored rows rather than testing whether one exists, so a duplicate join would show as
     * 2. ClubID is compared as an int and SpecialistID as a string.
     */
    private int memberships(int clubId, String specialistId) {
        return backend.store().rows("kcClubMembers", m -> m.get("ClubID").getAsInt() == clubId
                && m.get("SpecialistID").getAsString().equals(specialistId)).size();
    }

    @Test
    public void listsClubsByTabAndSearchThenJoinsAndLeaves() {
        ActivityController<ClubsListActivity> controller = openClubs();
        ClubsListActivity clubs = controller.get();
        RecyclerView list = clubs.findViewById(R.id.clubsList);
        // The list as first opened holds four clubs; tab(clubs, 0) returns the same four further
        // down.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Panchakarma Practitioners"), tab(clubs, 1));
        assertEquals(Arrays.asList("Kerala Ayurveda Forum"), tab(clubs, 2));
        assertEquals(Arrays.asList("Rasayana Research Group", "Nadi Pariksha Study Circle"), tab(clubs, 3));
        // Join is hidden on this club's row, which tab 3 lists together with a club the user has
        // not joined.
        assertEquals(View.GONE, rowOf(list, "Rasayana Research Group").findViewById(R.id.btnJoin).getVisibility());

        ((SearchView) clubs.findViewById(R.id.search_bar)).setQuery("nadi", false);
        assertEquals(Arrays.asList("Nadi Pariksha Study Circle"), shown(list));
        // With one match, position 0 is that club, whose ClubID is 4 in the check below.
        row(list, 0).findViewById(R.id.btnJoin).performClick();
        waitFor(() -> memberships(4, "12") == 1);
        // The tabs still work after a search
        assertEquals(4, tab(clubs, 0).size());

        // Holds the current adapter so the wait below can tell the list was rebuilt: the reload on
        // resume installs a new adapter instance.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Pausing and resuming triggers the screen's reload, which is the only point where the
        // joined club's row turns from Join to Leave.
        controller.pause().resume();
        waitFor(() -> list.getAdapter() != before);
        waitFor(() -> rowOf(list, "Nadi Pariksha Study Circle").findViewById(R.id.btnLeave).getVisibility() == View.VISIBLE);
        rowOf(list, "Nadi Pariksha Study Circle").findViewById(R.id.btnLeave).performClick();
        // Leaving deletes the stored membership, bringing the count for club 4 back to 0.
        waitFor(() -> memberships(4, "12") == 0);
    }

    @Test
    public void anAdminAddsAndRemovesAMember() {
        ClubsListActivity clubs = openClubs().get();
        // Tapping the club's name, not its Join or Leave button, is what opens the club's About
        // screen.
        rowOf(clubs.findViewById(R.id.clubsList), "Panchakarma Practitioners").findViewById(R.id.clubName).performClick();
        Intent about = shadowOf(clubs).getNextStartedActivity();
        ActivityController<AboutClubActivity> controller = Robolectric.buildActivity(AboutClubActivity.class, about).setup();
        AboutClubActivity club = controller.get();
        TextView count = club.findViewById(R.id.clubMembersCount);
        // The member count text loads asynchronously, so it is polled until it reads 2 members for
        // this club.
        waitFor(() -> count.getText().toString().equals("Members(2)"));

        club.findViewById(R.id.addMembers).performClick();
        Intent add = shadowOf(club).getNextStartedActivity();
        // The add-members screen receives club id 1, the same ClubID the memberships checks below
        // use.
        assertEquals(1, add.getIntExtra("clubID", 0));
        AddClubMembersActivity adding = Robolectric.buildActivity(AddClubMembersActivity.class, add).setup().get();
        RecyclerView candidates = adding.findViewById(R.id.addMemberList);
        // Waits for two candidates to be bound before the first one is read.
        waitFor(() -> candidates.getAdapter() != null && row(candidates, 1) != null);
        assertEquals("Vikram Menon", text(row(candidates, 0), R.id.memberName));
        row(candidates, 0).findViewById(R.id.add).performClick();
        // Adding candidate 0, specialist 14, both stores the membership and drops that candidate
        // from the list, leaving one.
        waitFor(() -> memberships(1, "14") == 1 && candidates.getAdapter().getItemCount() == 1);
        waitFor(() -> row(candidates, 0) != null && text(row(candidates, 0), R.id.memberName).equals("Latha Varma"));
        adding.findViewById(R.id.btnDone).performClick();
        // Done only finishes the screen; the About screen's count is refreshed by the resume
        // below.
        assertTrue(adding.isFinishing());

        controller.pause().resume();
        // After the reload the count has gone from 2 to 3, including the member just added.
        waitFor(() -> count.getText().toString().equals("Members(3)"));
        RecyclerView members = club.findViewById(R.id.membersList);
        waitFor(() -> row(members, 2) != null);
        List<String> names = new ArrayList<>();
        // Member order is not assumed, so names are collected first and the rows below are picked
        // with indexOf.
        for (int i = 0; i < 3; i++) {
            names.add(text(row(members, i), R.id.memberName));
        }
        // One member's row hides the remove control, while the newly added member's row shows it
        // and is used to remove them again.
        assertEquals(View.GONE, row(members, names.indexOf("Asha Nair")).findViewById(R.id.removeUser).getVisibility());
        row(members, names.indexOf("Vikram Menon")).findViewById(R.id.removeUser).performClick();
        // Removal deletes specialist 14's membership and brings the count back to 2.
        waitFor(() -> memberships(1, "14") == 0 && count.getText().toString().equals("Members(2)"));
    }

    /** The row's picture is the default one, not one Picasso has loaded. */
    private static boolean showsDefault(View row, int id) {
        // A drawable that Picasso has loaded was not created from the default_profile resource, so
        // its recorded resource id differs and this returns false.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.default_profile;
    }

    /** Binds the row at position from to another item, as RecyclerView does when it recycles a row. */
    @SuppressWarnings("unchecked")
    private static View rebind(RecyclerView list, int from, int to) {
        // Binds the existing holder directly, without scrolling; the raw cast is what lets
        // bindViewHolder accept a holder of unknown type, and the returned view now shows item to.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, to);
        return holder.itemView;
    }

    @Test
    public void rowsWithoutAPictureShowTheDefaultAndDoubleTapsAddOrRemoveOnce() {
        ClubsListActivity clubs = openClubs().get();
        RecyclerView list = clubs.findViewById(R.id.clubsList);
        // Polls until a picture for this club has been loaded over the default, so the following
        // checks run after image loading has happened.
        waitFor(() -> !showsDefault(rowOf(list, "Panchakarma Practitioners"), R.id.civProfileImg));
        assertEquals(Arrays.asList("Kerala Ayurveda Forum"), tab(clubs, 2));
        // In tab 2 the only row is this club, which has no picture of its own and keeps the
        // default.
        assertTrue(showsDefault(row(list, 0), R.id.civProfileImg));

        // Switching back to tab 0 lists every club again, so the row used next can be found.
        tab(clubs, 0);
        rowOf(list, "Panchakarma Practitioners").findViewById(R.id.clubName).performClick();
        AboutClubActivity club = Robolectric.buildActivity(AboutClubActivity.class, shadowOf(clubs).getNextStartedActivity()).setup().get();
        RecyclerView members = club.findViewById(R.id.membersList);
        waitFor(() -> row(members, 1) != null);
        // Member order is not assumed: asha is the position of that member, and 1 - asha is the
        // other row (0 becomes 1, 1 becomes 0).
        int asha = text(row(members, 0), R.id.memberName).equals("Asha Nair") ? 0 : 1;
        waitFor(() -> !showsDefault(row(members, asha), R.id.memberImg));
        // Rebinding the row that holds a loaded picture to the member without one must show the
        // default, not the previous member's image.
        assertTrue(showsDefault(rebind(members, asha, 1 - asha), R.id.memberImg));
        // Rebinds every row to its own item, undoing the manual rebind before the remove button is
        // used.
        members.getAdapter().notifyDataSetChanged();
        waitFor(() -> row(members, 1) != null && text(row(members, asha), R.id.memberName).equals("Asha Nair"));
        View remove = row(members, 1 - asha).findViewById(R.id.removeUser);
        // Two taps on the same remove button; the wait below expects specialist 16 removed and the
        // count at 1, not 0, so the second tap must not remove a further member.
        remove.performClick();
        remove.performClick();
        waitFor(() -> memberships(1, "16") == 0 && ((TextView) club.findViewById(R.id.clubMembersCount)).getText().toString().equals("Members(1)"));

        club.findViewById(R.id.addMembers).performClick();
        AddClubMembersActivity adding = Robolectric.buildActivity(AddClubMembersActivity.class, shadowOf(club).getNextStartedActivity()).setup().get();
        RecyclerView candidates = adding.findViewById(R.id.addMemberList);
        // Waits until candidate 0 shows a loaded picture, so the rebind below can show whether
        // that picture carries over.
        waitFor(() -> candidates.getAdapter() != null && row(candidates, 1) != null && !showsDefault(row(candidates, 0), R.id.memberImg));
        assertEquals("Latha Varma", text(row(candidates, 1), R.id.memberName));
        // Holder 0 rebound to the candidate at position 1, who has no picture, must fall back to
        // the default.
        assertTrue(showsDefault(rebind(candidates, 0, 1), R.id.memberImg));
        candidates.getAdapter().notifyDataSetChanged();
        waitFor(() -> row(candidates, 1) != null && text(row(candidates, 0), R.id.memberName).equals("Vikram Menon"));
        View add = row(candidates, 1).findViewById(R.id.add);
        // Two taps on add; specialist 15 must end up with exactly one membership and the list with
        // two candidates.
        add.performClick();
        add.performClick();
        waitFor(() -> memberships(1, "15") == 1 && candidates.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aCreatedClubShowsInTheList() {
        ActivityController<ClubsListActivity> controller = openClubs();
        ClubsListActivity clubs = controller.get();
        // Opens the create form; its intent is checked and replayed below because Robolectric only
        // records it.
        clubs.findViewById(R.id.createClub).performClick();
        Intent create = shadowOf(clubs).getNextStartedActivity();
        assertEquals(CreateClubActivity.class.getName(), create.getComponent().getClassName());
        CreateClubActivity form = Robolectric.buildActivity(CreateClubActivity.class, create).setup().get();
        ((EditText) form.findViewById(R.id.clubName)).setText("Marma Therapy Group");
        ((EditText) form.findViewById(R.id.clubDesc)).setText("Marma points in practice.");
        form.findViewById(R.id.btnCreate).performClick();
        // Creating is asynchronous and the form finishes itself when done, so the wait stands in
        // for the server call completing.
        waitFor(form::isFinishing);

        // The list is reloaded only on resume, which is what brings the count from 4 to 5.
        controller.pause().resume();
        RecyclerView list = clubs.findViewById(R.id.clubsList);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The new club appears in tab 1 after the club that tab already held.
        assertEquals(Arrays.asList("Panchakarma Practitioners", "Marma Therapy Group"), tab(clubs, 1));
    }

    @Test
    public void joiningAClubTwiceKeepsOneMembership() {
        ActivityController<ClubsListActivity> first = openClubs();
        // A second, independent clubs screen loaded before the join, so its row still offers Join.
        ActivityController<ClubsListActivity> second = openClubs();
        RecyclerView one = first.get().findViewById(R.id.clubsList);
        RecyclerView two = second.get().findViewById(R.id.clubsList);
        rowOf(one, "Nadi Pariksha Study Circle").findViewById(R.id.btnJoin).performClick();
        // The join from the first screen is stored before the second screen tries the same join.
        waitFor(() -> memberships(4, "12") == 1);
        // The second screen still offers Join: the stand-in refuses the repeat
        rowOf(two, "Nadi Pariksha Study Circle").findViewById(R.id.btnJoin).performClick();
        // The second screen's adapter, kept so the wait below can see the list rebuilt on resume.
        RecyclerView.Adapter<?> before = two.getAdapter();
        second.pause().resume();
        waitFor(() -> two.getAdapter() != before);
        // After reloading, the second screen shows Leave, since the first screen's join is stored.
        waitFor(() -> rowOf(two, "Nadi Pariksha Study Circle").findViewById(R.id.btnLeave).getVisibility() == View.VISIBLE);
        // The repeated join from the stale screen did not add a second row.
        assertEquals(1, memberships(4, "12"));
    }

    @Test
    public void leavingTheLastClubLeavesTheMemberTabEmpty() {
        ClubsListActivity clubs = openClubs().get();
        RecyclerView list = clubs.findViewById(R.id.clubsList);
        // Tab 2 starts with a single club, so position 0 below is that club (ClubID 2).
        assertEquals(Arrays.asList("Kerala Ayurveda Forum"), tab(clubs, 2));
        row(list, 0).findViewById(R.id.btnLeave).performClick();
        waitFor(() -> memberships(2, "12") == 0);
        // With its only club left, tab 2 has no rows, and the not_found view is shown in their
        // place.
        assertEquals(0, tab(clubs, 2).size());
        assertEquals(View.VISIBLE, clubs.findViewById(R.id.not_found).getVisibility());
    }
}
