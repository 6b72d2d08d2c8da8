/*
 * Drives SplashActivity and MainActivity under Robolectric and checks what a user sees: the splash
 * animation and hand-off, the category list with its padded counts, row highlighting, category
 * search, and the privacy and rate menu actions. Every test except the splash one starts from
 * AppLauncher.start, so the list is already loaded when assertions run.
 */
package com.bridetia.storyforkids;

import static com.bridetia.storyforkids.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.SearchView;

import app.recipe.data.Category;

import com.bridetia.storyforkids.Activities.MainActivity;
import com.bridetia.storyforkids.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashRotatesTheLogoThenOpensMain() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Checked before idling, while the splash is still showing: the logo's first animation
        // must be a RotateAnimation.
        assertTrue(shadowOf((View) splash.findViewById(R.id.logo)).getAnimations().get(0) instanceof RotateAnimation);
        idle(2000);
        // After the 2 s, the splash must have finished itself and started exactly MainActivity.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesLoadPaddedAndATapHighlightsTheRow() {
        MainActivity main = AppLauncher.start();
        assertEquals(View.GONE, main.progressBar.getVisibility());
        // The progress bar is hidden and all five categories are laid out as rows.
        assertEquals(5, main.postRecycler.getChildCount());
        // Counts are compared as text with at least two digits: "07" keeps its leading zero, while
        // "12" needs none.
        assertEquals("07", category(main, "Animals").countText());
        assertEquals("12", category(main, "Fairy Tales").countText());

        // Clicks the third row; idle(0) lets any posted highlight run before the colour is read.
        main.postRecycler.getChildAt(2).performClick();
        idle(0);
        View title = main.postRecycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title);
        // The tapped row's title background must be the solid colour #edb600; any background that
        // is not a ColorDrawable fails the cast.
        assertEquals(Color.parseColor("#edb600"), ((ColorDrawable) title.getBackground()).getColor());
    }

    @Test
    public void searchFiltersCategoriesByNameOrCountAndClearingShowsAll() {
        MainActivity main = AppLauncher.start();
        SearchView searchView = (SearchView) main.searchItem.getActionView();
        // Matching ignores case: "SEA" leaves only Sea Adventures.
        searchView.setQuery("SEA", false);
        idle(0);
        assertEquals("Sea Adventures", main.adapter.visibleItems.get(0).name);
        assertEquals(1, main.adapter.getItemCount());
        // "07" matches a count, not a name, so only Animals remains.
        searchView.setQuery("07", false);
        idle(0);
        assertEquals("Animals", main.adapter.visibleItems.get(0).name);
        assertEquals(1, main.adapter.getItemCount());
        // An empty query shows all five again.
        searchView.setQuery("", false);
        idle(0);
        assertEquals(5, main.adapter.getItemCount());
    }

    @Test
    public void privacyOpensItsAddress() {
        MainActivity main = AppLauncher.start();
        shadowOf(main).clickMenuItem(R.id.privacy);
        assertEquals("https://privacy-policy.example/home",
                shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void rateOpensTheStoreAppOrElseItsWebPage() {
        MainActivity main = AppLauncher.start();
        String web = "https://play.google.com/store/apps/details?id=com.bridetia.storyforkids";
        String store = "market://details?id=com.bridetia.storyforkids";
        // With activity checking on, startActivity throws when no activity can handle the Intent,
        // so only addresses with an installed viewer can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With only a web viewer, the app's first choice cannot open and the web page is started
        // instead.
        installViewer(web);
        shadowOf(main).clickMenuItem(R.id.rate);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData().toString());

        // Once a viewer for the market: link is installed too, that link is preferred.
        installViewer(store);
        shadowOf(main).clickMenuItem(R.id.rate);
        assertEquals(store, shadowOf(main).getNextStartedActivity().getData().toString());
    }

    /**
     * Registers an activity named Viewer that resolves ACTION_VIEW for exactly this address.
     */
    private static void installViewer(String address) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), info);
    }

    /**
     * Looks a category up by name in the activity's full list; an absent name fails the test with
     * that name.
     */
    private static Category category(MainActivity main, String name) {
        for (Category category : main.categories) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        throw new AssertionError(name);
    }
}
