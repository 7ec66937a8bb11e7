/*
 * Drives the Knowledge Center articles feed through Robolectric against the test backend: the
 * first page and the next page on scroll, liking and unliking, category chips, image zoom, video
 * playback and view counting, paging while the network is down, and search. Results are checked on
 * screen and in the backend store's kcArticleLikes and kcArticles rows. The package-visible row
 * and text helpers are also imported by ClubsTest.
 */
package com.alvavik.doctor.doctorsapp.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.BackendTestSupport;
import com.alvavik.doctor.doctorsapp.activities.MainActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.KnowledgeCenterActivity;
import com.alvavik.doctor.doctorsapp.knowledge_center.activities.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J22: the Knowledge Center's articles, against the stand-in (signed in as specialist 12, opened from the main screen). */
public class KnowledgeCenterTest extends BackendTestSupport {

    /**
     * Runs before every test so the feed loads for a signed-in specialist; likes counts only rows
     * for specialist "12".
     */
    @Before
    public void signedIn() {
        signIn();
    }

    /**
     * Returns null for a position with no bound view holder, for example one not yet laid out;
     * callers inside waitFor treat null as "not yet".
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts this specialist's like rows for one article, with ArticleID compared as a string;
     * liking then unliking should move the count 0, 1, 0.
     */
    private int likes(String articleId) {
        return backend.store().rows("kcArticleLikes",
                l -> l.get("ArticleID").getAsString().equals(articleId) && l.get("SpecialistID").getAsString().equals("12")).size();
    }

    @Test
    public void readsLikesOpensAnImageAndPlaysAVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Knowledge Center is reached from the main screen's tile; the recorded intent is
        // replayed to build it.
        main.findViewById(R.id.knowledge_center).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(KnowledgeCenterActivity.class.getName(), open.getComponent().getClassName());
        KnowledgeCenterActivity activity = Robolectric.buildActivity(KnowledgeCenterActivity.class, open).setup().get();
        RecyclerView posts = activity.findViewById(R.id.rvPosts);
        RecyclerView categories = activity.findViewById(R.id.rvCategories);
        // Waits for a bound first post and a fourth category chip, since posts and chips load
        // asynchronously.
        waitFor(() -> row(posts, 0) != null && row(categories, 3) != null);
        // The first page holds five posts.
        assertEquals(5, posts.getAdapter().getItemCount());
        assertEquals("Triphala myths", text(row(posts, 0), R.id.postTitle));

        // Scrolling to the bottom brings the second (last) page
        NestedScrollView scroll = activity.findViewById(R.id.nestedScroll);
        // Scrolling to the height of the scroll view's only child reaches the bottom, which loads
        // the next page and brings the total from 5 to 6.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> posts.getAdapter().getItemCount() == 6 && row(posts, 5) != null);
        assertEquals("Eating by the seasons", text(row(posts, 5), R.id.postTitle));

        // Like, then unlike, the newest post
        row(posts, 0).findViewById(R.id.btnLike).performClick();
        // The newest post at row 0 is article "6"; the wait checks both the stored like and the
        // count text on the row.
        waitFor(() -> likes("6") == 1 && "Likes: 1".equals(text(row(posts, 0), R.id.postLikesCount)));
        // A second tap on the same button removes the like, taking both the stored rows and the
        // label back to 0.
        row(posts, 0).findViewById(R.id.btnLike).performClick();
        waitFor(() -> likes("6") == 0 && "Likes: 0".equals(text(row(posts, 0), R.id.postLikesCount)));

        // The "Panchakarma" chip: the Vamana post (3 images) and the Abhyanga video
        row(categories, 2).findViewById(R.id.categoryName).performClick();
        // The chip filter leaves two posts; row 1 must also be bound before it is read.
        waitFor(() -> posts.getAdapter().getItemCount() == 2 && row(posts, 1) != null);
        assertEquals("Preparing a patient for Vamana", text(row(posts, 0), R.id.postTitle));
        assertEquals("+1 more", text(row(posts, 0), R.id.postMediaCount));
        assertEquals("Views: 3", text(row(posts, 1), R.id.postViewsCount));

        RecyclerView images = row(posts, 0).findViewById(R.id.postMediaRecyclerView);
        // Each post has its own nested media list, whose rows bind separately from the post row.
        waitFor(() -> row(images, 0) != null);
        // Tapping an image opens a zoom dialog rather than starting an activity.
        row(images, 0).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing() && zoom.findViewById(R.id.zoomImage) != null);
        zoom.findViewById(R.id.btnClose).performClick();

        RecyclerView video = row(posts, 1).findViewById(R.id.postMediaRecyclerView);
        waitFor(() -> row(video, 0) != null);
        row(video, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the backend root URL plus the video's relative path.
        assertEquals(backend.rootUrl() + "kc/videos/abhyanga.mp4", play.getStringExtra("link"));

        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        VideoView videoView = player.findViewById(R.id.myVideoView);
        // Calls the registered completion listener directly to act out the video ending; the
        // player then reports a view, taking the count from 3 to 4.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        waitFor(() -> backend.store().find("kcArticles", "ArticleID", "2").get("ArticleVideoViewCount").getAsInt() == 4);
    }

    /**
     * Sets the state on every NetworkInfo the ConnectivityManager reports, so any of them that the
     * screen reads returns the chosen state.
     */
    private static void network(KnowledgeCenterActivity activity, NetworkInfo.State state) {
        for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    @Test
    public void scrollingWithoutANetworkLeavesNoLoaderAndTheNextPageLoadsWhenItIsBack() {
        KnowledgeCenterActivity activity = Robolectric.buildActivity(KnowledgeCenterActivity.class).setup().get();
        RecyclerView posts = activity.findViewById(R.id.rvPosts);
        NestedScrollView scroll = activity.findViewById(R.id.nestedScroll);
        waitFor(() -> posts.getAdapter() != null && row(posts, 4) != null);

        // With every network marked disconnected, a scroll to the bottom must not leave the loader
        // visible.
        network(activity, NetworkInfo.State.DISCONNECTED);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());

        network(activity, NetworkInfo.State.CONNECTED);
        // Scrolls back to the top first, so that the next scroll to the bottom is a fresh change
        // of scroll position.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Once connected again, the same scroll loads the next page, taking the list to six posts.
        waitFor(() -> posts.getAdapter().getItemCount() == 6);
    }

    @Test
    public void aSearchWithNoMatchShowsNotFoundAndClearingShowsTheFirstPageAgain() {
        KnowledgeCenterActivity activity = Robolectric.buildActivity(KnowledgeCenterActivity.class).setup().get();
        RecyclerView posts = activity.findViewById(R.id.rvPosts);
        SearchView search = activity.findViewById(R.id.search_bar);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 5);

        // Submitting a query with no matches empties the list and shows the not_found view.
        search.setQuery("kalari", true);
        waitFor(() -> posts.getAdapter().getItemCount() == 0
                && activity.findViewById(R.id.not_found).getVisibility() == View.VISIBLE);

        search.setQuery("abhyanga", true);
        // One post matches this query; its row must be bound before its title is read.
        waitFor(() -> posts.getAdapter().getItemCount() == 1 && row(posts, 0) != null);
        assertEquals("Abhyanga step by step", text(row(posts, 0), R.id.postTitle));

        // Clearing the query starts again from the first page of all posts
        search.setQuery("", false);
        waitFor(() -> posts.getAdapter().getItemCount() == 5
                && activity.findViewById(R.id.not_found).getVisibility() == View.GONE);
    }
}
