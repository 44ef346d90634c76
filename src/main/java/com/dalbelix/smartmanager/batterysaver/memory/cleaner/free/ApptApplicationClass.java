/*
 * Configures the app process: Audience Network ads are initialized and the default Calligraphy
 * font is registered, but nothing is set up inside the ad library's own process.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApptApplicationClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The ad library can run in a separate process, where initializing ads and fonts again is
        // skipped.
        if (AudienceNetworkAds.isInAdsProcess(this)) {

        } else {
            AudienceNetworkAds.initialize(this);

            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("font/josefinsans_regular.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .disableCustomViewInflation()
                    .build());
        }



    }
}
