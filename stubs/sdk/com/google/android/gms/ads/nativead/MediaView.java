// Stand-in for Google Mobile Ads (play-services-ads, not served here): MediaView, a plain FrameLayout so layouts inflate.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No media is shown: no native ad ever loads here. */
    public void setMediaContent(MediaContent mediaContent) {
    }
}
