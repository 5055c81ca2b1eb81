// Stand-in for Google Play Billing (not served here): SkuDetails (no product is ever offered, so none exists).
package com.android.billingclient.api;

public abstract class SkuDetails {
    public abstract String getPrice();
}
