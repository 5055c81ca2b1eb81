package com.drabevik.peltatec.videodownloaderfortwitter.helpers;

import android.text.TextUtils;

import com.drabevik.scrapy.session.AppPreferences;

public final class TokenHolder {
    private static final TokenHolder INSTANCE = new TokenHolder();

    private TokenHolder() {
    }

    /**
     * Logged in means the stored session ID is neither null nor empty; an ID of spaces still
     * counts.
     */
    public static boolean isLoggedIn() {
        String sessionId = AppPreferences.INSTANCE.getSessionId();
        return !TextUtils.isEmpty(sessionId);
    }

    public static final TokenHolder getInstance() {
        return INSTANCE;
    }
}
