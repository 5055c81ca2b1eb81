/*
 * Inflates the premium screen into its container and keeps the binding. The class is also typed as
 * a PurchaseManager.PremiumListener, whose onPremiumChanged callback receives the new premium
 * state.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drabevik.peltatec.videodownloaderfortwitter.PurchaseManager
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseFragment
import com.drabevik.peltatec.videodownloaderfortwitter.binding.Premium2FragmentBinding

class PremiumFragment : BaseFragment(), PurchaseManager.PremiumListener {
    private var binding: Premium2FragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container is passed as parent, and the returned root is the view this fragment
        // shows.
        binding = Premium2FragmentBinding.inflate(inflater, container)

        return binding!!.root
    }

    override fun onPremiumChanged(isPremium: Boolean) {

    }
}
