/*
 * Reads the ad-removal state from a single boolean in default shared preferences; the exposed
 * editor lets callers set that flag and commit it themselves.
 */
package app.recipe.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Whether the ads are removed: the "IsLoggedIn" flag in the app's preferences, set through editor
 * once the remove-ads purchase is made.
 */
public class AdGate {

    public final SharedPreferences preferences;
    /**
     * A single editor made at construction; what is put through it takes effect only after commit
     * or apply.
     */
    public final SharedPreferences.Editor editor;

    public AdGate(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public boolean isAdsRemoved() {
        return preferences.getBoolean("IsLoggedIn", false);
    }

    public boolean isAdFree() {
        return isAdsRemoved();
    }
}
