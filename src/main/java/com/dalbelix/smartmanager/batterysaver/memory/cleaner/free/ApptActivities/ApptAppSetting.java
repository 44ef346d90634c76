/*
 * Runs the settings screen, which loads four reminder switches and the temperature unit from a
 * BlockerPrefs store and writes each user change back to it. onCreate loads a banner and an
 * interstitial ad, finds the views, restyles the switches from the stored values before any change
 * listeners are attached, and then wires the tab bar, the unit dialog and the switch listeners.
 * Turning the notification switch on or off also starts or stops ApptNewBackNotifyService. Leaving
 * the screen by back press, the drawer icon or the home tab returns to ApptMainActivity, and a
 * back press shows the interstitial first when one is loaded.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kyleduo.switchbutton.SwitchButton;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptNewBackNotifyService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

@SuppressWarnings("ALL")
public class ApptAppSetting extends AppCompatActivity {

    /**
     * Bottom tab bar entries, plus the row that opens the temperature unit dialog.
     */
    LinearLayout statusLayout, settingLayout, homeLayout, advanceLayout,tempUnitsLayout;
    ImageView drawerIcon;
    AdView adView;
    /**
     * Switch widgets from the SwitchButton library; each mirrors one boolean in settingsStore,
     * with a purple track when on and a light grey track when off.
     */
    SwitchButton notiSwitch, junkSwitch, memorySwitch, tempSwitch;
    LayoutInflater inflater;
    View dialogView;
    TextView toolbarHeading;
    TextView tempText;

    /**
     * Built once in onCreate around dialogView and reused for every show, so its Celsius and
     * Fahrenheit button listeners are attached only once.
     */
    AlertDialog dialog;

    /**
     * Backing store for all settings on this screen; it must be created in onCreate before
     * applyToggleStyles or any listener reads it.
     */
    BlockerPrefs settingsStore;
    /**
     * Loaded in onCreate; whether it has finished loading decides what a back press does.
     */
    InterstitialAd interstitialAd;


    /**
     * Syncs the widgets with the stored settings and is called from onCreate before the change
     * listeners exist. setCheckedImmediately therefore fires no listener at this point, so the
     * notification service is not started or stopped just by opening the screen. Each stored value
     * is also written back to the store unchanged.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void applyToggleStyles(){
        // Only the stored values "f" and "c" change the label; for null or any other value,
        // tempText keeps the text from the layout.
        if(settingsStore.getTempUnit()!=null&&settingsStore.getTempUnit().equals("f")){
            tempText.setText("Fahrenheit");
        }else if(settingsStore.getTempUnit()!=null&&settingsStore.getTempUnit().equals("c")){
            tempText.setText("Celsius");
        }

        // Each of the four blocks below follows the same pattern: true gives a checked switch with
        // a purple track, and false gives an unchecked switch with a grey track. The thumb is
        // white in both cases.
        if (settingsStore.getNotiToggle()) {
            notiSwitch.setCheckedImmediately(true);
            settingsStore.setNotiToggle(true);
            notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#702DFF")));
            notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        } else {
            notiSwitch.setCheckedImmediately(false);
            settingsStore.setNotiToggle(false);
            notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
            notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }
        if (settingsStore.getJunkReminder()) {
            junkSwitch.setCheckedImmediately(true);
            settingsStore.setJunkReminder(true);
            junkSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#702DFF")));
            junkSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        } else {
            junkSwitch.setCheckedImmediately(false);
            settingsStore.setJunkReminder(false);
            junkSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
            junkSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }
        if (settingsStore.getMemoryReminder()) {
            memorySwitch.setCheckedImmediately(true);
            settingsStore.setMemoryReminder(true);
            memorySwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#702DFF")));
            memorySwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        } else {
            memorySwitch.setCheckedImmediately(false);
            settingsStore.setMemoryReminder(false);
            memorySwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
            memorySwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }
        if (settingsStore.getTempReminder()) {
            tempSwitch.setCheckedImmediately(true);
            settingsStore.setTempReminder(true);
            tempSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#702DFF")));
            tempSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        } else {
            tempSwitch.setCheckedImmediately(false);
            settingsStore.setTempReminder(false);
            tempSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
            tempSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }
    }
    /**
     * Takes one of two routes back to ApptMainActivity. If the interstitial is loaded, it is only
     * shown here, and the navigation happens in its onAdClosed callback. If the ad is missing or
     * still loading, the activity navigates straight away.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();

        } else {
            Intent intent = new Intent(ApptAppSetting.this, ApptMainActivity.class);
            // CLEAR_TOP removes any activities above an existing ApptMainActivity in the task, so
            // repeated trips back do not stack new copies on top of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // finish() takes this settings screen off the back stack, so going back from the main
            // screen does not return here.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apt_settings);
        // The interstitial begins loading as soon as the screen opens, so it is ready by the time
        // the user presses back; until it loads, back presses skip it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admobInterstitialNew_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // After the user dismisses the interstitial, this performs the same navigation as the
        // no-ad branch of onBackPressed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();
                Intent intent = new Intent(ApptAppSetting.this, ApptMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        // The store must exist before applyToggleStyles and before any click or switch listener
        // can fire.
        settingsStore = new BlockerPrefs(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
        notiSwitch = findViewById(R.id.noti_Rem);
        junkSwitch = findViewById(R.id.junk_Rem);
        memorySwitch = findViewById(R.id.memory_Rem);
        tempSwitch = findViewById(R.id.temp_Rem);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarHeading = findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(typeface);

        adView = findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);
        // Only onAdLoaded does anything: it makes the banner visible and slides it in with
        // move_animation. If the banner fails to load, its visibility stays as the layout sets it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(ApptAppSetting.this.getApplicationContext(), R.anim.move_animation);
                adView.setVisibility(View.VISIBLE);
                adView.setAnimation(animation);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });


        homeLayout = findViewById(R.id.homeLin);
        advanceLayout = findViewById(R.id.advanceLin);
        statusLayout = findViewById(R.id.statusLin);
        settingLayout = findViewById(R.id.settingLin);

        tempUnitsLayout = findViewById(R.id.tempUnits);
        tempText = findViewById(R.id.tempText);

        inflater = LayoutInflater.from(this);

        // A null parent is passed because the view is handed to the dialog through setView rather
        // than attached to this activity's layout.
        dialogView = inflater.inflate(R.layout.apt_customalert_dialog, null);

        dialog = new AlertDialog.Builder(ApptAppSetting.this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(true);



        // Each tab listener first highlights its own tab in yellow and greys the other three
        // before it navigates. Only the home tab uses CLEAR_TOP, because it returns to the
        // existing main screen.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptAppSetting.this, ApptMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        advanceLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptAppSetting.this, ApptAdvanceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptAppSetting.this, ApptDeviceStatus.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        // This screen is the settings tab, so tapping it only repeats the highlight; it starts
        // nothing and does not finish the activity.
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));

            }
        });

        // This runs before the switch listeners below are attached; see applyToggleStyles for why
        // that order matters.
        applyToggleStyles();

        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApptAppSetting.this, ApptMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });

        // The two unit buttons live inside the dialog view. Each one updates the label, closes the
        // dialog and saves "c" or "f", which are the only values applyToggleStyles recognises.
        dialogView.findViewById(R.id.celcuisButton).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                tempText.setText("Celsius");
                dialog.dismiss();
                settingsStore.setTempUnit("c");
            }
        });
        dialogView.findViewById(R.id.fahrenButton).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                tempText.setText("Fahrenheit");
                dialog.dismiss();
                settingsStore.setTempUnit("f");
            }
        });

        tempUnitsLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {

                dialog.show();

            }
        });

        // Besides saving the flag, this switch controls ApptNewBackNotifyService. Turning it on
        // starts the service only if it is not already running. Turning it off stops the service
        // whether or not it is running; stopService on a service that is not running has no
        // effect.
        notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    settingsStore.setNotiToggle(true);
                    if (!isServiceRunning(ApptNewBackNotifyService.class)) {
                        // From API 26 (Android O), an app must call startForegroundService to
                        // start a service that will run in the foreground; older versions use
                        // plain startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(ApptAppSetting.this, ApptNewBackNotifyService.class));
                        } else {
                            startService(new Intent(ApptAppSetting.this, ApptNewBackNotifyService.class));
                        }
                    }
                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#702DFF")));
                    notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                } else {
                    settingsStore.setNotiToggle(false);
                    Intent serviceIntent = new Intent(ApptAppSetting.this, ApptNewBackNotifyService.class);
                    stopService(serviceIntent);
                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                }
            }
        });
        // The junk, memory and temperature switches only save their flag and recolour the track;
        // they start no service. The features that read these reminder flags are outside this
        // activity.
        junkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    settingsStore.setJunkReminder(true);
                    junkSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#702DFF")));
                    junkSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                } else {
                    settingsStore.setJunkReminder(false);
                    junkSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    junkSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                }
            }
        });
        memorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    settingsStore.setMemoryReminder(true);
                    memorySwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#702DFF")));
                    memorySwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                } else {
                    settingsStore.setMemoryReminder(false);
                    memorySwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    memorySwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                }
            }
        });
        tempSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    settingsStore.setTempReminder(true);
                    tempSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#702DFF")));
                    tempSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                } else {
                    settingsStore.setTempReminder(false);
                    tempSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    tempSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                }
            }
        });
    }

    /**
     * Nulling the interstitial listener stops an ad closed after destruction from running
     * onAdClosed, which would start ApptMainActivity from a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }

        super.onDestroy();
    }

    /**
     * Runs on every return to the foreground, including right after onCreate, and resets the tab
     * bar so that settings is the highlighted tab. This undoes any highlight a tab click left
     * behind.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onResume() {
        super.onResume();
        homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        settingLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
    }

    /**
     * Checks whether a service of the given class is running by comparing fully qualified class
     * names against each running service that ActivityManager reports. Integer.MAX_VALUE asks for
     * the whole list without a size cap. If the system service is unavailable, the method returns
     * false, and the caller then tries to start the service.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
