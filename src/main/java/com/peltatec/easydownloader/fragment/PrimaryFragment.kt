/*
 * An empty Fragment shell. Both overrides only defer to the base class, so it adds no behaviour of
 * its own.
 */
package com.peltatec.easydownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class PrimaryFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Fragment inflates a view here only when a layout id was given to its constructor. This
        // class uses the no-argument constructor, so this returns null.
        return super.onCreateView(inflater, container, savedInstanceState)

    }

}
