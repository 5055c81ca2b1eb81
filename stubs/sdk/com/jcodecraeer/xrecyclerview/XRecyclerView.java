// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served here): a RecyclerView without pull-to-refresh.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {
    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in has no pull-to-refresh header: nothing to turn on or off. */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    /** The stand-in has no load-more footer: nothing to turn on or off. */
    public void setLoadingMoreEnabled(boolean enabled) {
    }
}
