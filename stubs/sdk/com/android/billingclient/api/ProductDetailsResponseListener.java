// Stand-in for Google Play Billing (not served here): ProductDetailsResponseListener.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, @androidx.annotation.NonNull List<ProductDetails> productDetailsList);
}
