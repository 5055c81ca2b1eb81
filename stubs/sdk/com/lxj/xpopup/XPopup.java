// Stand-in for XPopup (com.lxj.xpopup, served only by JitPack): XPopup.Builder, which shows a BottomPopupView.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** The stand-in's popups can't be dragged down; the setting is accepted and has no effect. */
        public Builder enableDrag(boolean enableDrag) {
            return this;
        }

        /** The stand-in always lets a dismissed popup go; the setting is accepted and has no effect. */
        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            return this;
        }

        public BottomPopupView asCustom(BottomPopupView popupView) {
            popupView.setDismissOnTouchOutside(dismissOnTouchOutside);
            return popupView;
        }
    }
}
