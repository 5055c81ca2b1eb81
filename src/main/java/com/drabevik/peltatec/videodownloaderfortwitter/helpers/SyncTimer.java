package com.drabevik.peltatec.videodownloaderfortwitter.helpers;

public final class SyncTimer {

    /**
     * Holds whatever was last set, and 0 before the first setTimestamp call.
     */
    private long timestamp;

    /**
     * Single shared instance, created when the class loads.
     */
    private static final SyncTimer INSTANCE = new SyncTimer();

    private SyncTimer() {
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public static final SyncTimer getInstance() {
        return INSTANCE;
    }
}
