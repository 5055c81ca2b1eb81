// Stand-in for XPopup (com.lxj.xpopup, served only by JitPack): XPopupUtils, the app window's height.
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {
    private XPopupUtils() {
    }

    /** Height in px of the app's display area. */
    public static int getAppHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
