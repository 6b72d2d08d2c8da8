/*
 * Connects to the billing service, fills two caches from it and validates purchase results handed
 * back to an activity. initialize only starts the bind; billingService stays null, and
 * isInitialized false, until serviceConnection receives the binder, which is why callers wait for
 * onBillingInitialized before loading purchases. handleActivityResult accepts a purchase only if
 * its developerPayload equals the one saved through savePurchasePayload and its signature
 * verifies, then caches it and tells the listener. Failures are never thrown to callers: each one
 * reaches onBillingError as a numeric code.
 */
package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Client of the store's in-app billing service (API version 3). The purchase flow itself runs in
 * MainActivity; this class binds the service, keeps the owned purchases and checks them against the
 * licence key.
 */
public class PurchaseManager {

    /**
     * Callbacks to the app; onBillingError gets either a code chosen in this class (100, 102, 110)
     * or the service's own RESPONSE_CODE.
     */
    public interface PurchaseListener {
        void onProductPurchased(@NonNull String productId, @Nullable PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, @Nullable Throwable error);

        void onBillingInitialized();
    }

    /** Owned purchases by product id. */
    public static class PurchaseCache extends HashMap<String, PurchaseInfo> {
        public boolean includesProduct(String productId) {
            return containsKey(productId);
        }
    }

    public final Context context;
    public final String packageName, licenseKey;
    public IInAppBillingService billingService;
    public PurchaseListener purchaseListener;
    /**
     * In-app products and subscriptions are kept in separate maps; loadPurchases replaces a map's
     * contents only when the service answers with response 0.
     */
    public final PurchaseCache purchasesCache = new PurchaseCache(), subscriptionsCache = new PurchaseCache();
    /**
     * Default shared preferences, which also hold the expected developer payload under
     * "purchase.payload".
     */
    public final SharedPreferences preferences;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is told only after billingService is set, so it may call
            // loadOwnedPurchases from onBillingInitialized; it is told again on every later
            // connection.
            billingService = IInAppBillingService.Stub.asInterface(service);
            if (isInitialized() && purchaseListener != null) {
                purchaseListener.onBillingInitialized();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here isInitialized reports false; a loadOwnedPurchases call in this state ends
            // in a NullPointerException that loadPurchases reports as code 100.
            billingService = null;
        }
    };

    public PurchaseManager(Context context, String licenseKey, PurchaseListener purchaseListener) {
        this.context = context;
        this.packageName = context.getPackageName();
        this.licenseKey = licenseKey;
        this.purchaseListener = purchaseListener;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void initialize() {
        // The bind targets this action inside the store's package only; the outcome arrives later
        // in serviceConnection, not from this method.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isInitialized() {
        return billingService != null;
    }

    public void savePurchasePayload(String payload) {
        // commit writes before returning; handleActivityResult later compares the returned
        // developerPayload with exactly this string.
        preferences.edit().putString("purchase.payload", payload).commit();
    }

    public void loadOwnedPurchases() {
        loadPurchases("inapp", purchasesCache);
        loadPurchases("subs", subscriptionsCache);
    }

    private void loadPurchases(String type, PurchaseCache cache) {
        try {
            // Version 3 with a null continuation token asks for the list from its start.
            Bundle bundle = billingService.getPurchases(3, packageName, type, null);
            // Any other response code leaves the cache as an earlier load left it.
            if (bundle.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The two lists are matched by index, data i with signature i, and the cache is
                // cleared only once both lists are in hand.
                cache.clear();
                for (int i = 0; i < data.size(); i++) {
                    PurchaseInfo info = new PurchaseInfo(data.get(i), signatures.get(i));
                    // Keyed by product id, so a later entry for the same product replaces an
                    // earlier one; signatures are not checked here but on demand by
                    // isValidPurchase.
                    cache.put(info.productId, info);
                }
            }
        } catch (Exception e) {
            // A null billingService, a missing list or malformed JSON all report code 100; entries
            // put before the failure stay in the cache.
            reportBillingError(100, e);
        }
    }

    @Nullable
    public PurchaseInfo getPurchaseInfo(String productId, PurchaseCache cache) {
        return cache.get(productId);
    }

    /** True only when the purchase data's signature verifies against the licence key. */
    public boolean isValidPurchase(@Nullable PurchaseInfo info) {
        // A missing or empty licence key rejects every purchase instead of letting unchecked ones
        // through.
        if (info == null || info.signature == null || licenseKey == null || licenseKey.isEmpty()) {
            return false;
        }
        try {
            // The licence key is Base64 of an X.509-encoded RSA public key; the signature covers
            // the UTF-8 bytes of the exact JSON text, so any change to purchaseData makes
            // verification fail.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(licenseKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(info.purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(info.signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Bad Base64, a malformed key or a null purchaseData all end here as false rather than
            // as an exception.
            return false;
        }
    }

    /** Takes the result of the buy intent that MainActivity started with request code 32459. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // false means the result belongs to another request; true means it was consumed here,
        // whether it succeeded or not.
        if (requestCode != 32459) {
            return false;
        }
        // A null Intent counts as response 0, so the decision below falls to resultCode and the
        // missing purchase data.
        int response = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode != Activity.RESULT_OK || response != 0 || purchaseData == null) {
            // The service's code is passed on when non-zero, otherwise 102: RESPONSE_CODE 7
            // reports 7, while RESULT_CANCELED with no extras reports 102.
            reportBillingError(response != 0 ? response : 102, null);
            return true;
        }
        try {
            PurchaseInfo info = new PurchaseInfo(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
            // optString never returns null, so the equals below cannot throw; when no payload was
            // saved, getString gives null and every result is rejected.
            String payload = new JSONObject(purchaseData).optString("developerPayload");
            if (!payload.equals(preferences.getString("purchase.payload", null)) || !isValidPurchase(info)) {
                reportBillingError(102, null);
                return true;
            }
            (payload.startsWith("subs") ? subscriptionsCache : purchasesCache).put(info.productId, info);
            if (purchaseListener != null) {
                purchaseListener.onProductPurchased(info.productId, info);
            }
        } catch (Exception e) {
            // JSON errors, such as data without a productId, report 110.
            reportBillingError(110, e);
        }
        return true;
    }

    /**
     * With no listener set, errors are dropped.
     */
    public void reportBillingError(int errorCode, @Nullable Throwable error) {
        if (purchaseListener != null) {
            purchaseListener.onBillingError(errorCode, error);
        }
    }
}
