/*
 * Exercises the remove-ads purchase through MainActivity and its billingProcessor with a
 * StoreBillingStandIn bound as the billing service. Field initializers run top to bottom for every
 * test, so the service is registered before the app starts and the bind can connect during start.
 * listen swaps in a recording listener, so tests that call it observe reported codes and product
 * ids instead of MainActivity reacting to them.
 */
package com.bridetia.storyforkids;

import static com.bridetia.storyforkids.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.billing.PurchaseInfo;
import app.billing.PurchaseManager;
import app.recipe.data.AdGate;

import com.android.vending.billing.StoreBillingStandIn;
import com.bridetia.storyforkids.Activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    private static final String PRODUCT = "android.tenure.bedtime.stories";

    /**
     * Has to come before start below, because the bind is made while MainActivity is set up.
     */
    private final StoreBillingStandIn store = AppLauncher.registerBillingService();
    private final MainActivity main = AppLauncher.start();
    private final List<Integer> errors = new ArrayList<>();
    private final List<String> purchases = new ArrayList<>();

    /** Records what the billing flow reports to MainActivity. */
    private void listen() {
        // Fails early if the bind never completed, since the listener set below would then hear
        // nothing.
        assertTrue(main.billingProcessor.isInitialized());
        main.billingProcessor.purchaseListener = new PurchaseManager.PurchaseListener() {
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
                purchases.add(productId);
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                errors.add(errorCode);
            }

            @Override
            public void onBillingInitialized() {
            }
        };
    }

    @Test
    public void unpaidTheFlowReportsACanceledPurchaseAndTheItemStays() {
        listen();
        shadowOf(main).clickMenuItem(R.id.remove_ads);
        // With nothing owned, exactly one error, code 101, is reported and the menu item stays.
        assertEquals(List.of(101), errors);
        assertTrue(main.removeAdsItem.isVisible());
    }

    @Test
    public void anOwnedPurchaseWithoutAValidSignatureIsRejected() {
        listen();
        store.markOwned(PRODUCT);
        shadowOf(main).clickMenuItem(R.id.remove_ads);
        // The owned purchase lands in the cache, yet it fails validation: the only report is code
        // 104 and onProductPurchased never fires.
        assertTrue(main.billingProcessor.purchasesCache.includesProduct(PRODUCT));
        assertEquals(List.of(104), errors);
        assertEquals(List.of(), purchases);
        assertTrue(main.removeAdsItem.isVisible());
    }

    @Test
    public void activityResultsOfOtherRequestsPassAndUnsignedOnesAreRejected() throws Exception {
        listen();
        // Request code 1 is not the buy request, so the result is passed over and nothing is
        // reported.
        assertFalse(main.billingProcessor.handleActivityResult(1, Activity.RESULT_OK, new Intent()));
        // A payload starting with "inapp:" would route an accepted purchase to purchasesCache.
        String payload = "inapp:" + PRODUCT + ":1";
        // Saved first so the payload check passes and only the signature check can reject the
        // result below.
        main.billingProcessor.savePurchasePayload(payload);
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + PRODUCT + "\",\"developerPayload\":\"" + payload + "\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // Goes through MainActivity.onActivityResult with the buy request code, as a real buy
        // result would.
        main.onActivityResult(32459, Activity.RESULT_OK, result);
        // A well-formed result whose signature fails reports 102, not 110, and is never cached.
        assertEquals(List.of(102), errors);
        assertEquals(List.of(), purchases);
        assertFalse(main.billingProcessor.purchasesCache.includesProduct(PRODUCT));
    }

    @Test
    public void aPurchaseMadeByTheTestHidesTheItemNowAndAtTheNextStart() {
        // Calls MainActivity's callback directly with no PurchaseInfo, skipping billing, so only
        // the app's reaction to a purchase is tested.
        main.onProductPurchased(PRODUCT, null);
        // The flag is stored in shared preferences, so a new AdGate sees it.
        assertTrue(new AdGate(main).isAdFree());
        assertFalse(main.removeAdsItem.isVisible());
        // A second MainActivity reads the stored flag while it starts and hides the item from the
        // outset.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        assertFalse(next.removeAdsItem.isVisible());
    }

    @Test
    public void onDestroyUnbindsTheBillingService() {
        // Built directly instead of through AppLauncher.start so that this controller can destroy
        // it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        PurchaseManager billing = controller.get().billingProcessor;
        assertTrue(billing.isInitialized());
        // onDestroy must unbind this exact connection object, and billingService must be null
        // afterwards, so isInitialized reports false.
        controller.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(billing.serviceConnection));
        assertNull(billing.billingService);
    }
}
