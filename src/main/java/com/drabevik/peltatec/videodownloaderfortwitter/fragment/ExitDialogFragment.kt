/*
 * Shows a bottom sheet that asks the user to confirm leaving. Its exit and cancel taps go to an
 * ExitCallback set through setCallback. For VIP buyers the ad card is hidden; otherwise a shimmer
 * plays until AdManager returns a native ad to bind in its place.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.drabevik.peltatec.videodownloaderfortwitter.PurchaseManager
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.binding.FragmentExitBinding
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.bindFullNativeAd

class ExitDialogFragment : BottomSheetDialogFragment() {
  private var _binding: FragmentExitBinding? = null
  private val binding get() = _binding!!
  private var callback: ExitCallback? = null
  /**
   * Must be called before the buttons are tapped; with no callback set, both taps do nothing.
   */
  fun setCallback(callback: ExitCallback) {
    this.callback = callback
  }

  interface ExitCallback {
    fun onConfirm()
    fun onCancel()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    _binding = FragmentExitBinding.inflate(inflater, container)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.exit.setOnClickListener { callback?.onConfirm() }
    binding.cancel.setOnClickListener { callback?.onCancel() }

    // Makes sure a PurchaseManager instance exists before isVipPurchased is asked below.
    if (PurchaseManager.getInstance() == null) {
      PurchaseManager.setInstance(PurchaseManager())
    }
    if (PurchaseManager.isVipPurchased()) {
      binding.nativeAdCard.visibility = View.GONE
    } else {
      binding.adContainer.shimmerLayout.startShimmer()
      binding.adContainer.shimmerLayout.showShimmer(true)
      // The loaded ad arrives in this lambda; any exception while stopping the shimmer or binding
      // the ad is printed instead of propagating.
      AdManager.getInstance().showNativeAd(R.string.splash_native) {
        try {
          binding.adContainer.shimmerLayout.hideShimmer()
          binding.adContainer.shimmerLayout.stopShimmer()
          val adView = binding.adContainer.root
          bindFullNativeAd(it, adView)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    }
  }

  override fun setupDialog(dialog: Dialog, style: Int) {
    val contentView = View.inflate(requireActivity(), R.layout.fragment_exit, null)
    dialog.setContentView(contentView)
    // The inflated view's parent is the sheet container; making it transparent lets only the
    // layout's own backgrounds show.
    val parentView = contentView.parent as View
    parentView.setBackgroundColor(
      ContextCompat.getColor(
        requireContext(),
        android.R.color.transparent,
      )
    )
    contentView.findViewById<View>(R.id.bottom_menu_container)
  }
}
