/*
 * Binds the video controller layout: a RelativeLayout root with current time and duration labels,
 * previous and next buttons, a MySeekBar and a play/pause toggle. bind checks six ids in a fixed
 * nested order and throws a NullPointerException naming the first absent one. The root is cast
 * once and stored in both rootView and controlsContainer.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.drabevik.peltatec.videodownloaderfortwitter.R;
import com.drabevik.peltatec.videodownloaderfortwitter.widget.MySeekBar;

public final class VideoControllerBinding {

    public final RelativeLayout controlsContainer;

    public final TextView currTime;

    public final TextView duration;

    public final ImageView nextFile;

    public final ImageView prevFile;

    /**
     * Same object as controlsContainer, the view passed to bind.
     */
    private final RelativeLayout rootView;

    public final MySeekBar seekBar;

    public final ImageView togglePlayPause;

    private VideoControllerBinding(RelativeLayout relativeLayout, TextView textView, TextView textView2, ImageView imageView, ImageView imageView2, MySeekBar mySeekBar, RelativeLayout relativeLayout2, ImageView imageView3) {
        this.rootView = relativeLayout;
        this.currTime = textView;
        this.duration = textView2;
        // imageView holds video_next_file and imageView2 holds video_prev_file; bind passes them
        // in that order.
        this.nextFile = imageView;
        this.prevFile = imageView2;
        this.seekBar = mySeekBar;
        this.controlsContainer = relativeLayout2;
        this.togglePlayPause = imageView3;
    }

    public static VideoControllerBinding bind(View view) {
        // i tracks the id under lookup; if video_seekbar is absent, i equals R.id.video_seekbar at
        // the throw.
        int i = R.id.video_curr_time;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.video_curr_time);
        if (textView != null) {
            i = R.id.video_duration;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.video_duration);
            if (textView2 != null) {
                i = R.id.video_next_file;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.video_next_file);
                if (imageView != null) {
                    i = R.id.video_prev_file;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.video_prev_file);
                    if (imageView2 != null) {
                        i = R.id.video_seekbar;
                        MySeekBar mySeekBar = (MySeekBar) ViewBindings.findChildViewById(view, R.id.video_seekbar);
                        if (mySeekBar != null) {
                            // The cast happens after the seek bar is found and before the toggle
                            // lookup, so a wrong root type surfaces only if the first five
                            // children exist.
                            RelativeLayout relativeLayout = (RelativeLayout) view;
                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.video_toggle_play_pause);
                            if (imageView3 != null) {
                                return new VideoControllerBinding(relativeLayout, textView, textView2, imageView, imageView2, mySeekBar, relativeLayout, imageView3);
                            }
                            // Set only after video_toggle_play_pause returns null, giving the same
                            // message as setting it beforehand.
                            i = R.id.video_toggle_play_pause;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
