/*
 * Serves as the entry gate and starts the interstitial load as early as possible so the splash can
 * show it later. When the privacy flag is already stored, it initializes mobile ads and forwards
 * straight to the splash without showing any layout. Otherwise it shows the terms screen.
 * Accepting stores the flag plus default settings, then initializes ads and forwards. The privacy
 * text opens the policy link only when a network is connected.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.InterstitialManager;

public class ApptTermsConditions extends AppCompatActivity {

    TextView acceptButton, privacyPolicyText;


    BlockerPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new BlockerPrefs(this);

        // Called before the branch, so both the fast path and the accept path begin loading the ad
        // that the splash fetches after its delay.
        InterstitialManager.loadInterstitial(this);


        // On this path setContentView is never called, so the activity finishes without drawing
        // anything.
        if (prefs.isPrivacyView()) {
            MobileAds.initialize(this, getResources().getString(R.string.app_Id));
            startActivity(new Intent(this,ApptSplashScreenAct.class));
            finish();
        } else {
            setContentView(R.layout.apt_terms_conditions);
            acceptButton = findViewById(R.id.acceptTerms);
            privacyPolicyText = findViewById(R.id.privacyPolicyText);

            privacyPolicyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isNetworkConnected()) {
                            // An ACTION_VIEW on the link; if no app can handle it, the catch below
                            // absorbs the exception.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link)));
                            startActivity(i);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }

                    } catch (ActivityNotFoundException ex) {
                        // Only logged; the user gets no feedback when no viewer is installed.
                        ex.printStackTrace();
                    }
                }
            });
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileAds.initialize(ApptTermsConditions.this, getResources().getString(R.string.app_Id));

                    // Once this is stored, every later launch takes the fast path at the top of
                    // onCreate.
                    prefs.setPrivacyView(true);

                    // First-run defaults: notifications, the junk, memory and temperature
                    // reminders on, and temperature in "f".
                    prefs.setNotiToggle(true);

                    prefs.setJunkReminder(true);
                    prefs.setMemoryReminder(true);
                    prefs.setTempReminder(true);

                    prefs.setTempUnit("f");

                    startActivity(new Intent(ApptTermsConditions.this, ApptSplashScreenAct.class));
                    finish();
                }
            });
        }
    }

    /**
     * False when the connectivity service is unavailable, there is no active network, or that
     * network is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;

        return networkInfo != null && networkInfo.isConnected();
    }
}
