/*
 * Pairs one purchase's raw JSON text and its signature with the product id parsed from that text.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON data, the data's signature and the
 * product id read from the data.
 */
public class PurchaseInfo {

    public final String purchaseData, signature, productId;

    public PurchaseInfo(String purchaseData, String signature) throws JSONException {
        this.purchaseData = purchaseData;
        this.signature = signature;
        // Throws JSONException when the text is not JSON or has no productId, so no instance
        // exists without a product id.
        this.productId = new JSONObject(purchaseData).getString("productId");
    }
}
