/*
 * Displays a static how-to layout with only a back button in the action bar. onCreateView inflates
 * the layout and keeps the binding, and onViewCreated enables the options menu.
 * onCreateOptionsMenu then clears any items and sets a tinted arrow as the up indicator, and
 * onOptionsItemSelected turns a press on it into a back press.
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
import com.peltatec.commons.utils.DrawableUtils
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseFragment
import com.drabevik.peltatec.videodownloaderfortwitter.binding.FragmentHowtoBinding

class HowToDownloadFragment : BaseFragment() {
    private var binding: FragmentHowtoBinding? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()

        // colorOnPrimary is resolved against the activity's theme, and the arrow drawable is
        // tinted with that color.
        val color = DrawableUtils.getThemeColor(requireActivity(), R.attr.colorOnPrimary)
        val upArrow = DrawableUtils.getTintedDrawable(resources,  R.drawable.ic_arrow_left_vector, color)


        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(upArrow)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The local variable shadows the field; the field keeps the same binding for later use.
        val binding = FragmentHowtoBinding.inflate(layoutInflater)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
