/*
 * Abstract base whose subclasses implement fetch; the static cache map is shared by every subclass
 * and is reached through getCache.
 */
package com.peltatec.commons.source;

import java.util.HashMap;


public abstract class DownloadSourceBase {
    public static final Companion companion;
    private static final HashMap<String, Integer> cache;

    public abstract void fetch(String url);

    static {
        companion = new Companion((byte) 0);
        cache = new HashMap();
    }

    public final HashMap<String, Integer> getCache() {
        return cache;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
