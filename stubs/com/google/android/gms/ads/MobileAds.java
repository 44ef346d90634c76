package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK entry point of com.google.android.gms:play-services-ads, which Maven
 * Central does not serve. Written from this app's calls only: there is no ad service behind it.
 */
public class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing and keeps nothing; no ad is ever served.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
