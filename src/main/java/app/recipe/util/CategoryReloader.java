/*
 * Defers a call to the static MainActivity.reloadCategories for the activity it was built with,
 * which it keeps a reference to until it runs or is discarded.
 */
package app.recipe.util;

import com.bridetia.storyforkids.Activities.MainActivity;

/**
 * Posted by MainActivity to load its categories once the screen is up.
 */
public class CategoryReloader implements Runnable {

    public final MainActivity activity;

    public CategoryReloader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.reloadCategories(activity);
    }
}
