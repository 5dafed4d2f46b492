/*
 * Mutable static fields that screens and helpers read and write. MyApplication fills isPro from
 * Config at start, and nothing here outlives the process.
 */
package com.prinenex.onlyjokes;

/**
 * State shared by the screens for the life of the process.
 */
public class Variables {
    public static boolean isPro = false;
    /**
     * The interstitial is built and loaded only while this is true.
     */
    public static boolean showInterstitial = true;
    public static int interstitialCooldown = 18;
    public static boolean sNightModeEnabled = false;
    public static boolean sAutoVolume = false;
    /**
     * "US" or "UK".
     */
    public static String sTtsLocale = "US";
    /**
     * Empty until the inventory gives a price.
     */
    public static String buyProPrice = "";
    public static String buyProHalfPrice = "";
    public static int textSizea = 18;
}
