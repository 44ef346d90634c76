package com.google.android.gms.ads;

/**
 * Stand-in for the ad request of com.google.android.gms:play-services-ads, which Maven Central
 * does not serve. Written from this app's calls only: a request carries no options.
 */
public class AdRequest {

    /**
     * Error code passed to AdListener.onAdFailedToLoad: no ad to show.
     */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Unlike the library's Builder, this one has only build.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
