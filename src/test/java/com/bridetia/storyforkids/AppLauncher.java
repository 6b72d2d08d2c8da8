/*
 * Runs the app under Robolectric from a plain main method and holds helpers the other tests share.
 * main runs this class's tests through JUnitCore, prints each failure's trace and exits 1 on any
 * failure, 0 otherwise. When billing has to connect, registerBillingService must be called before
 * start, as RemoveAdsTest's field order does.
 */
package com.bridetia.storyforkids;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingStandIn;
import com.bridetia.storyforkids.Activities.MainActivity;
import com.bridetia.storyforkids.Activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the launcher would (README: mvn -B -q test-compile exec:exec)
 * and prints the main screen. The tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // Runs the @Test methods of this class, so the launch test is what actually starts the app
        // and prints it.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status lets the calling build step see whether the launch passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Binds the store's billing stand-in to the billing Intent, as an installed store app would be. */
    public static StoreBillingStandIn registerBillingService() {
        StoreBillingStandIn service = new StoreBillingStandIn();
        // Action and package must equal the Intent PurchaseManager.initialize binds with, or
        // Robolectric will not match the bind.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric then hands this binder to onServiceConnected for matching binds instead of
        // starting a service.
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName("com.android.vending", "InAppBillingService"), service);
        return service;
    }

    public static void idle(long millis) {
        // Advances the main looper's clock and runs everything due within that time; idle(0) runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** SplashActivity, its 2 s, then the MainActivity it starts, with its categories loaded. */
    public static MainActivity start() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the exact Intent the splash started, so its extras reach onCreate; setup
        // takes the activity through its lifecycle up to visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives work MainActivity posted during setup, such as its category load, time to run.
        idle(600);
        return main;
    }

    @Test
    public void launch() {
        registerBillingService();
        MainActivity main = start();
        System.out.println(main.getSupportActionBar().getTitle());
        // Prints only the rows the RecyclerView has laid out as children, not every adapter item.
        for (int i = 0; i < main.postRecycler.getChildCount(); i++) {
            View row = main.postRecycler.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.title)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.count)).getText());
        }
    }
}
