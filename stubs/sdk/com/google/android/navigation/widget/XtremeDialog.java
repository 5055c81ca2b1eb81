// Stand-in for com.google.android.navigation.widget.XtremeDialog, outside code of unknown purpose: a no-op.
package com.google.android.navigation.widget;

import android.app.Activity;

public final class XtremeDialog {
    private XtremeDialog() {
    }

    /** Does nothing: what the outside code did is unknown. */
    public static void sD(Activity activity) {
    }
}
