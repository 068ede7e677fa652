package com.garnoro.gps.radar;

/**
 * Values shared by the screens: the ad unit, the in-app product, the Roboto font asset, and whether
 * the compass screen was reached from the first screen.
 */
public class eu_consent_Helper {

    // AdMob's published test interstitial unit.
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";

    public static String remove_ads_sku = "remove_ads";

    public static String roboto_font_path = "Roboto-Regular.ttf";

    // The first screen, which is not part of this code, sets it.
    public static boolean is_come_from_first = false;
}
