// Stand-in for the store's billing service, bound in place of the installed store app. It answers
// unpaid: nothing is owned and every buy request is answered "user canceled" (1). Only a test's own
// call of markOwned makes a product owned: a buy request then answers "already owned" (7) and
// getPurchases lists it, with no valid signature.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBillingStandIn extends IInAppBillingService.Stub {

    private final Set<String> owned = new HashSet<>();

    public void markOwned(String productId) {
        owned.add(productId);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        // The other arguments are ignored and no BUY_INTENT is ever put, unlike the store, which
        // adds one with code 0.
        bundle.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 1);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        // Any type but "inapp", such as "subs", always lists nothing here.
        for (String sku : "inapp".equals(type) ? owned : new HashSet<String>()) {
            try {
                data.add(new JSONObject().put("packageName", packageName).put("productId", sku).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            signatures.add("");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
