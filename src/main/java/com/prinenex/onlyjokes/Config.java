/*
 * Wraps the default SharedPreferences in typed getters and setters for the theme, accent, auto
 * volume, PRO flags, installed version and a one-day discount offer. Each with() call builds a new
 * Config on the application context, so a Config holds no state of its own and every instance sees
 * the same values. Setters use apply(), which updates the in-memory store at once and writes to
 * disk later, so a read right after a set already sees the new value. The offer is tracked by a
 * start time, where 0 means not started, and a can-activate flag that defaults to true until it is
 * cleared.
 */
package com.prinenex.onlyjokes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in the default SharedPreferences, the same store that the
 * settings screen writes.
 */
public class Config {

    private static final String DARK_THEME = "dark_theme_pref";
    private static final String AUTO_VOLUME = "auto_volume_pref";
    private static final String LOCALE = "locale_pref";
    private static final String PRO_USER = "pro_user";
    private static final String PRO_PROMO_USER = "pro_promo_user";
    private static final String INSTALLED_VERSION = "installed_version";
    private static final String OFFER_START = "one_time_offer_start";
    private static final String OFFER_CAN_ACTIVATE = "one_time_offer_can_activate";
    /**
     * One day: 24 * 60 * 60 = 86,400 seconds, times 1000L gives 86,400,000 ms as a long.
     */
    private static final long OFFER_LENGTH_MILLIS = 24 * 60 * 60 * 1000L;

    private final SharedPreferences prefs;

    public static Config with(Context context) {
        return new Config(context);
    }

    private Config(Context context) {
        // The application context keeps a Config from holding on to an activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getDarkThemePref() {
        return prefs.getBoolean(DARK_THEME, false);
    }

    public void setDarkThemePref(boolean enabled) {
        prefs.edit().putBoolean(DARK_THEME, enabled).apply();
    }

    public boolean isProUser() {
        return prefs.getBoolean(PRO_USER, false);
    }

    public void setProUser(boolean isPro) {
        prefs.edit().putBoolean(PRO_USER, isPro).apply();
    }

    public void setProPromoUser(boolean isProPromo) {
        prefs.edit().putBoolean(PRO_PROMO_USER, isProPromo).apply();
    }

    public boolean getAutoVolumePref() {
        return prefs.getBoolean(AUTO_VOLUME, false);
    }

    /**
     * "1" is UK; anything else is US.
     */
    public String getLocalePref() {
        return prefs.getString(LOCALE, "0");
    }

    /**
     * 0 when no version has been recorded yet.
     */
    public int getInstalledVersion() {
        return prefs.getInt(INSTALLED_VERSION, 0);
    }

    public void setInstalledVersion(int versionCode) {
        prefs.edit().putInt(INSTALLED_VERSION, versionCode).apply();
    }

    /**
     * A user who never saw the offer is eligible, because the flag defaults to true; being PRO or
     * calling setCanActivateOneTimeOfferFalse ends eligibility.
     */
    public boolean isElegibleToDiscount() {
        return !isProUser() && prefs.getBoolean(OFFER_CAN_ACTIVATE, true);
    }

    /**
     * Only the first call stores the start time, so a countdown shown again goes on from there.
     */
    public void activateOneTimeOffer() {
        if (prefs.getLong(OFFER_START, 0) == 0) {
            prefs.edit().putLong(OFFER_START, System.currentTimeMillis()).apply();
        }
    }

    public long getRemainingTimeInMillis() {
        // If the offer started at T, one hour later this gives 86,400,000 - 3,600,000 =
        // 82,800,000. Before activation the start is 0, so the result is far below zero.
        return prefs.getLong(OFFER_START, 0) + OFFER_LENGTH_MILLIS - System.currentTimeMillis();
    }

    public void setCanActivateOneTimeOfferFalse() {
        prefs.edit().putBoolean(OFFER_CAN_ACTIVATE, false).apply();
    }

    public boolean isOneTimeOfferActive() {
        // All three must hold: the offer has started, it has not been cancelled, and it is less
        // than a day old.
        return prefs.getLong(OFFER_START, 0) != 0
                && prefs.getBoolean(OFFER_CAN_ACTIVATE, true)
                && getRemainingTimeInMillis() > 0;
    }
}
