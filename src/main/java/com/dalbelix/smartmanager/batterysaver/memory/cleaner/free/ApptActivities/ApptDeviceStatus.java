/*
 * Shows a device-status screen with the battery temperature, RAM use and a bottom tab bar, and it
 * starts the cool-down and storage-clean flows once the needed permissions are granted. The
 * battery receiver is registered in onResume and removed in onPause, and it recolours the bars and
 * rewrites two temperature labels on each broadcast. The cool-down and storage buttons set a mode
 * flag, then either show the permission dialog or post two Runnables that poll every 500 ms for
 * overlay and accessibility access. When accessibility turns on, accessibilityChecker reads the
 * mode flag to pick the next screen and then clears the flags. A native ad is requested in
 * onCreate, filled into its container when it loads, and destroyed in onDestroy.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptAccessibilityService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptGuideService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.AppPreferences;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApptDeviceStatus extends AppCompatActivity {

    TextView toolbarHeading;
    ImageView drawerIcon;
    SharedPreferences prefs;
    ScrollView scrollView;
    RoundCornerProgressBar tempProgress;
    RoundCornerProgressBar ramProgress;
    RoundCornerProgressBar storageProgress;
    /**
     * tempText and tempBoostText always receive the same string from batteryReceiver, so any
     * change to the label format has to be made in both setText calls of each branch.
     */
    TextView tempBoostText,ramDataText, tempText, coolDownButton ,ramBoosterButton, storageCleanButton;
    private LinearLayout advanceLayout,homeLayout, statusLayout, nativeAdView,settingLayout;
    /**
     * The ad currently being loaded; onAdLoaded compares the callback's ad against this reference
     * before binding it, and onDestroy releases it.
     */
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    /**
     * Written by the cool-down and storage-clean buttons and read later by accessibilityChecker.
     * Only coolDownMode picks the route; when it is false the storage path runs. Both are reset
     * once that checker has launched its screens.
     */
    boolean coolDownMode,storageCleanMode;
    /**
     * Created on the main thread in onCreate, so the posted checkers run on the UI thread, where
     * they may start activities. onDestroy and the dialog button remove their pending callbacks.
     */
    Handler accessibilityHandler, overlayHandler;
    /**
     * Rebuilt on every showPermissionDialog call. onResume and onBackPressed act on it only while
     * it is showing, which also keeps them from touching accessRadio and floatRadio before the
     * dialog exists.
     */
    AlertDialog permissionDialog;
    BlockerPrefs settingsHelper;
    /**
     * Status icons inside the permission dialog, assigned each time showPermissionDialog inflates
     * its layout. They are set to the on or off drawable from the current grant state.
     */
    ImageView accessRadio,floatRadio;
    /**
     * Passed to startActivityForResult for the overlay settings screen. The grant itself is
     * detected by overlayChecker polling rather than by a result callback.
     */
    int overlayRequestCode = 2525;
    /**
     * These flags keep each poller re-posting itself every 500 ms. accessibilityChecker clears the
     * first once access is found. overlayChecker clears the second once overlay permission is
     * seen.
     */
    boolean waitingForAccessibility = false;
    boolean waitingForOverlay = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping must happen here, before any view is inflated, so that the Calligraphy font
        // handling applies to every view this activity creates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering this receiver in onResume
     * delivers the current battery state right away. It is delivered again whenever the battery
     * state changes while the screen is resumed.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // The -1 starting values are never shown, because onReceive overwrites both fields before
        // it reads them.
        int celsius = -1;
        int fahrenheit = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so integer division truncates to
            // whole degrees: 345 becomes 34. A missing extra defaults to 0, which shows as 0°C or
            // 32°F.
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            celsius = temp/10;
            // Worked example: 34°C becomes (int)(9*34/5 + 32) = (int)93.2 = 93°F.
            fahrenheit = celsiusToFahrenheit(celsius);

            // Unit choice: "f" shows Fahrenheit with a red limit of 104. "c" shows Celsius with a
            // limit of 40. Any other value, including null, falls through to the Fahrenheit
            // branch. 40°C converts to exactly 104°F, so all branches turn red at the same whole
            // Celsius reading, and 39°C (102°F) stays green.
            if (settingsHelper.getTempUnit() != null && settingsHelper.getTempUnit().equals("f")) {
                if (fahrenheit >= 104){
                    tempProgress.setProgressColor(getResources().getColor(R.color.red));
                    // The storage bar takes the same temperature-based colour as the temperature
                    // bar in every branch.
                    storageProgress.setProgressColor(getResources().getColor(R.color.red));
                }else {
                    tempProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                    storageProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                }
                tempText.setText("Battery:" + fahrenheit + "\u00b0F");
                tempBoostText.setText("Battery:" + fahrenheit + "\u00b0F");
            } else if (settingsHelper.getTempUnit() != null && settingsHelper.getTempUnit().equals("c")) {
                if (celsius >= 40){
                    tempProgress.setProgressColor(getResources().getColor(R.color.red));
                    storageProgress.setProgressColor(getResources().getColor(R.color.red));
                }else {
                    tempProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                    storageProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                }
                tempText.setText("Battery:" + celsius + "\u00b0C");
                tempBoostText.setText("Battery:" + celsius + "\u00b0C");
            } else {
                // Default branch for an unset or unrecognised unit; it is identical to the "f"
                // branch.
                if (fahrenheit >= 104){
                    tempProgress.setProgressColor(getResources().getColor(R.color.red));
                    storageProgress.setProgressColor(getResources().getColor(R.color.red));
                }else {
                    tempProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                    storageProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                }
                tempText.setText("Battery:" + fahrenheit + "\u00b0F");
                tempBoostText.setText("Battery:" + fahrenheit + "\u00b0F");
            }
        }
    };

    /**
     * Requires API 23 because canDrawOverlays and the overlay settings action exist only from
     * there. Every caller reaches this method only on M or later. When permission is already
     * granted it opens nothing, and the overlayChecker posted next by the caller sees the grant on
     * its first run.
     */
    @TargetApi(23)
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(myIntent, overlayRequestCode);
        }
    }

    /**
     * Takes a float so that 9 * celsius / 5 is not cut by integer division before 32 is added. The
     * cast truncates toward zero: -1°C gives 30.2, which becomes 30.
     */
    private int celsiusToFahrenheit(float celsius) {
        return (int) ((9 * celsius / 5) + 32);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open permission dialog. Otherwise it returns to the main screen
        // with FLAG_ACTIVITY_CLEAR_TOP and finishes, the same way the home tab does.
        if(permissionDialog !=null && permissionDialog.isShowing()){
            permissionDialog.dismiss();
        }else {
            Intent intent = new Intent(this, ApptMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    /**
     * Both StatFs values are held in longs before multiplying, so the product cannot overflow int.
     * For example, 4096-byte blocks times 5,000,000 blocks is about 20 GB. "Available" counts
     * blocks usable by apps, on the data partition.
     */
    private long getAvailableStorageBytes() {
        StatFs localStatFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = localStatFs.getBlockSize();
        long availableBlocks = localStatFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Same calculation as getAvailableStorageBytes, but uses the total block count of the data
     * partition.
     */
    private long getTotalStorageBytes() {
        StatFs localStatFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = localStatFs.getBlockSize();
        long totalBlocks = localStatFs.getBlockCount();
        return totalBlocks * blockSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.apt_actdevice_status);
        settingsHelper = new BlockerPrefs(this);
        prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);
        prefs.edit();

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");

        // Both handlers bind to the main looper here, before any click listener can post the
        // checkers to them.
        accessibilityHandler = new Handler();
        overlayHandler = new Handler();
        // The ad loads asynchronously. onAdLoaded looks up its own views, so requesting the ad
        // before the findViewById calls below is harmless.
        loadNativeAd();

        tempProgress = findViewById(R.id.tempProgress);
        ramProgress = findViewById(R.id.ramProgress);
        storageProgress = findViewById(R.id.storageProgress);
        toolbarHeading = findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(typeface);
        scrollView = findViewById(R.id.scrollActive);
        tempText = findViewById(R.id.tempId);
        tempBoostText = findViewById(R.id.tempIdBoost);
        // Placeholder text only. The first battery broadcast, delivered when onResume registers
        // the receiver, replaces it.
        tempText.setText("Battery 104\u00b0F");
        tempBoostText.setText("Battery 104\u00b0F");
        homeLayout = findViewById(R.id.homeLin);
        advanceLayout = findViewById(R.id.advanceLin);
        statusLayout = findViewById(R.id.statusLin);
        settingLayout = findViewById(R.id.settingLin);
        ramDataText = findViewById(R.id.ramData);
        coolDownButton = findViewById(R.id.coolDown);
        ramBoosterButton = findViewById(R.id.ramBooster);
        storageCleanButton = findViewById(R.id.storageClean);


        // Tab bar: each tab paints itself yellow and the other three with the card colour. Home,
        // advance and settings then leave this screen with finish(). The status tab only
        // recolours, since it is the current screen.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptDeviceStatus.this, ApptMainActivity.class);
                // CLEAR_TOP brings an existing main activity back to the top and drops whatever is
                // stacked above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

            }
        });

        advanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptDeviceStatus.this, ApptAdvanceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                Intent intent = new Intent(ApptDeviceStatus.this, ApptAppSetting.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });

        coolDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is set before any check because accessibilityChecker may run much
                // later, after a settings round trip, and decides from coolDownMode which screen
                // to open.
                coolDownMode = true;
                storageCleanMode = false;
                try {
                    waitingForAccessibility = true;
                    // Both flags are raised so that every checker posted below keeps polling until
                    // its permission appears.
                    waitingForOverlay = true;
                    // Three API paths. On O and later the dialog appears only when accessibility
                    // is off; otherwise the overlay request and both pollers start. On M to N_MR1
                    // the pollers start only when both grants are present. Below M the
                    // accessibility settings open directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean enabled = ApptAccessibilityService.isAccessibilityEnabled(getBaseContext());
                            if (!enabled) {
                                showPermissionDialog();
                            } else {
                                requestOverlayPermission();
                                // 500 ms delay before the first check. Each checker re-posts
                                // itself at the same interval while its waiting flag stays true.
                                overlayHandler.postDelayed(overlayChecker, 500);
                                accessibilityHandler.postDelayed(accessibilityChecker, 500);
                            }
                        } else {
                            boolean enabled2 = ApptAccessibilityService.isAccessibilityEnabled(ApptDeviceStatus.this);
                            // Example: accessibility on but overlay off on an API 24 device shows
                            // the dialog here. The same state on API 26 skips the dialog and goes
                            // straight to the overlay request.
                            if (enabled2 && Settings.canDrawOverlays(ApptDeviceStatus.this)) {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(overlayChecker, 500);
                                accessibilityHandler.postDelayed(accessibilityChecker, 500);
                            } else {
                                showPermissionDialog();
                            }
                        }
                    } else {
                        // The poller is posted before the check, so if accessibility is already
                        // on, accessibilityChecker continues the flow after 500 ms without opening
                        // any settings screen.
                        accessibilityHandler.postDelayed(accessibilityChecker, 500);
                        boolean enabled3 = ApptAccessibilityService.isAccessibilityEnabled(getBaseContext());
                        if (!enabled3) {
                            Log.i("agya", "onCreate: 5.0 cpu...");
                            Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            // No history, and the next call adds FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(settingsIntent);
                            startService(new Intent(getBaseContext(), ApptGuideService.class));
                        }

                    }
                } catch (ActivityNotFoundException e) {
                    // Only a missing settings screen is caught here. The waiting flags stay
                    // raised, so any checker that was already posted keeps polling.
                    Log.i("error", "onClick: error==" + e.toString());
                }
            }
        });
        ramBoosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without finish(), unlike the tabs, so back from the RAM screen returns
                // here.
                Intent intent = new Intent(ApptDeviceStatus.this, ApptAppRam.class);
                startActivity(intent);

            }
        });
        storageCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coolDownMode = false;
                // Same permission flow as the cool-down button. Because coolDownMode is false
                // here, accessibilityChecker takes the branch that sets the service flags and
                // starts ApptAccessibilityService.
                storageCleanMode = true;
                try {
                    waitingForAccessibility = true;
                    waitingForOverlay = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean enabled = ApptAccessibilityService.isAccessibilityEnabled(getBaseContext());
                            if (!enabled) {
                                showPermissionDialog();
                            } else {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(overlayChecker, 500);
                                accessibilityHandler.postDelayed(accessibilityChecker, 500);
                            }
                        } else {
                            boolean enabled2 = ApptAccessibilityService.isAccessibilityEnabled(ApptDeviceStatus.this);
                            if (enabled2 && Settings.canDrawOverlays(ApptDeviceStatus.this)) {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(overlayChecker, 500);
                                accessibilityHandler.postDelayed(accessibilityChecker, 500);
                            } else {
                                showPermissionDialog();
                            }
                        }
                    } else {
                        accessibilityHandler.postDelayed(accessibilityChecker, 500);
                        boolean enabled3 = ApptAccessibilityService.isAccessibilityEnabled(getBaseContext());
                        if (!enabled3) {
                            Log.i("agya", "onCreate: 5.0 cpu...");
                            Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(settingsIntent);
                            startService(new Intent(getBaseContext(), ApptGuideService.class));
                        }

                    }
                } catch (ActivityNotFoundException e) {
                    Log.i("error", "onClick: error==" + e.toString());
                }

            }
        });
        drawerIcon = findViewById(R.id.iv_drawer);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer icon returns to the main screen exactly as the home tab does, without
                // the tab recolouring.
                Intent intent = new Intent(ApptDeviceStatus.this, ApptMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }

        });

    }

    /**
     * If the ActivityManager service is unavailable, the fresh MemoryInfo is returned unfilled and
     * availMem is 0.
     */
    long getAvailableMemory() {
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(outInfo);
        }
        return outInfo.availMem;
    }

    /**
     * Same fallback as getAvailableMemory: without an ActivityManager, totalMem stays 0.
     */
    long getTotalMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo.totalMem;
    }

    @Override
    protected void onDestroy() {
        // Released whether or not access was granted, so a screen left while waiting opens
        // nothing later.
        if (accessibilityHandler != null) {
            accessibilityHandler.removeCallbacks(accessibilityChecker);
        }
        if (overlayHandler != null) {
            overlayHandler.removeCallbacks(overlayChecker);
        }
        if (nativeAd != null) {
            // Releases the ad loaded in loadNativeAd. The null check covers an activity destroyed
            // before onCreate assigned the ad.
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    private void loadNativeAd() {
        // The placement id comes from a string resource. Errors and media downloads are ignored,
        // so the onlineAd block is made visible only after a successful load.
        nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                LinearLayout onlineAd = findViewById(R.id.onlineAd);
                // The ad block is revealed only here, just before it is filled, so no empty ad
                // frame is shown on failure.
                onlineAd.setVisibility(View.VISIBLE);
                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Called only from onAdLoaded with the current ad. Each call inflates a new ad view and
     * appends it to native_ad_container, and it replaces any options view already in the choices
     * container.
     */
    private void bindNativeAd(NativeAd nativeAd) {
        // Unregister previously registered views
        nativeAd.unregisterView();
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Add the Ad view into the ad container.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balanced by the registration in onResume, so the receiver is always registered at this
        // point. Unregistering one that is not registered would throw IllegalArgumentException.
        unregisterReceiver(this.batteryReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume, so the temperature refreshes immediately after returning
        // from a settings screen.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // coolDownMode is kept: a pending accessibilityChecker run, after the user comes back from
        // granting access, still takes the path of the button that was tapped.
        try {
            // Used RAM is total minus available, shown beside the total. Both readings come from
            // ActivityManager.MemoryInfo at the time of the resume.
            ramDataText.setText(ApptApDetails.formatSize(getTotalMemory() - getAvailableMemory()) + " / " + ApptApDetails.formatSize(getTotalMemory()));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // After a round trip to settings, a dialog that is still open is refreshed. On M and later
        // it closes once both grants are present; otherwise its two icons show the current state.
        // Below M only accessibility is checked, and the dialog closes as soon as it is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                boolean enabled = ApptAccessibilityService.isAccessibilityEnabled(ApptDeviceStatus.this);
                if (enabled && Settings.canDrawOverlays(ApptDeviceStatus.this)) {
                    permissionDialog.dismiss();
                } else {
                    if (enabled) {
                        accessRadio.setImageResource(R.drawable.apt_access_on);
                    } else {
                        accessRadio.setImageResource(R.drawable.apt_access_off);
                    }
                    if (Settings.canDrawOverlays(ApptDeviceStatus.this)) {
                        floatRadio.setImageResource(R.drawable.apt_access_on);
                    } else {
                        floatRadio.setImageResource(R.drawable.apt_access_off);
                    }
                }
            }
        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                boolean enabled2 = ApptAccessibilityService.isAccessibilityEnabled(ApptDeviceStatus.this);
                if (enabled2) {
                    accessRadio.setImageResource(R.drawable.apt_access_on);
                    permissionDialog.dismiss();
                } else {
                    accessRadio.setImageResource(R.drawable.apt_access_off);
                }
            }
        }

        // The status tab is re-highlighted on every resume, because a tab click may have
        // recoloured the bar before another screen was opened.
        homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        statusLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
        advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));

        // RAM bar: used memory against total, red from 75 percent on
        try {
            // The unit suffix is stripped so that the number parses as a float. Total and used are
            // parsed separately into the bar's max and progress.
            String totalRamText = ApptApDetails.formatSize(getTotalMemory());
            String totalRamNumber = null;
            if (totalRamText.contains("GB")) {
                totalRamNumber = totalRamText.replace("GB", "");
            } else if (totalRamText.contains("MB")) {
                totalRamNumber = totalRamText.replace("MB", "");
            } else if (totalRamText.contains("KB")) {
                totalRamNumber = totalRamText.replace("KB", "");
            }
            float totalRam = Float.parseFloat(totalRamNumber);
            ramProgress.setMax(totalRam);
            String usedRamText = ApptApDetails.formatSize(getTotalMemory() - getAvailableMemory());
            String usedRamNumber = null;
            if (usedRamText.contains("GB")) {
                usedRamNumber = usedRamText.replace("GB", "");
            } else if (usedRamText.contains("MB")) {
                usedRamNumber = usedRamText.replace("MB", "");
            } else if (usedRamText.contains("KB")) {
                usedRamNumber = usedRamText.replace("KB", "");
            }
            float usedRam = Float.parseFloat(usedRamNumber);
            ramProgress.setProgress(usedRam);
            float usedShare = 0;
            int percent = 0;
            // Worked example: 3 used of 4 gives 75.0, so percent is 75 and the bar turns red. 2.9
            // of 4 gives 72.5, which truncates to 72, so the bar stays orange.
            usedShare = usedRam / totalRam * (float) 100;
            percent = (int) usedShare;
            if (percent >= 75) {
                ramProgress.setProgressColor(getResources().getColor(R.color.red));
            } else {
                ramProgress.setProgressColor(getResources().getColor(R.color.status_orange_progress));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

        try {
            String totalStorageText = ApptApDetails.formatSize(getTotalStorageBytes());
            String totalStorageNumber = null;
            if (totalStorageText.contains("GB")) {
                totalStorageNumber = totalStorageText.replace("GB", "");
            } else if (totalStorageText.contains("MB")) {
                totalStorageNumber = totalStorageText.replace("MB", "");
            } else if (totalStorageText.contains("KB")) {
                totalStorageNumber = totalStorageText.replace("KB", "");
            }
            Float.parseFloat(totalStorageNumber);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            String usedStorageText = ApptApDetails.formatSize(getTotalStorageBytes() - getAvailableStorageBytes());
            String usedStorageNumber = null;
            if (usedStorageText.contains("GB")) {
                usedStorageNumber = usedStorageText.replace("GB", "");

            } else if (usedStorageText.contains("MB")) {
                usedStorageNumber = usedStorageText.replace("MB", "");
            } else if (usedStorageText.contains("KB")) {
                usedStorageNumber = usedStorageText.replace("KB", "");
            }
            Float.parseFloat(usedStorageNumber);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on each call and stores its two status icons in fields, so onResume
     * can update them after the user returns from settings.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.apt_accesspermiss_dialog, null);
        Button accessPermisButton = view.findViewById(R.id.accessPermisButton);
        accessRadio = view.findViewById(R.id.accessRadio);
        floatRadio = view.findViewById(R.id.floatRadio);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
        TextView floatText = view.findViewById(R.id.fontFloat);
        TextView accessText = view.findViewById(R.id.fontAccess);
        floatText.setTypeface(typeface);
        accessText.setTypeface(typeface);
        // Overlay permission exists only from API 23, so on older devices its row is removed and
        // only accessibility is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LinearLayout floatLin = view.findViewById(R.id.floatLin);
            floatLin.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ApptAccessibilityService.isAccessibilityEnabled(ApptDeviceStatus.this) && Settings.canDrawOverlays(ApptDeviceStatus.this)) {
                permissionDialog.dismiss();
            } else {
                // Each icon reflects its own grant state, so a partially granted state shows one
                // icon on and one off.
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptDeviceStatus.this)) {
                    accessRadio.setImageResource(R.drawable.apt_access_on);
                } else {
                    accessRadio.setImageResource(R.drawable.apt_access_off);
                }
                if (Settings.canDrawOverlays(ApptDeviceStatus.this)) {
                    floatRadio.setImageResource(R.drawable.apt_access_on);
                } else {
                    floatRadio.setImageResource(R.drawable.apt_access_off);
                }
            }
        } else if (ApptAccessibilityService.isAccessibilityEnabled(ApptDeviceStatus.this)) {
            accessRadio.setImageResource(R.drawable.apt_access_on);
        } else {
            accessRadio.setImageResource(R.drawable.apt_access_off);
        }
        try {
            builder.setView(view);
            permissionDialog = builder.create();
            if (permissionDialog != null && permissionDialog.getWindow() != null) {
                // A colour of 0 is fully transparent, which removes the default dialog window
                // background so that only the inflated layout's own look shows.
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        accessPermisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending checks are removed before new ones are posted, so repeated taps restart
                // a single polling loop for each checker instead of stacking several.
                waitingForAccessibility = true;
                waitingForOverlay = true;
                if (accessibilityHandler != null) {
                    accessibilityHandler.removeCallbacks(accessibilityChecker);
                }
                if (overlayHandler != null) {
                    overlayHandler.removeCallbacks(overlayChecker);
                }
                // Below M only the accessibility poller is posted. From M on, the overlay request
                // opens first, and overlayChecker then opens the accessibility settings once the
                // overlay is granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (accessibilityHandler != null) {
                        accessibilityHandler.postDelayed(accessibilityChecker, 500);
                    }
                } else {
                    requestOverlayPermission();
                    overlayHandler.postDelayed(overlayChecker, 500);
                    accessibilityHandler.postDelayed(accessibilityChecker, 500);
                }
            }
        });
        permissionDialog.show();
    }

    /**
     * Polls every 500 ms while waitingForAccessibility is true. Once access is on it opens the
     * next step for the current mode, then clears both modes and the flag. If access is off and
     * the flag is already false, it stops without re-posting.
     */
    private Runnable accessibilityChecker = new Runnable() {
        @Override
        public void run() {
            boolean enable = ApptAccessibilityService.isAccessibilityEnabled(getBaseContext());
            if (enable) {
                try {
                    if (coolDownMode) {
                        // This screen is brought back with CLEAR_TOP first, so the cooler then
                        // opens on top of it and back from the cooler returns here.
                        startActivity(new Intent(ApptDeviceStatus.this, ApptDeviceStatus.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        startActivity(new Intent(ApptDeviceStatus.this, ApptCpuCooler.class));
                    } else {
                        // Both static flags are set before the service is started, so they are
                        // already in place when the service receives its start.
                        ApptAccessibilityService.setupPending =true;
                        AppPreferences.enabledFlag = true;
                        startActivity(new Intent(ApptDeviceStatus.this, ApptDeviceStatus.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        startService(new Intent(ApptDeviceStatus.this, ApptAccessibilityService.class));
                    }
                    // The modes are cleared even after a launch, so any later run with both modes
                    // false takes the non-cooldown branch.
                    coolDownMode = false;
                    storageCleanMode = false;
                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();
                }
                waitingForAccessibility = false;
            } else if (waitingForAccessibility) {
                accessibilityHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Step one of the chain. It polls until overlay permission is granted, then opens the
     * accessibility settings if access is still off, and finally stops by clearing
     * waitingForOverlay. accessibilityChecker keeps polling meanwhile and completes the flow.
     */
    private Runnable overlayChecker = new Runnable() {
        @Override
        public void run() {
            boolean ret = Settings.canDrawOverlays(ApptDeviceStatus.this);
            if (ret && waitingForOverlay) {
                if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext()) && waitingForOverlay) {
                    // Before O, ApptGuideService is started together with the settings screen.
                    // From O on, only the settings screen is opened.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Intent myIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(myIntent);
                        startService(new Intent(ApptDeviceStatus.this, ApptGuideService.class));
                    } else {
                        Intent myIntent30 = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        myIntent30.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(myIntent30);

                    }

                }
                // Cleared whether or not the settings screen was opened, so this checker runs its
                // grant branch at most once for each wait.
                waitingForOverlay = false;
            } else if (waitingForOverlay) {
                // Not yet granted: it checks again in 500 ms. This repeats until the grant
                // appears, or until onDestroy or the dialog button removes the callback.
                overlayHandler.postDelayed(this, 500);
            }
        }
    };
}
