// Stand-in for Google Play Billing (not served here): PurchasesResponseListener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, @androidx.annotation.NonNull List<Purchase> purchases);
}
