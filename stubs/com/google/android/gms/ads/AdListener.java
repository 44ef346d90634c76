package com.google.android.gms.ads;

/**
 * Stand-in for the ad listener of com.google.android.gms:play-services-ads, which Maven Central
 * does not serve. Written from this app's calls only. Every callback does nothing unless
 * overridden; with this stand-in only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
