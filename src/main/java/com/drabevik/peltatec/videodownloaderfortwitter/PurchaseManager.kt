/*
 * Wraps a Play Billing client that is built in init with a listener, so every purchase result
 * reaches onPurchasesUpdated. Completed purchases that are not yet acknowledged are acknowledged
 * on a coroutine, and billingListener then stores or clears the VIP flag in AppPreferences and
 * tells registered listeners. Purchases that are already acknowledged grant premium at once. Most
 * outcomes are logged to AnalyticsHelper with the response code in the event name. A single
 * instance lives in the companion slot, which disconnect empties after closing the client.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import com.drabevik.scrapy.session.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PurchaseManager {
    interface PremiumListener {
        fun onPremiumChanged(isPremium: Boolean)
    }

    /**
     * Duplicates are skipped by the contains check in addPremiumListener.
     */
    private var purchaseListeners: MutableList<PremiumListener?> = mutableListOf()

    fun addPremiumListener(listener: PremiumListener?) {
        if (!purchaseListeners.contains(listener)) {
            purchaseListeners.add(listener)
        }
    }

    /**
     * Listeners are called in the order they were added. Each entry is dereferenced with !!, so a
     * null entry throws here.
     */
    fun notifyPremiumListeners(isPremium: Boolean) {
        for (listener in purchaseListeners) {
            listener!!.onPremiumChanged(isPremium)
        }
    }

    private var skuDetailsList: MutableList<SkuDetails> = mutableListOf()
    private var isPremium = false

    private var billingClient: BillingClient
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }

    /**
     * Created on first use, which is the first acknowledgement request.
     */
    private val billingListener: AcknowledgePurchaseResponseListener by lazy {
        AcknowledgePurchaseResponseListener { billingResult ->
            AnalyticsHelper.logEvent("premium_purchase_acknowledge_${billingResult.responseCode}", "")
            // An OK code stores VIP and notifies true. Any other code clears the stored VIP flag
            // and notifies false.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                isPremium = true
                AppPreferences.setVip()
                notifyPremiumListeners(true)
            } else {
                AppPreferences.clearVip()
                notifyPremiumListeners(false)
            }
        }
    }

    init {
        // Requires MainApplication.getInstance() to be non-null. Attaching the listener here sends
        // every purchase update to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(MainApplication.getInstance()!!)
            .setListener(purchasesUpdatedListener).enablePendingPurchases().build()
    }

    fun disconnect() {
        // endConnection runs only on a ready client, but the static instance is cleared either
        // way.
        if (billingClient.isReady()) {
            billingClient.endConnection()
        }
        setInstance(null)
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        AnalyticsHelper.logEvent("premium_purchase_${billingResult.responseCode}", "")
        // Purchases are handled only when the result is OK and the list is present.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null
        ) {
            for (purchase in purchases) {
                // Purchases in any other state, such as pending, are only logged and grant
                // nothing.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    AnalyticsHelper.logEvent("premium_success", purchase.originalJson)
                    if (!purchase.isAcknowledged) {
                        // Acknowledge the purchase; premium is granted in billingListener.
                        val purchaseToken = purchase.purchaseToken
                        GlobalScope.launch(Dispatchers.IO) {
                            val acknowledgePurchaseParams: AcknowledgePurchaseParams.Builder =
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                            withContext(Dispatchers.IO) {
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), billingListener)
                            }
                        }
                    } else {
                        // The purchase was acknowledged earlier, so premium is granted directly
                        // without another billing call.
                        isPremium = true
                        AppPreferences.setVip()
                        notifyPremiumListeners(true)
                        AnalyticsHelper.logEvent("premium_acknow_success", purchase.originalJson)
                    }
                } else {
                    AnalyticsHelper.logEvent("premium_error", purchase.originalJson)
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled purchase changes no state and is only logged.
            AnalyticsHelper.logEvent("premium_purchase_cancel", "")
        } else {
            AnalyticsHelper.logEvent("premium_purchase_${billingResult.responseCode}", "")
        }
    }

    companion object {
        val vipSkus = listOf("tw_vip")
        val vipSkuId = "tw_vip"


        /**
         * Reads the persisted flag, not the in-memory isPremium, so it works without any instance.
         */
        fun isVipPurchased(): Boolean {
            return AppPreferences.isVip()
        }

        /**
         * Shared across all instances because it lives in the companion object.
         */
        val skuDetailsMap: HashMap<String, SkuDetails> = HashMap()
        /**
         * The constructor never fills this slot. Callers store the instance through setInstance,
         * and disconnect resets it to null.
         */
        private var instance: PurchaseManager? = null

        fun setInstance(instance: PurchaseManager?) {
            PurchaseManager.instance = instance
        }

        fun getInstance(): PurchaseManager? {
            return instance
        }
    }
}
