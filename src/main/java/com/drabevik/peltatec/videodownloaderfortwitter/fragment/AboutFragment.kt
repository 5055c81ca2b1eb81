/*
 * Shows a static about screen. onCreateView inflates the layout and keeps its binding.
 * onViewCreated then fills in the version label and turns on the options menu, and
 * onCreateOptionsMenu empties the menu and swaps the up arrow for a tinted one. The binding is set
 * in onCreateView and read with !! afterwards, so the later callbacks depend on that order.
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
import androidx.fragment.app.Fragment
import com.peltatec.commons.utils.DrawableUtils
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.binding.AboutFragmentBinding

class AboutFragment : Fragment() {
    private var binding: AboutFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AboutFragmentBinding.inflate(layoutInflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        binding!!.versionName.text = "1.6.6"
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing removes any items already in the menu, so only the home/up button stays in the
        // bar.
        menu.clear()

        val color = DrawableUtils.getThemeColor(requireActivity(), R.attr.colorOnPrimary)
        val upArrow = DrawableUtils.getTintedDrawable(resources,  R.drawable.ic_arrow_left_vector, color)


        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(upArrow)


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow reports android.R.id.home; it is handled as a back press and consumed by
        // returning true.
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
