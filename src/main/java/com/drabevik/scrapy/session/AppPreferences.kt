/*
 * Keeps settings and session values in one private SharedPreferences file named app_preferences,
 * reached through the application instance. Getters fall back to fixed defaults for keys never
 * written. Setters write with apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.drabevik.scrapy.session

import android.content.Context
import android.content.SharedPreferences
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication

/**
 * The app's stored settings and session values (SharedPreferences of the application).
 */
object AppPreferences {
    /**
     * A fixed browser string returned by getUserAgent and never stored in the preferences.
     */
    private const val USER_AGENT =
        "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"

    /**
     * Looked up on each access, so MainApplication.getInstance must be non-null before any call,
     * or the !! throws NullPointerException.
     */
    private val prefs: SharedPreferences
        get() = MainApplication.getInstance()!!.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getUserAgent(): String = USER_AGENT

    /**
     * The Cookie header value of the logged-in session, "" when logged out.
     */
    fun getSessionId(): String = prefs.getString("session_id", null) ?: ""

    fun setSessionId(sessionId: String) = prefs.edit().putString("session_id", sessionId).apply()

    /**
     * Missing strings come back as "" here, unlike getPassword and getLanguage, which return null.
     */
    fun getCsrfToken(): String = prefs.getString("csrf_token", null) ?: ""

    fun getLoginTime(): Long = prefs.getLong("login_time", 0L)

    fun isVip(): Boolean = prefs.getBoolean("vip", false)

    /**
     * setVip and clearVip write true and false under one key, so isVip reports whichever ran last.
     */
    fun setVip() = prefs.edit().putBoolean("vip", true).apply()

    fun clearVip() = prefs.edit().putBoolean("vip", false).apply()

    /**
     * 0 = light, 1 = dark, 2 = follow system
     */
    fun getDarkMode(): Int = prefs.getInt("dark_mode", 2)

    /**
     * Stores any Int as given. getDarkMode returns 2 until one is stored.
     */
    fun setDarkMode(darkMode: Int) = prefs.edit().putInt("dark_mode", darkMode).apply()

    /**
     * The private folder's lock pattern, null until one is set.
     */
    fun getPassword(): String? = prefs.getString("password", null)

    fun setPassword(password: String) = prefs.edit().putString("password", password).apply()

    fun isPrivacyDialogShown(): Boolean = prefs.getBoolean("privacy_dialog_shown", false)

    fun setPrivacyDialogShown() = prefs.edit().putBoolean("privacy_dialog_shown", true).apply()

    fun isHidePrivateFolder(): Boolean = prefs.getBoolean("hide_private_folder", false)

    fun setHidePrivateFolder(hide: Boolean) = prefs.edit().putBoolean("hide_private_folder", hide).apply()

    fun getLanguage(): String? = prefs.getString("language", null)

    fun setLanguage(language: String) = prefs.edit().putString("language", language).apply()

    /**
     * When the paywall was last shown.
     */
    fun getPremiumTime(): Long = prefs.getLong("premium_time", 0L)

    fun setPremiumTime(time: Long) = prefs.edit().putLong("premium_time", time).apply()

    fun isRated(): Boolean = prefs.getBoolean("rated", false)

    fun setRated() = prefs.edit().putBoolean("rated", true).apply()

    /**
     * Defaults to true, so a fresh install reports a first open until setFirstOpenDone runs.
     */
    fun isFirstOpen(): Boolean = prefs.getBoolean("first_open", true)

    fun setFirstOpenDone() = prefs.edit().putBoolean("first_open", false).apply()

    fun getProfileRedDots(): Boolean = prefs.getBoolean("profile_red_dots", false)

    fun getDownloadCount(): Int = prefs.getInt("download_count", 0)

    /**
     * Stores the count as given. 0 is returned until one is written.
     */
    fun setDownloadCount(count: Int) = prefs.edit().putInt("download_count", count).apply()
}
