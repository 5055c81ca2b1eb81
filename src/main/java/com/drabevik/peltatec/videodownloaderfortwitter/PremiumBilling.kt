/*
 * Wraps the Play Billing client for a premium tier that is sold as two subscriptions and also as a
 * one-time in-app product. One shared instance is built around the application and connects. After
 * a successful setup it queries the purchases the user already owns. The product queries give
 * callers lists of PremiumProduct, and callers pass a chosen ProductDetails and offer token back
 * into launchPurchaseFlow. Purchase results come in through the update listener and pass through
 * handlePurchase, then acknowledgement where needed. Every premium decision ends in
 * notifyPremiumListeners, which saves the VIP flag in AppPreferences and informs both local
 * listeners and PurchaseManager.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.common.GoogleApiAvailability
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.PremiumProduct
import com.drabevik.scrapy.session.AppPreferences
import com.peltatec.commons.utils.MainThreadRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PremiumBilling {

    private var connected = false
    private var skuDetailsList: List<SkuDetails> = ArrayList()
    private var premiumListeners: MutableList<PremiumStateListener> = ArrayList()
    private var billingClient: BillingClient
    /**
     * Holds -1 until a connection attempt reports back. After that it is 0 for a successful setup,
     * 1 when setup returned a non-OK code, and 2 after the service disconnects. setConnectionState
     * can overwrite it with any value.
     */
    private var connectionState: Int = -1

    private var purchased: Boolean = false
    /**
     * Set only by the in-app query in queryExistingPurchases. The subscription query reads it so
     * that an owned one-time purchase is not reported as non-premium.
     */
    private var premiumOwned: Boolean = false

    /**
     * Both acknowledge paths share this listener. Response code 0 is OK: the purchase counts and
     * listeners hear true. Any other code clears the VIP flag and listeners hear false, so a
     * failed acknowledgement takes premium away even if it was granted earlier.
     */
    private val acknowledgeListener: AcknowledgePurchaseResponseListener by lazy {
        AcknowledgePurchaseResponseListener { billingResult ->
            AnalyticsHelper.logEvent("premium_purchase_acknowledge_${billingResult.responseCode}", "")
            if (billingResult.responseCode == 0) {
                purchased = true
                notifyPremiumListeners(true)
            } else {
                AppPreferences.clearVip()
                notifyPremiumListeners(false)
            }
        }
    }

    /**
     * Receives the outcome of launchBillingFlow. Only an OK result with a non-null list is
     * processed, and each purchase is handled in turn on an IO coroutine. Cancellations and other
     * codes are only logged and leave premium state unchanged.
     */
    private val purchaseUpdateListener by lazy {
        PurchasesUpdatedListener { billingResult, purchases ->
            AnalyticsHelper.logEvent("premium_purchase_${billingResult.responseCode}_$purchases", "")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                AnalyticsHelper.logEvent("premium_purchase_handlePurchase_$purchases", "")
                GlobalScope.launch(Dispatchers.IO) {
                    for (purchase in purchases) {
                        handlePurchase(purchase)
                    }
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                AnalyticsHelper.logEvent("premium_purchase_cancel", "")
            } else {
                AnalyticsHelper.logEvent("premium_purchase_${billingResult.responseCode}", "")
            }
        }
    }

    init {
        // Throws if the application instance is not yet set, so this class cannot be constructed
        // before MainApplication exists.
        val app = MainApplication.getInstance()!!
        val builder = BillingClient.newBuilder(app)
        builder.setListener(purchaseUpdateListener)
        // Pending purchases are enabled, so a purchase can arrive in the PENDING state.
        // handlePurchase then only logs it and grants nothing.
        billingClient = builder.enablePendingPurchases().build()
    }

    /**
     * The listener runs asynchronously, later and possibly on another thread. Only a successful
     * setup triggers queryExistingPurchases, so premium state is refreshed once per successful
     * connection. A disconnect updates the state but starts no new connection here.
     */
    fun startConnection() {
        AnalyticsHelper.logEvent("premium_connection", "")
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                connected = false
                connectionState = 2
                AnalyticsHelper.logEvent("premium_connection_failed", "")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == 0) {
                    connected = true
                    connectionState = 0
                    AnalyticsHelper.logEvent("premium_connection_ok", "")
                    queryExistingPurchases()
                } else {
                    connectionState = 1
                    AnalyticsHelper.logEvent("premium_connection_not_ok", "")
                }
            }
        })
    }

    fun setConnectionState(state: Int) {
        this.connectionState = state
    }

    fun getConnectionState(): Int {
        return connectionState
    }

    /**
     * Requests both subscription plans in one call. On any response other than OK the callback is
     * never invoked.
     */
    fun querySubscriptionProducts(callback: (List<PremiumProduct>) -> Unit) {
        val skus: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        skus.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("tw_premium_month")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        skus.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("tw_premium_year_plan")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val params = QueryProductDetailsParams.newBuilder()
        params.setProductList(skus)

        val products = mutableListOf<PremiumProduct>()
        // products is filled inside the async callback and handed to the caller once, after all
        // returned details have been processed.
        billingClient.queryProductDetailsAsync(params.build()) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // One PremiumProduct is added for each pricing phase of every offer, not one per
                // plan. Example: a yearly plan whose single offer has a free-trial phase and a
                // paid phase gives two entries that share the same offer token. The monthly plan's
                // entries are added on top of those.
                for (productDetails in productDetailsList) {
                    when (productDetails.productId) {
                        "tw_premium_year_plan" -> {
                            val offers = productDetails.subscriptionOfferDetails
                            if (offers != null) {
                                for (offer in offers) {
                                    val offerToken: String = offer.offerToken
                                    val phases = offer.pricingPhases.pricingPhaseList
                                    if (phases != null) {
                                        for (phase in phases) {
                                            val formattedPrice: String = phase.formattedPrice
                                            products.add(
                                                PremiumProduct(
                                                    "tw_premium_year_plan",
                                                    formattedPrice,
                                                    offerToken,
                                                    productDetails
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        "tw_premium_month" -> {
                            val offers = productDetails.subscriptionOfferDetails
                            if (offers != null) {
                                for (offer in offers) {
                                    val offerToken: String = offer.offerToken
                                    val phases = offer.pricingPhases.pricingPhaseList
                                    if (phases != null) {
                                        for (phase in phases) {
                                            val formattedPrice: String = phase.formattedPrice
                                            products.add(
                                                PremiumProduct(
                                                    "tw_premium_month",
                                                    formattedPrice,
                                                    offerToken,
                                                    productDetails
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                callback.invoke(products)
            }
        }
    }

    /**
     * Follows the same pattern as the subscription query, but for the one-time tw_vip product. A
     * product without oneTimePurchaseOfferDetails is skipped, and a non-OK response leaves the
     * callback uncalled.
     */
    fun queryVipProducts(callback: (List<PremiumProduct>) -> Unit) {
        val skus: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        skus.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("tw_vip")
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )

        val params = QueryProductDetailsParams.newBuilder()
        params.setProductList(skus)

        val products = mutableListOf<PremiumProduct>()
        billingClient.queryProductDetailsAsync(params.build()) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (productDetails in productDetailsList) {
                    val productDetailsStr =
                        "producatId=${productDetails.productId}_${productDetails.name}_${productDetails.oneTimePurchaseOfferDetails?.formattedPrice}_${productDetails.oneTimePurchaseOfferDetails}"
                    // Debug log of each returned product's id, name, price and offer details.
                    Log.d("premium", productDetailsStr)
                    when (productDetails.productId) {
                        "tw_vip" -> {
                            productDetails.oneTimePurchaseOfferDetails?.let {
                                val formattedPrice: String = it.formattedPrice
                                products.add(
                                    PremiumProduct(
                                        "tw_vip",
                                        formattedPrice,
                                        "",
                                        productDetails
                                    )
                                )
                            }
                        }
                    }
                }
                callback(products)
            }
        }
    }

    /**
     * Only opens the Play purchase screen. The result is delivered later to purchaseUpdateListener
     * and is not returned from this method.
     */
    fun launchPurchaseFlow(activity: Activity, productDetails: ProductDetails, selectedOfferToken: String) {
        AnalyticsHelper.logEvent("premium_purchase_buy", "$productDetails")
        val productDetailsParamsList = java.util.Collections.singletonList(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails).setOfferToken(selectedOfferToken).build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Runs two independent async queries. The in-app query can only grant premium: any purchased
     * item sets premiumOwned and the VIP flag without notifying listeners. The subscription query
     * decides what listeners hear.
     */
    fun queryExistingPurchases() {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
        billingClient.queryPurchasesAsync(params.build()) { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in purchasesList) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        purchased = true
                        premiumOwned = true
                        AppPreferences.setVip()
                    }
                }
            }
        }
        val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
        billingClient.queryPurchasesAsync(
            queryPurchasesParams.build()
        ) { billingResult: BillingResult, purchases: List<Purchase> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                var purchasePremium = false
                for (purchase in purchases) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Purchased subscriptions that are not yet acknowledged are acknowledged
                        // here. acknowledgeListener then notifies again with the outcome.
                        if (!purchase.isAcknowledged) {
                            val acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                            billingClient.acknowledgePurchase(
                                acknowledgePurchaseParams.build(),
                                acknowledgeListener
                            )
                        }
                        // Counts as premium straight away, before any acknowledgement completes.
                        purchasePremium = true
                    }
                }
                // An owned in-app product keeps premium even without an active subscription
                if (purchasePremium || !premiumOwned) {
                    // premiumOwned is read as it stands when this callback runs. Example: with no
                    // purchased subscription and premiumOwned true, nothing is sent and VIP stays
                    // set. With no subscription and premiumOwned false, listeners hear false and
                    // the VIP flag is cleared.
                    notifyPremiumListeners(purchasePremium)
                }
            }
        }
    }

    /**
     * Called from purchaseUpdateListener on an IO coroutine. A purchased but unacknowledged item
     * is only acknowledged here and the method returns early; premium is then granted in
     * acknowledgeListener. An already acknowledged purchase grants premium at once. Any other
     * state, such as pending, is only logged.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            AnalyticsHelper.logEvent("premium_success", purchase.originalJson)
            if (!purchase.isAcknowledged) {
                val purchaseToken: String = purchase.purchaseToken
                // The acknowledgement is sent from a further IO coroutine, so this method returns
                // before the request completes.
                GlobalScope.launch(Dispatchers.IO) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                    withContext(Dispatchers.IO) {
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), acknowledgeListener)
                    }
                }
                return
            }
            purchased = true
            AppPreferences.setVip()
            notifyPremiumListeners(true)
            AnalyticsHelper.logEvent("premium_acknow_success", purchase.originalJson)
        } else {
            AnalyticsHelper.logEvent("premium_error", purchase.originalJson)
        }
    }

    /**
     * Saves the state first, so anyone reading AppPreferences sees it before listeners run. Local
     * listeners are called on the caller's thread, which may be an IO or billing callback thread.
     * Only the forwarding to PurchaseManager is moved to the main thread.
     */
    fun notifyPremiumListeners(premium: Boolean) {
        if (premium) {
            AppPreferences.setVip()
        } else {
            AppPreferences.clearVip()
        }
        premiumListeners.forEach { it.onPremiumChanged(premium) }
        // The screens listening through PurchaseManager (home) hear it too, on the main thread
        MainThreadRunner.runOnMain { PurchaseManager.getInstance()?.notifyPremiumListeners(premium) }
    }

    /**
     * A listener already present, compared by equals, is not added again, so each listener is
     * called once per change.
     */
    fun addPremiumListener(listener: PremiumStateListener) {
        if (!premiumListeners.contains(listener)) {
            premiumListeners.add(listener)
        }
    }

    fun setConnected(value: Boolean) {
        this.connected = value
    }

    companion object {
        private var instance: PremiumBilling? = null
        private val premiumSkuIds = listOf("tw_premium_year_plan", "tw_premium_month")
        private val skuDetailsCache = hashMapOf<String, SkuDetails>()
        fun isGooglePlayAvailable(context: Context): Boolean {
            val availability = GoogleApiAvailability.getInstance()
            availability.isGooglePlayServicesAvailable(context)
            // The availability result is ignored; Play services are always treated as available
            return true
        }

        /**
         * Replaces the shared instance; later getInstance calls return the given one.
         */
        fun setInstance(billing: PremiumBilling) {
            instance = billing
        }

        /**
         * Creates the shared instance lazily. It calls startConnection on every call, even when
         * the instance already exists, so each call re-queries purchases after a successful setup.
         */
        fun getInstance(context: Context): PremiumBilling {
            if (instance == null) {
                instance = PremiumBilling()
            }
            instance?.startConnection()
            return instance!!
        }

        /**
         * Returns null until an instance has been created or set. Unlike the other overload, it
         * never starts a connection.
         */
        fun getInstance(): PremiumBilling? {
            return instance
        }
    }

    interface PremiumStateListener {
        fun onPremiumChanged(premium: Boolean)
    }
}
