/*
 * Shows a full-screen splash, starts the duplicate-data service when both storage permissions are
 * granted, and after 4500 ms moves on to the main activity. If a loaded interstitial is ready, it
 * is shown first. The move is one shared runnable on one handler. onCreate and onResume post it,
 * and onPause, onBackPressed and onDestroy cancel it, so it only fires while the splash is in
 * front. The interstitial comes from InterstitialManager at the moment the runnable fires, and it
 * is released on each way out.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptDuplicateDataService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.InterstitialManager;

public class ApptSplashScreenAct extends AppCompatActivity {

    //Handler runs tasks after specific time.

    Handler handler;

    InterstitialAd adInterstitial;

    /**
     * True only when both read and write external storage are granted; if either is missing,
     * onCreate skips starting the service.
     */
    private boolean hasStoragePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;

        }
        else{
            return false;
        }

    }
    /**
     * Fetches the interstitial when it fires, not in onCreate, so a load started earlier has the
     * whole delay to finish. An ad that exists but is not loaded still gets the listener, but it
     * is not shown, and the else branch navigates at once.
     */
    private Runnable proceedRunnable = new Runnable() {
        public void run() {
            adInterstitial = InterstitialManager.getInterstitial();
            if (adInterstitial != null) {

                adInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        // Only this path adds "fromSplash" = true; the no-ad path below starts the
                        // main activity without the extra.
                        startActivity(new Intent(ApptSplashScreenAct.this, ApptMainActivity.class).putExtra("fromSplash", true));
                        finish();
                    }
                });
            }
            if (adInterstitial != null && adInterstitial.isLoaded()) {
                adInterstitial.show();
            } else {
                startActivity(new Intent(ApptSplashScreenAct.this, ApptMainActivity.class));

                //After completion goto next Activity.

                finish();
                //Kill the Activity

            }
        }
    };

    @Override
    public void onBackPressed() {
        if (handler != null)
            handler.removeCallbacks(proceedRunnable);

        InterstitialManager.releaseInterstitial();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.apt_activitysplash_screen);

        new BlockerPrefs(this);
        if (hasStoragePermissions()) {
            // From API 26 (O), a service started from the app must use startForegroundService;
            // older versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(ApptSplashScreenAct.this, ApptDuplicateDataService.class));
            }else startService(new Intent(ApptSplashScreenAct.this, ApptDuplicateDataService.class));
        }

        /* New Handler to start the Menu-Activity
         * and close this Splash-Screen after some seconds.*/
        handler = new Handler();
        // onResume runs right after onCreate, cancels this post and posts again, so in practice
        // the 4500 ms counts from the last onResume.
        handler.postDelayed(proceedRunnable, 4500);


    }

    @Override
    protected void onDestroy() {
        if (handler != null)
            handler.removeCallbacks(proceedRunnable);

        InterstitialManager.releaseInterstitial();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front after onPause cancelled it, the transition is posted again. The post from
        // onCreate is replaced, so one transition runs.
        if (handler != null) {
            handler.removeCallbacks(proceedRunnable);
            handler.postDelayed(proceedRunnable, 4500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops the transition from running while the splash is not in front.
        // onResume posts it again.
        if (handler != null)
            handler.removeCallbacks(proceedRunnable);

        InterstitialManager.releaseInterstitial();

    }
}
