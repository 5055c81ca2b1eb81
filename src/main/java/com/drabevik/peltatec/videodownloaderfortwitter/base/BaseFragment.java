/*
 * Fragment base whose onStart only forwards to the AndroidX implementation.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.base;

public class BaseFragment extends androidx.fragment.app.Fragment {

    @Override
    public void onStart() {
        super.onStart();
    }
}
