/*
 * A callback object that FilterablePostAdapter.loadInterstitial registers with a d. Only d() has a
 * body; the other overrides do nothing.
 */
package app.recipe.ui;

import android.util.Log;

import b.c.a.a.a.b_2;
import b.c.a.a.a.n.d;

public class FilterablePostInterstitialListener extends b_2 {
    public final d ad;

    @Override
    public void a() {

    }

    @Override
    public void a(int i) {

    }

    @Override
    public void c() {

    }

    // Shows the interstitial once it has loaded
    @Override
    public void d() {
        // When ad.a.b() returns false, the only effect is a debug log line under the tag "TAG".
        if (ad.a.b()){
            ad.a();
        }
        else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void e() {

    }

    /**
     * Keeps the d passed in as ad, which d() acts on.
     */
    public FilterablePostInterstitialListener(FilterablePostAdapter adapter, d interstitialAd) {
        this.ad=interstitialAd;
    }
}
