/*
 * Runs the advanced-tools tab screen, a bottom tab bar of four layouts that recolour and navigate,
 * plus four tool tiles that open the battery, memory boost, notification cleaner and system app
 * manager screens. The notification cleaner tile begins a permission flow that uses two Runnables
 * polling on main-thread Handlers, guarded by the cleanPending and overlayPending flags. A battery
 * broadcast receiver is registered in onResume and unregistered in onPause, and writes the level
 * and a stored hour text into batteryTimeText. A native ad is requested in onCreate, rendered by
 * showNativeAd once loaded, and released in onDestroy together with any pending polling callbacks.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptBattery;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptGuideService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.AppPreferences;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApptAdvanceActivity extends AppCompatActivity {

    ImageView drawerIcon;
    TextView batteryTimeText,headingText;
    LinearLayout homeLayout, statusLayout, advanceLayout, settingLayout;
    LinearLayout batteryInfoLayout, memoryBoostLayout, notiCleanLayout, appManagerLayout;
    /**
     * Kept so onAdLoaded can reject callbacks for any other ad object and onDestroy can release
     * it.
     */
    private NativeAd nativeAd;
    private NativeAdLayout adContainer;
    private LinearLayout adView;


    /**
     * Request code sent with the overlay-permission settings screen.
     */
    int overlayRequestCode = 2525;
    /**
     * Set when the notification cleaner tile is tapped; notifyCleanChecker keeps rescheduling
     * itself while it is true and clears it once it opens the cleaner.
     */
    boolean cleanPending = false;
    /**
     * Set on the same tap; overlayChecker keeps polling while it is true and clears it after
     * opening the notification listener settings.
     */
    boolean overlayPending = false;
    AppPreferences batteryStatus;
    BlockerPrefs notifyAccessHelper;
    /**
     * Both handlers are built in onCreate with no Looper argument, so they run their Runnables on
     * the main thread, where starting activities is allowed.
     */
    Handler uiHandler;
    Handler overlayHandler;

    /**
     * Requests a native ad with the id from resources; only onAdLoaded acts, while errors, clicks
     * and impressions are ignored here.
     */
    private void loadNativeAd() {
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
                // Renders only the ad created in loadNativeAd, so a callback for a different ad
                // object does nothing.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                LinearLayout onlineAdBLayout=findViewById(R.id.onlineAd);
                onlineAdBLayout.setVisibility(View.VISIBLE);
                showNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font configured in the
        // application class to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing main activity instead of stacking a new one
     * above it, and finish removes this screen from the task.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(ApptAdvanceActivity.this, ApptMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * The preference helpers and both handlers must exist before any tile can be tapped, because
     * the notification cleaner listener and its Runnables use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aptactivity_advancetab);

        batteryStatus=new AppPreferences(ApptAdvanceActivity.this);
        notifyAccessHelper=new BlockerPrefs(this);
        loadNativeAd();
        uiHandler=new Handler();
        overlayHandler=new Handler();

        // This typeface is only applied to the toolbar heading; other views use the Calligraphy
        // default.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
        drawerIcon = findViewById(R.id.iv_drawer);
        batteryTimeText=findViewById(R.id.realBatteryTime);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ApptAdvanceActivity.this, ApptMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

            }
        });

        homeLayout = findViewById(R.id.homeLin);
        advanceLayout = findViewById(R.id.advanceLin);
        statusLayout = findViewById(R.id.statusLin);
        settingLayout = findViewById(R.id.settingLin);

        // Highlights the home tab, then returns to the main screen the same way the back button
        // does.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));

                Intent intent = new Intent(ApptAdvanceActivity.this, ApptMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        // Recolours the tabs only, because this screen is already the advanced tab.
        advanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
            }
        });
        // Opens the device status screen and finishes this one; unlike the home tab it sets no
        // CLEAR_TOP flag.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptAdvanceActivity.this, ApptDeviceStatus.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));

                Intent intent = new Intent(ApptAdvanceActivity.this, ApptAppSetting.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

            }
        });



        batteryInfoLayout = findViewById(R.id.linBatteryInfo);
        memoryBoostLayout = findViewById(R.id.linMemoryBoost);
        notiCleanLayout = findViewById(R.id.linNotiCleaner);
        appManagerLayout = findViewById(R.id.linAppManager);
        headingText=findViewById(R.id.toolbar_heading);
        headingText.setTypeface(typeface);


        batteryInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApptAdvanceActivity.this, ApptBattery.class));
            }
        });

        memoryBoostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApptAdvanceActivity.this, ApptMemoryBoost.class));
            }
        });

        notiCleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set and the checker is posted before the branch. On the granted
                // path cleanPending is cleared synchronously, so when the checker runs 500 ms
                // later it finds the flag false and does not open the cleaner a second time.
                cleanPending =true;
                overlayPending=true;
                uiHandler.postDelayed(notifyCleanChecker,500);
                if (notifyAccessHelper.isNotificationListenerEnabled()){
                    startActivity(new Intent(ApptAdvanceActivity.this, ApptNotifyCleanActivity.class));

                    cleanPending =false;
                } else {
                    // From API 23, requestOverlayPermission opens the overlay settings only if the
                    // permission is missing, and overlayChecker then waits for it. Earlier
                    // versions go straight to the listener settings and start ApptGuideService.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        requestOverlayPermission();
                        overlayHandler.postDelayed(overlayChecker,500);
                    } else {

                        Intent settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        // NO_HISTORY keeps the settings screen out of the back stack once the user
                        // leaves it.
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(settingsIntent);
                        startService(new Intent(ApptAdvanceActivity.this , ApptGuideService.class));
                    }
                }
            }
        });


        appManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system list of installed applications, using request code 0.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks stops a polling Runnable from starting activities after this
        // screen has been destroyed.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (uiHandler!=null){
            uiHandler.removeCallbacks(notifyCleanChecker);
        }
        if (overlayHandler!=null){
            overlayHandler.removeCallbacks(overlayChecker);
        }
        super.onDestroy();
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering it delivers the current battery
     * state at once and the text fills without waiting for a change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        int batteryLevel = -1;
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Reads the raw "level" extra, or -1 when it is absent; for example, level 76 is shown
            // as "Battery 76%, " followed by the string returned by
            // batteryStatus.getBatteryHour().
            batteryLevel = intent.getIntExtra("level", -1);
            batteryTimeText.setText("Battery "+batteryLevel+"%, "+ batteryStatus.getBatteryHour());
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is only active while the
        // screen is in the foreground.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Resets the highlight to the advanced tab, because tapping another tab recolours the bar
        // before leaving and the colours would otherwise be stale on return.
        homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        advanceLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
        settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));

    }

    /**
     * Only called on API 23 and later. The "package:" URI opens this app's own overlay-permission
     * entry, and nothing is launched when the permission is already granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public  void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(ApptAdvanceActivity.this)) {
            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(settingsIntent, overlayRequestCode);
        }
    }

    /**
     * Polls every 500 ms while overlayPending is set and overlay permission is still missing. Once
     * the permission is granted it opens the notification listener settings, and below API 26 it
     * also starts ApptGuideService. It then clears the flag so it stops rescheduling.
     */
    private Runnable overlayChecker = new Runnable() {
        @Override
        public void run() {
            if (Settings.canDrawOverlays(ApptAdvanceActivity.this)){
                if (overlayPending){

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // Open the notification listener settings page
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    } else {
                        Intent settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(settingsIntent);

                        startService(new Intent(ApptAdvanceActivity.this,ApptGuideService.class));

                    }

                    overlayPending=false;
                }
            } else {
                if (overlayPending){
                    overlayHandler.postDelayed(this,500);
                }
            }
        }
    };
    /**
     * Runs 500 ms after the tap and then every 800 ms while cleanPending is set, until listener
     * access is reported. For example, if access is granted at 3 s, the checks fall at 0.5, 1.3,
     * 2.1, 2.9 and 3.7 s, and the cleaner opens at 3.7 s.
     */
    private Runnable notifyCleanChecker = new Runnable() {
        @Override
        public void run() {
            if (notifyAccessHelper!=null&&notifyAccessHelper.isNotificationListenerEnabled()){
                if (cleanPending){
                    startActivity(new Intent(ApptAdvanceActivity.this, ApptNotifyCleanActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    cleanPending =false;
                }
            } else {
                if (cleanPending){
                    uiHandler.postDelayed(this,800);
                }
            }
        }
    };



    /**
     * Clears any earlier view registration on the ad and inflates the ad layout with attachToRoot
     * false, adding it to the container explicitly. It fills in the advertiser, body, social and
     * sponsored texts, then registers the media, the icon, and the title and call-to-action as the
     * clickable views.
     */
    private void showNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();
        // Add the Ad view into the ad container.

        adContainer = findViewById(R.id.native_ad_container);


        LayoutInflater inflater = LayoutInflater.from(ApptAdvanceActivity.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, adContainer, false);
        adContainer.addView(adView);


        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(ApptAdvanceActivity.this, nativeAd, adContainer);
        // The choices container is emptied first, so exactly one AdOptionsView sits at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}
