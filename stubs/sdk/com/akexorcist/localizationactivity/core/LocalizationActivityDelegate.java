// Stand-in for Localization (com.akexorcist:localization, not served here): LocalizationActivityDelegate.
package com.akexorcist.localizationactivity.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the language the user chose (stored in shared preferences) and applies it to the activity's contexts and
 * resources. Without a stored choice everything stays in the system locale.
 */
public class LocalizationActivityDelegate {
    private static final String PREFS = "localization_activity";
    private static final String KEY_LANGUAGE = "language";
    private final Activity activity;
    private final List<OnLocaleChangedListener> listeners = new ArrayList<>();
    private Locale createdLocale;

    public LocalizationActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void addOnLocaleChangedListener(OnLocaleChangedListener listener) {
        listeners.add(listener);
    }

    /** Notes the language the activity is created in. */
    public void onCreate() {
        createdLocale = currentLocale(activity);
    }

    /** Recreates the activity when the language changed while it was not in front. */
    public void onResume(Context context) {
        if (createdLocale != null && !createdLocale.equals(currentLocale(context))) {
            activity.recreate();
        }
    }

    public void setLanguage(Context context, String language) {
        setLanguage(context, new Locale(language));
    }

    /** Stores the locale, applies it to the context's configuration and recreates the activity in it. */
    public void setLanguage(Context context, Locale locale) {
        if (locale.equals(currentLocale(context))) return;
        for (OnLocaleChangedListener l : listeners) l.onBeforeLocaleChanged();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        createdLocale = locale;
        activity.recreate();
        for (OnLocaleChangedListener l : listeners) l.onAfterLocaleChanged();
    }

    public Context attachBaseContext(Context newBase) {
        Locale locale = storedLocale(newBase);
        if (locale == null) return newBase;
        Locale.setDefault(locale);
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.setLocale(locale);
        return newBase.createConfigurationContext(config);
    }

    public Context getApplicationContext(Context applicationContext) {
        Locale locale = storedLocale(applicationContext);
        if (locale != null) apply(applicationContext.getResources(), locale);
        return applicationContext;
    }

    /** The activity's resources come from attachBaseContext's context, which already has the locale. */
    public Resources getResources(Resources resources) {
        return resources;
    }

    private static Locale storedLocale(Context context) {
        String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    private static Locale currentLocale(Context context) {
        Locale stored = storedLocale(context);
        return stored != null ? stored : Locale.getDefault();
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        if (locale.equals(config.getLocales().get(0))) return;
        config = new Configuration(config);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
