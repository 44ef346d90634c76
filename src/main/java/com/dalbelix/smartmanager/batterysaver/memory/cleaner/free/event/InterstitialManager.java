/*
 * Keeps a single interstitial ad in a static field. loadInterstitial creates the ad and starts
 * loading it, getInterstitial hands it to callers, and releaseInterstitial clears it. After a
 * release, getInterstitial returns null until the next load.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

public class InterstitialManager {
    static InterstitialAd interstitial;

    public static void loadInterstitial(Context context) {
        // The ad is built from the application context rather than the caller's context, and each
        // call replaces any ad already held.
        interstitial = new InterstitialAd(context.getApplicationContext());
        interstitial.setAdUnitId(context.getString(R.string.admobInterstitialNew_id));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public static InterstitialAd getInterstitial() {
        return interstitial;
    }

    public static void releaseInterstitial() {
        interstitial = null;
    }
}
