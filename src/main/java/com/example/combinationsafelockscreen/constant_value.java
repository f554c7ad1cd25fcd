/*
 * Holds the ad ids that MainActivity reads, as static fields, when it loads its Facebook and AdMob
 * banner, native and interstitial ads.
 */
package com.example.combinationsafelockscreen;

public class constant_value {
    public static  String bnr_fb="YOUR_FB_BANNER_PLACEMENT_ID";
    public static  String int_fb="YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static  String native_bnr_fb="YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";

    public static String bnr_admob="YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static String int_admob="YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";



}
