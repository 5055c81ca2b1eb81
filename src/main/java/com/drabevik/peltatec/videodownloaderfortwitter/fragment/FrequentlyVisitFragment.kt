/*
 * Shows a one-column list of stored users loaded from the app database, with an interstitial and a
 * native ad slot around it. onViewCreated first shows the interstitial if it is ready and makes
 * sure a PurchaseManager instance exists. For users without the VIP purchase, it reveals the ad
 * card with a shimmer placeholder until the native ad arrives. The database read runs in the
 * background, and the list setup is posted back to the main handler, where the RecyclerView is
 * configured and filled. The binding from onCreateView is read with !! throughout, including in
 * these later callbacks.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.utils.DimensionUtils
import com.peltatec.commons.utils.DrawableUtils
import com.peltatec.commons.utils.MainThreadRunner
import com.google.android.gms.ads.nativead.NativeAd
import com.drabevik.peltatec.videodownloaderfortwitter.MediaListAdapter
import com.drabevik.peltatec.videodownloaderfortwitter.PurchaseManager
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseFragment
import com.drabevik.peltatec.videodownloaderfortwitter.binding.PostFragmentBinding
import com.drabevik.peltatec.videodownloaderfortwitter.binding.ResultStateBinding
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.bindCompactNativeAd

class FrequentlyVisitFragment : BaseFragment() {
    private var binding: PostFragmentBinding? = null
    private var emptyStateBinding: ResultStateBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)


        val adManager = AdManager.getInstance()
        // The interstitial is shown only when it is already loaded; otherwise this visit goes
        // without one.
        if (adManager.isInterstitialReady(R.string.full_ad_7)) {
            adManager.showInterstitial(requireActivity(), R.string.full_ad_7)
        }


        // Creates the singleton on first use, so an instance exists before isVipPurchased is
        // called below.
        if (PurchaseManager.getInstance() == null) {
            PurchaseManager.setInstance(PurchaseManager());
        }


        if (!PurchaseManager.isVipPurchased()) {

            binding!!.nativeAdCard.visibility = View.VISIBLE;
            binding!!.adContainer.shimmerLayout.startShimmer()
            binding!!.adContainer.shimmerLayout.showShimmer(true)
            // The shimmer keeps running until this callback delivers the ad; then it is stopped
            // and the ad is bound into the container.
            AdManager.getInstance().showNativeAd(R.string.downloaded_native_ad) { nativeAd: NativeAd ->
                binding!!.adContainer.shimmerLayout.stopShimmer()
                binding!!.adContainer.shimmerLayout.hideShimmer()

                bindCompactNativeAd(
                    nativeAd,
                    binding!!.adContainer.root
                )
            }

        }


        // The DAO call runs off the main thread; views are touched only inside the block posted to
        // the main handler.
        MainThreadRunner.runInBackground {
            val users = AppDatabaseHelper.getInstance().getDB().userDao()
                .all


            MainThreadRunner.mainHandler().post {
                binding!!.recyclerView.layoutManager = GridLayoutManager(requireContext(), 1)
                val adapter = MediaListAdapter(requireActivity())

                val spacing = DimensionUtils.dpToPx(requireActivity(), 5)
                // Five dp, converted to pixels for this device, is passed as both spacing
                // arguments.
                binding!!.recyclerView.addItemDecoration(MediaListAdapter.SpacingDecoration(spacing, spacing))
                // Pull-to-refresh and load-more are both off, so the list shows only the users
                // read once above.
                binding!!.recyclerView.setPullRefreshEnabled(false)
                binding!!.recyclerView.setLoadingMoreEnabled(false)
                binding!!.recyclerView.adapter = adapter
                // The query result is copied into a new ArrayList before it is handed to the
                // adapter.
                adapter.addUsers(ArrayList(users))
            }
        }


    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()

        // Unlike the other screens, the arrow here is tinted with the theme's borderColor
        // attribute.
        val color = DrawableUtils.getThemeColor(requireActivity(), R.attr.borderColor)
        val upArrow = DrawableUtils.getTintedDrawable(resources,  R.drawable.ic_arrow_left_vector, color)


        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(upArrow)


    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PostFragmentBinding.inflate(inflater, container)
        // The empty-state binding wraps the same root view as the main binding.
        emptyStateBinding = ResultStateBinding.bind(binding!!.root)
        return binding!!.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
