// Stand-in for Google Play Billing (not served here): ProductDetails, as the stand-in store offers each product asked about.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public abstract class ProductDetails {
    /** The one price the stand-in store shows for every product. */
    static final String PRICE = "US$0.99";

    /** A product as offered: one-time products have a one-time offer, subscriptions one offer of one pricing phase. */
    static ProductDetails offered(String productId, String productType) {
        boolean subs = BillingClient.ProductType.SUBS.equals(productType);
        PricingPhase phase = new PricingPhase() {
            public String getFormattedPrice() {
                return PRICE;
            }
        };
        PricingPhases phases = new PricingPhases() {
            public List<PricingPhase> getPricingPhaseList() {
                return Collections.singletonList(phase);
            }
        };
        SubscriptionOfferDetails offer = new SubscriptionOfferDetails() {
            public String getOfferToken() {
                return "offer:" + productId;
            }

            public PricingPhases getPricingPhases() {
                return phases;
            }
        };
        OneTimePurchaseOfferDetails oneTime = new OneTimePurchaseOfferDetails() {
            public String getFormattedPrice() {
                return PRICE;
            }
        };
        return new ProductDetails() {
            public String getProductId() {
                return productId;
            }

            public String getName() {
                // Gives the product id as the name, unlike the library, which gives the name set
                // for the product in the Play Console.
                return productId;
            }

            public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
                return subs ? null : oneTime;
            }

            public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
                return subs ? Collections.singletonList(offer) : null;
            }
        };
    }

    public abstract String getProductId();

    public abstract String getName();

    public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    public abstract List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    public abstract static class OneTimePurchaseOfferDetails {
        public abstract String getFormattedPrice();
    }

    public abstract static class SubscriptionOfferDetails {
        public abstract String getOfferToken();

        public abstract PricingPhases getPricingPhases();
    }

    public abstract static class PricingPhases {
        public abstract List<PricingPhase> getPricingPhaseList();
    }

    public abstract static class PricingPhase {
        public abstract String getFormattedPrice();
    }
}
