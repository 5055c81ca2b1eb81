/*
 * Subclasses WebView without adding behavior, handing each of the three standard view constructors
 * straight to the matching WebView constructor.
 */
package com.drabevik.scrapy.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView subclass providing the standard view constructors.
 */
public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(context);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a default style attribute alongside the XML attributes, and passes both to WebView
     * unchanged.
     */
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
