/*
 * Immutable event carrying whether the network is available, fixed once at construction. Equality,
 * hashing and toString depend only on that flag, so two events built with the same value are
 * interchangeable in comparisons and as map keys.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.events;

public final class NetworkChangeEvent {
    private final boolean available;

    public NetworkChangeEvent(boolean available) {
        this.available = available;
    }

    /**
     * @return 返回网络的状态
     */
    public final boolean getAvailable() {
        return available;
    }

    @Override
    public final boolean equals(java.lang.Object other) {
        // A null argument fails the instanceof test and returns false.
        if (this != other) {
            if (other instanceof NetworkChangeEvent) {
                NetworkChangeEvent networkChangeEvent = (NetworkChangeEvent) other;
                if (available == networkChangeEvent.available) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return java.lang.Boolean.hashCode(available);
    }

    @Override
    public final java.lang.String toString() {
        return "NetworkChangeEvent(available=" + available + ")";
    }
}
