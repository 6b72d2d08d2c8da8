/*
 * Tests the screens behind MainActivity's categories: the contents and search of StoriesActivity,
 * favourites saved and removed through FavActivity, the ReadingActivity text and the interstitial
 * counts. Each test starts from AppLauncher.start and opens a category by dispatching touch events
 * to the list rather than calling performClick. recordingCursors installs a RecipeDbHelper that
 * keeps every Cursor runQuery hands out, and assertAllClosed then requires each of those cursors
 * to be closed.
 */
package com.bridetia.storyforkids;

import static com.bridetia.storyforkids.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.recipe.data.AdGate;
import app.recipe.data.Post;
import app.recipe.data.RecipeDbHelper;

import b.c.a.a.a.n.d;

import com.bridetia.storyforkids.Activities.FavActivity;
import com.bridetia.storyforkids.Activities.MainActivity;
import com.bridetia.storyforkids.Activities.ReadingActivity;
import com.bridetia.storyforkids.Activities.StoriesActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    private final MainActivity main = AppLauncher.start();

    /** Touches the category's row as a finger would, and opens the activity it starts. */
    private StoriesActivity openCategory(String name) {
        RecyclerView list = main.postRecycler;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(name)) {
                // The row's centre, in the list's own coordinates, since getX and getY are
                // relative to the parent.
                float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                // A down and then an up 50 ms later at the same point form a single tap for a
                // GestureDetector.
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // A name that matches no row starts nothing, and the test then fails on the null Intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StoriesActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started Intent, so it receives the category and stories extras
        // MainActivity put there.
        StoriesActivity stories = Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
        idle(0);
        return stories;
    }

    /**
     * JUnit makes a new test instance for every test, so the list starts empty each time.
     */
    private final List<Cursor> cursors = new ArrayList<>();

    /** A database helper that keeps each Cursor that its queries hand out. */
    private RecipeDbHelper recordingCursors(Context context) {
        return new RecipeDbHelper(context) {
            @Override
            public Cursor runQuery(String sql) {
                // Recorded before returning, so a Cursor is kept even when the caller never closes
                // it.
                Cursor cursor = super.runQuery(sql);
                cursors.add(cursor);
                return cursor;
            }
        };
    }

    private void assertAllClosed() {
        // An empty list would pass without checking anything, so at least one query must have gone
        // through the recording helper.
        assertFalse(cursors.isEmpty());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    private static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, which makes
        // this line throw.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aTapOnACategoryShowsJustItsStories() {
        StoriesActivity stories = openCategory("Animals");
        assertEquals("Animals", stories.getSupportActionBar().getTitle());
        // Animals has two stories laid out, and every post passed in belongs to Animals.
        assertEquals(2, stories.recyclerView.getChildCount());
        for (Post post : stories.adapter.posts) {
            assertEquals("Animals", post.category);
        }
    }

    @Test
    public void storySearchNarrowsTheListAndClearingRestoresIt() {
        StoriesActivity stories = openCategory("Animals");
        // Swapped in after the activity is built, so only queries made from the search onward are
        // recorded.
        stories.adapter.dbHelper = recordingCursors(stories);
        SearchView searchView = (SearchView) stories.searchItem.getActionView();
        // The upper-case query still matches "The Sleepy Bear", so story search ignores case too.
        searchView.setQuery("BEAR", false);
        idle(0);
        assertEquals(1, stories.adapter.getItemCount());
        assertEquals("The Sleepy Bear", stories.adapter.visiblePosts.get(0).title);
        searchView.setQuery("", false);
        idle(0);
        assertEquals(2, stories.adapter.getItemCount());
        // Both filter runs must have closed every Cursor they opened.
        assertAllClosed();
    }

    @Test
    public void heartsSaveStoriesThatFavouritesListNewestFirstAndRemove() {
        StoriesActivity stories = openCategory("Moon and Stars");
        // Hearts the first two stories of Moon and Stars: row 0 first, then row 1.
        row(stories.recyclerView, 0, R.id.fav).performClick();
        row(stories.recyclerView, 1, R.id.fav).performClick();

        // Favourites open from the main screen's menu, not from the stories screen.
        shadowOf(main).clickMenuItem(R.id.fav);
        FavActivity fav = Robolectric.buildActivity(FavActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // Installed right after setup and before the idle, so the favourites load that runs while
        // idling goes through it.
        fav.adapter.dbHelper = recordingCursors(fav);
        idle(1000);
        assertAllClosed();
        // Newest first: the story hearted second, row 1, is listed at 0, and the one hearted first
        // is listed at 1, checked by its content.
        assertEquals(stories.adapter.posts.get(1).title, fav.postArrayList.get(0).title);
        assertEquals(stories.adapter.posts.get(0).content, fav.postArrayList.get(1).content);
        assertEquals(View.GONE, fav.noDataView.getVisibility());

        // Each heart tap in favourites removes that story; after two taps the list is empty and
        // the no-data view shows.
        row(fav.recyclerView, 0, R.id.fav).performClick();
        idle(0);
        assertEquals(1, fav.recyclerView.getChildCount());
        row(fav.recyclerView, 0, R.id.fav).performClick();
        idle(0);
        assertEquals(0, fav.recyclerView.getChildCount());
        assertEquals(View.VISIBLE, fav.noDataView.getVisibility());
    }

    @Test
    public void aTapOnAStoryOpensItsTextWithoutTags() {
        StoriesActivity stories = openCategory("Animals");
        stories.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class,
                shadowOf(stories).getNextStartedActivity()).setup().get();
        // The title comes from the post's title; the text is its content with the markup gone and
        // trimmed.
        assertEquals("The Sleepy Bear", reading.getSupportActionBar().getTitle());
        assertEquals("A little bear yawned at the first snow and curled up in his warm cave.",
                reading.storyView.getText().toString().trim());
        // The bar is expected gone only after the clock has moved on, not right after setup.
        idle(500);
        assertEquals(View.GONE, reading.progressBar.getVisibility());
    }

    @Test
    public void aStoryTapShowsAnInterstitialUnlessTheAppIsAdFree() {
        StoriesActivity stories = openCategory("Animals");
        // Zeroed here so the assertions below count only this test's taps.
        d.requested = d.shown = 0;
        stories.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);
        // With ads on, one tap gives a shown count of 1.
        assertEquals(1, d.shown);

        // Commits the flag AdGate reads, so the next tap sees the app as ad-free.
        new AdGate(stories).editor.putBoolean("IsLoggedIn", true).commit();
        stories.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);
        // Still 1 after the second tap, so the ad-free tap requested no interstitial.
        assertEquals(1, d.requested);
    }
}
