// Stand-in for the ad SDK's interstitial ad (no ad network here): a load completes on the main
// looper and tells the listener, showing only counts the ad as shown.
package b.c.a.a.a.n;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.c.a.a.a.b_2;

public class d {

    /** How many interstitials were requested and shown in this process. */
    public static int requested, shown;

    public final State a = new State();
    public String unitId;

    public static class State {
        public b_2 listener;
        public boolean loaded;

        /** Sets the listener. */
        public void a(b_2 listener) {
            this.listener = listener;
        }

        /** Whether the ad has loaded. */
        public boolean b() {
            return loaded;
        }
    }

    public d(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String unitId) {
        this.unitId = unitId;
    }

    /** Loads an ad. */
    public void a(c_2 request) {
        requested++;
        // Every load here succeeds and the listener's a(int) is never called, while a real ad load
        // can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a.loaded = true;
                if (a.listener != null) {
                    a.listener.d();
                }
            }
        });
    }

    /** Shows the loaded ad. */
    public void a() {
        shown++;
    }
}
