/*
 * Shows a premium subscription screen. Once the view exists, it registers as the BillingManager
 * purchase listener, fetches products and fills the price labels from the returned SkuDetails.
 * Tapping subscribe logs an analytics event and starts the billing flow, and the outcome comes
 * back through onPurchaseResult. The toolbar's up arrow is swapped for a tinted drawable that goes
 * back.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.SkuDetails
import com.peltatec.commons.extensions.attributeColor
import com.peltatec.commons.extensions.drawable
import com.peltatec.commons.extensions.toast
import com.drabevik.peltatec.videodownloaderfortwitter.BillingManager
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseFragment
import com.drabevik.peltatec.videodownloaderfortwitter.databinding.PremiumFragmentBinding
import com.drabevik.peltatec.videodownloaderfortwitter.util.AnalyticsTracker

class PremiumUserFragment : BaseFragment(), BillingManager.PurchaseListener {
    private var binding: PremiumFragmentBinding? = null
    private var skuDetails: SkuDetails? = null

    override fun onPurchaseResult(purchased: Boolean) {
        // Checking activity for null first keeps requireActivity from throwing when a result
        // arrives after the fragment has detached.
        if (purchased && activity != null && !requireActivity().isFinishing) {
            requireContext().toast(R.string.purchased_notification)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes any items already in the menu, so only the custom up indicator remains.
        menu.clear()
        val arrowDrawable = resources.drawable(
            R.drawable.ic_arrow_left_vector,
            requireActivity().attributeColor(
                R.attr.colorOnPrimary
            )
        )
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(arrowDrawable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PremiumFragmentBinding.inflate(inflater, container)
        // The other methods reach the binding with !! and assume this inflation has already run.
        return binding!!.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // android.R.id.home is the up arrow, and returning true marks the click as handled.
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the arrow is never replaced.
        setHasOptionsMenu(true)
        BillingManager.instance.setListener(this)
        BillingManager.instance.fetchProduct {
            // Any non-empty result hides the free-trial view and shows the congratulations view.
            if (it.size > 0) {
                binding!!.freeTrial.visibility = View.GONE
                binding!!.congratulations.visibility = View.VISIBLE
            }
            // Each pass overwrites the same labels, so with two products the second one's price is
            // shown and stored.
            for (skuDetails in it) {
                binding!!.priceTxt.text = skuDetails.price
                binding!!.oldPriceTxt.run {
                    text = skuDetails.price
                    // Show the old price struck through
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
                // The loop variable shadows the field, so this. is needed to assign the field.
                this.skuDetails = skuDetails
                binding!!.subscribe.isEnabled = true
            }
        }

        binding!!.subscribe.run {
            setOnClickListener {
                onSubscribeClicked(it)
            }
        }
    }

    private fun onSubscribeClicked(view: View) {
        AnalyticsTracker.trackEvent("premium_fragment_start_to_subscribe", "")
        // The purchase outcome arrives later through onPurchaseResult, via the listener set in
        // onViewCreated.
        BillingManager.instance.launchBillingFlow(requireActivity())
    }
}
