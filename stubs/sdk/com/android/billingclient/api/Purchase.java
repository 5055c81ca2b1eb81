// Stand-in for Google Play Billing (not served here): Purchase; only BillingClient.testPurchase ever makes one.
package com.android.billingclient.api;

public final class Purchase {
    private static final String TOKEN_PREFIX = "test-purchase:";
    private final String productId;

    Purchase(String productId) {
        this.productId = productId;
    }

    static String productOf(String purchaseToken) {
        return purchaseToken != null && purchaseToken.startsWith(TOKEN_PREFIX) ? purchaseToken.substring(TOKEN_PREFIX.length()) : null;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /**
     * Always true here, while the library reports whether the purchase has been acknowledged yet.
     */
    public boolean isAcknowledged() {
        return true;
    }

    public String getPurchaseToken() {
        return TOKEN_PREFIX + productId;
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + productId + "\",\"purchaseState\":0,\"acknowledged\":true}";
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
