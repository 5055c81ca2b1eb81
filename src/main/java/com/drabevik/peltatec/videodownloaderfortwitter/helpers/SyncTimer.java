/*
 * Keeps one shared long timestamp in a single eagerly created instance reached through
 * getInstance(); a value stored by any caller's setTimestamp is what every later getTimestamp
 * returns, and it reads 0 until first set.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers;

@kotlin.Metadata
public final class SyncTimer {

    private long timestamp;

    public static final SyncTimerCompanion Companion = new SyncTimerCompanion((byte) 0);
    private static final SyncTimer INSTANCE = new SyncTimer();

    @kotlin.Metadata
    public static final class SyncTimerCompanion {
        private SyncTimerCompanion() {
        }

        public SyncTimerCompanion(byte b) {
            this();
        }
    }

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
