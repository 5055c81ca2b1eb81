/*
 * Event object carrying one visibility flag; two events are equal exactly when their flags match,
 * and hashCode and toString derive from that same flag, so equal events hash alike.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.events;

/**
 * 底部操作栏的显示隐藏切换
 */

public final class BottomActionVisibleEvent {
    private boolean visible;

    @Override
    public final boolean equals(java.lang.Object other) {
        // The same reference short-circuits to true; null or any other type falls through to
        // false.
        if (this != other) {
            if (other instanceof BottomActionVisibleEvent) {
                BottomActionVisibleEvent bottomActionVisibleEvent = (BottomActionVisibleEvent) other;
                if (visible == bottomActionVisibleEvent.visible) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return java.lang.Boolean.hashCode(visible);
    }

    @Override
    public final java.lang.String toString() {
        return "BottomActionVisibleEvent(isVisible=" + visible + ")";
    }
}
