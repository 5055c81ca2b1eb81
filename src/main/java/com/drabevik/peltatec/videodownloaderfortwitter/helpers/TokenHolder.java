/*
 * Answers whether a user session exists by reading the stored session id from AppPreferences on
 * each call, so no login state is cached here; the single instance from getInstance() carries no
 * state.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers;

import android.text.TextUtils;

import com.drabevik.scrapy.session.AppPreferences;

@kotlin.Metadata
public final class TokenHolder {
    public static final TokenHolderCompanion Companion = new TokenHolderCompanion((byte) 0);
    private static final TokenHolder INSTANCE = new TokenHolder();

    @kotlin.Metadata
    public static final class TokenHolderCompanion {
        private TokenHolderCompanion() {
        }

        public TokenHolderCompanion(byte b) {
            this();
        }
    }

    private TokenHolder() {
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either counts as logged out; any other string
     * counts as logged in.
     */
    public static boolean isLoggedIn() {
        String sessionId = AppPreferences.INSTANCE.getSessionId();
        return !TextUtils.isEmpty(sessionId);
    }

    public static final TokenHolder getInstance() {
        return INSTANCE;
    }
}
