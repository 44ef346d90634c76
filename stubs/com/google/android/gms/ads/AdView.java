package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the banner view of com.google.android.gms:play-services-ads, which Maven Central
 * does not serve. Written from this app's calls only: an empty frame that never has an ad, loading
 * as the interstitial stand-in does. It reads no attributes of its own.
 */
public class AdView extends FrameLayout {
    private final InterstitialAd ad;

    /**
     * The library's AdView reads adSize and adUnitId from XML; this one ignores them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ad = new InterstitialAd(context);
    }

    public void setAdListener(AdListener listener) {
        ad.setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        ad.loadAd(request);
    }

    /**
     * Drops the listener, so a failure still pending is not reported.
     */
    public void destroy() {
        ad.setAdListener(null);
    }
}
