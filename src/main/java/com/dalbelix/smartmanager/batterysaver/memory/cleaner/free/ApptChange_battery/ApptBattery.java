/*
 * Drives the battery screen: an animated circular gauge of the charge level, remaining-time texts,
 * three mode selectors, a count of installed user apps, and a permission flow for accessibility
 * and screen overlay. The chosen mode is held in two places: a level id in AppPreferences (1 off,
 * 2 mid, 3 max) and the static ApptUpdatePojoActivity.mode string ("1", "2", "3").
 * refreshBatteryState keeps these in step with the system battery saver on Lollipop to Nougat.
 * onCreate binds views and creates the two polling handlers; each onResume registers the battery
 * receiver, starts LoadAppsTask and calls setupClickListeners, and onPause stops the receiver and
 * the gauge animation. The optimise button and the dialog's confirm button raise two waiting flags
 * and start polling runnables that repeat every 500 ms until the permissions appear.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.synetro.progressviews.CircleProgressBar;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptAdvanceActivity;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptAppSetting;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptDeviceStatus;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptMainActivity;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The two static lists are shared by every instance and by LoadAppsTask, so whichever task
 * finished last decides what optimizableApps holds.
 */
public class ApptBattery extends AppCompatActivity {
    private LinearLayout homeLayout, advanceLayout, statusLayout, settingLayout;
    TextView optimisationTipText, toolbarHeadingText, optiText, powerText;
    ImageView drawerIcon;
    private com.synetro.progressviews.CircleProgressBar batteryProgress;
    private Handler uiHandler;
    private Runnable progressRunnable;
    /**
     * Percentage currently drawn on batteryProgress. It starts at 0, so the first animation after
     * launch counts up from an empty gauge.
     */
    protected int progressValue = 0;

    /**
     * Request code passed with the overlay-permission screen in requestOverlayPermission and
     * matched again in onActivityResult.
     */
    int overlayRequestCode = 2525;
    /**
     * Both handlers are created on the main thread in onCreate, and each one hosts a single
     * polling chain: overlayChecker or accessibilityChecker. onDestroy removes both chains.
     */
    Handler overlayHandler, accessibilityHandler;

    TextView  batteryDetailText, optimizeButton;
    RelativeLayout powerSavingLayout, ultraPowerSavingLayout, offModeLayout;
    TextView  optimiseAppsText;
    TextView batteryTimeText, midModeText, maxModeText, ultraSavingText, savingText, offModeText;
    /**
     * Created in bindViews. Holds the level id that picks the highlighted selector, and the
     * remaining-time text that getBatteryHour returns and updateRemainingTime sets.
     */
    AppPreferences modeManager;
    /**
     * Replaced with an empty list in onCreate, cleared in onPreExecute and reassigned in
     * doInBackground. Its size is the number shown in optimiseAppsText and decides whether the
     * optimise button is enabled.
     */
    public static ArrayList<ItemBean> optimizableApps;
    public static ArrayList<ItemBean> allApps = new ArrayList<>();
    LoadAppsTask loadAppsTask;
    WifiManager wifiManager;
    BluetoothAdapter bluetoothAdapter;
    AudioManager audioManager;

    /**
     * Set only when openBatterySaverSettings actually launches the battery saver screen.
     * refreshBatteryState reads it once to restore the earlier mode and then clears it.
     */
    boolean batterySaverPending = false;
    /**
     * While true, accessibilityChecker keeps re-posting itself. The checker clears it once the
     * accessibility service reports enabled.
     */
    boolean accessibilityWaiting = false;
    /**
     * While true, overlayChecker keeps re-posting itself. The checker clears it once the overlay
     * grant is seen.
     */
    boolean overlayWaiting = false;

    /**
     * Null until showAccessibilityDialog first runs. Each later call replaces it with a new
     * dialog, and onResume and onBackPressed only act on the dialog when it is showing.
     */
    AlertDialog permissionDialog;

    /**
     * Point into the layout of the most recently built dialog, so onResume can repaint the grant
     * state after the user returns from the settings screens.
     */
    ImageView accessRadioIcon, floatRadioIcon;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply custom fonts to the views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    // asks the user to turn off the system battery saver first on pre-Oreo devices
    private void showSaverWarning() {
        // On Oreo and later nothing is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(this, "Turn Off Battery Saver first", Toast.LENGTH_SHORT).show();
        }
    }
    // refreshes the battery state and wires up the mode buttons
    private void setupClickListeners() {
        // Runs first so that the mode highlight and the time texts match the stored level before
        // the gauge starts animating.
        refreshBatteryState();
        // Registering with a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing. If the intent is null, the next line throws, and onResume's try
        // block catches it.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Get the battery level
        int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);     batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Set the progress bar value
        startProgressAnimation(batteryLevel);
        // This method runs on every onResume, so each call replaces these listeners rather than
        // adding more. The battery usage screen opens only when some activity resolves the intent,
        // which avoids an ActivityNotFoundException.
        batteryDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent batteryView = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                ResolveInfo capabilities = getPackageManager().resolveActivity(batteryView, 0);
                if (capabilities != null) {
                    startActivity(batteryView);
                }
            }
        });
        // On Oreo and later the mid selector is highlighted straight away. The Lollipop branch
        // also covers Oreo: it stores level 2 and mode "2", then opens the battery saver screen
        // with request code 123. Before Lollipop, ApptUpdatePojoActivity is started with mode "2"
        // instead.
        powerSavingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    modeManager.setLevelId(2);
                    updateModeHighlight();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    modeManager.setLevelId(2);
                    ApptUpdatePojoActivity.mode = "2";
                    Intent batterySaverIntent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    ResolveInfo capabilities = getPackageManager().resolveActivity(batterySaverIntent, 0);
                    try {
                        if (capabilities != null) {
                            startActivityForResult(batterySaverIntent, 123);
                        } else {
                            // Reached when no activity handles the battery saver settings intent;
                            // a fixed brightness is written instead.
                            android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 50);
                        }
                    } catch (Exception e) {
                        // Without the write-settings grant this write throws as the one above did.
                        try {
                            android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 70);
                        } catch (SecurityException denied) {
                            Log.i("error", "brightness: " + denied);
                        }
                    }
                } else {
                    ApptUpdatePojoActivity.mode = "2";
                    Intent callModeInstallActivity = new Intent(ApptBattery.this, ApptUpdatePojoActivity.class);
                    startActivity(callModeInstallActivity);
                }
            }
        });
        // updateModeHighlight runs before any level is stored, so it repaints whatever level was
        // already saved, not max. When the system saver is on, enablePowerSaving sends the user to
        // its settings. When it is off, ApptUpdatePojoActivity is started with mode "3".
        ultraPowerSavingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    updateModeHighlight();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // checking power off or not//
                        if (isPowerSaveOn()) {
                            enablePowerSaving();
                            ApptUpdatePojoActivity.mode = "3";
                        } else {
                            ApptUpdatePojoActivity.mode = "3";
                            Intent callModeInstallActivity = new Intent(ApptBattery.this, ApptUpdatePojoActivity.class);
                            startActivity(callModeInstallActivity);
                        }
                    } else {
                        ApptUpdatePojoActivity.mode = "3";
                        Intent callModeInstallActivity = new Intent(ApptBattery.this, ApptUpdatePojoActivity.class);
                        startActivity(callModeInstallActivity);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (isPowerSaveOn()) {
                            enablePowerSaving();
                            ApptUpdatePojoActivity.mode = "3";
                        } else {
                            ApptUpdatePojoActivity.mode = "3";
                            Intent callModeInstallActivity = new Intent(ApptBattery.this, ApptUpdatePojoActivity.class);
                            startActivity(callModeInstallActivity);
                        }
                    } else {
                        ApptUpdatePojoActivity.mode = "3";
                        Intent callModeInstallActivity = new Intent(ApptBattery.this, ApptUpdatePojoActivity.class);
                        startActivity(callModeInstallActivity);
                    }
                }
            }
        });
        // Same pattern as the max selector, with mode "1". On Oreo and later the stored level is
        // highlighted first; it is not changed here.
        offModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    updateModeHighlight();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // checking power on or off...//
                    if (isPowerSaveOn()) {
                        enablePowerSaving();
                        ApptUpdatePojoActivity.mode = "1";
                    } else {
                        ApptUpdatePojoActivity.mode = "1";
                        Intent callModeInstallActivity = new Intent(ApptBattery.this, ApptUpdatePojoActivity.class);
                        startActivity(callModeInstallActivity);
                    }
                } else {
                    ApptUpdatePojoActivity.mode = "1";
                    Intent callModeInstallActivity = new Intent(ApptBattery.this, ApptUpdatePojoActivity.class);
                    startActivity(callModeInstallActivity);
                }
            }
        });
        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both waiting flags are raised before any checker is posted, because a
                    // checker that finds its flag false stops without re-posting. Checkers of an
                    // earlier tap are removed, so one chain polls.
                    overlayHandler.removeCallbacks(overlayChecker);
                    accessibilityHandler.removeCallbacks(accessibilityChecker);
                    overlayWaiting = true;
                    accessibilityWaiting = true;
                    // From Marshmallow on, both chains are polled. On Oreo and later the flow
                    // continues only if accessibility is already enabled; on Marshmallow to Nougat
                    // both grants must already exist. Otherwise the dialog opens. Worked case on
                    // Nougat with both grants present: requestOverlayPermission does nothing,
                    // accessibilityChecker relaunches this screen and starts the service, and
                    // overlayChecker only clears its flag.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {             //   oreo or 8
                                requestOverlayPermission();
                                overlayHandler.postDelayed(overlayChecker, 500);                //   checking float perm...
                                accessibilityHandler.postDelayed(accessibilityChecker, 500);         //   checking access perm..
                            } else {
                                showAccessibilityDialog();
                            }
                        } else {
                            if (ApptAccessibilityService.isAccessibilityEnabled(ApptBattery.this) && Settings.canDrawOverlays(ApptBattery.this)) {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(overlayChecker, 500);
                                accessibilityHandler.postDelayed(accessibilityChecker, 500);
                            } else {
                                showAccessibilityDialog();
                            }
                        }
                    } else {                                                                             //   5.0 - 5.1.1
                        // Before Marshmallow there is no overlay grant to wait for, so only the
                        // accessibility chain is posted. If the service is off, the accessibility
                        // settings open, kept out of history and recents, and ApptGuideService is
                        // started alongside.
                        accessibilityHandler.postDelayed(accessibilityChecker, 500);
                        if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                            Log.i("agya", "onCreate: 5.0 cpu...");
                            Intent accessibilitySettings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            accessibilitySettings.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            accessibilitySettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(accessibilitySettings);
                            startService(new Intent(getBaseContext(), ApptGuideService.class));
                        }
                    }
                } catch (ActivityNotFoundException e) {              //   accessibility settings not available on this device
                    // Reached when a settings screen cannot be resolved; the application list
                    // settings open instead.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Polls every 500 ms while accessibilityWaiting is true. Once the service reports enabled, the
     * checker sets the static setup flags, brings this screen back with FLAG_ACTIVITY_CLEAR_TOP,
     * starts the service and ends the chain. If the service is still off and the flag has been
     * cleared, the chain stops quietly.
     */
    private Runnable accessibilityChecker = new Runnable() {                                 //   checking for access....
        @Override public void run() {
            if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                try {
                    ApptAccessibilityService.setupPending = true;
                    AppPreferences.enabledFlag=true;
                    startActivity(new Intent(ApptBattery.this, ApptBattery.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    startService(new Intent(ApptBattery.this, ApptAccessibilityService.class));
                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access"+e.toString());
                    e.printStackTrace();
                }
                // Cleared even when the launch above threw, so a failed launch does not keep the
                // chain polling.
                accessibilityWaiting = false;
            } else {
                if (accessibilityWaiting) {
                    accessibilityHandler.postDelayed(this, 500);
                }
            }
        }
    };
    /**
     * Waits for the overlay grant while overlayWaiting is true. Once granted, it opens the
     * accessibility settings if that service is still off; before Oreo it also starts
     * ApptGuideService. It then clears the flag, so it never re-posts. If the flag is cleared
     * before the grant arrives, the chain stops without acting.
     */
    private Runnable overlayChecker = new Runnable() {                                       //   checking for overlay...
        @Override public void run() {
            if (Settings.canDrawOverlays(ApptBattery.this) && overlayWaiting) {
                //   redirecting to accessibility settings once overlay is granted...
                if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext()) && overlayWaiting) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {                //   oreo
                        Intent accessibilitySettings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        accessibilitySettings.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(accessibilitySettings);
                    } else {                                                                   //   marshmallow to nougat
                        Intent accessibilitySettings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        accessibilitySettings.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(accessibilitySettings);
                        startService(new Intent(ApptBattery.this, ApptGuideService.class));
                    }
                }
                overlayWaiting = false;
            } else {
                if (overlayWaiting) {
                    overlayHandler.postDelayed(this, 500);
                }
            }
        }
    };
    /**
     * Must run before setupClickListeners, refreshBatteryState and resetModeBackgrounds, because
     * they dereference these fields. onCreate calls it, which always precedes the first onResume.
     */
    private void bindViews() {                    //   putting values into view objects
        uiHandler = new Handler();
        getApplicationContext().getPackageManager();
        batteryDetailText = findViewById(R.id.battery_detail);
        optimizeButton = findViewById(R.id.optimize);
        powerSavingLayout = findViewById(R.id.powersavingmode);
        ultraPowerSavingLayout = findViewById(R.id.ultrapowersavingmode);
        offModeLayout = findViewById(R.id.offmode);
        // Starting backgrounds match the defaults that resetModeBackgrounds applies, so the screen
        // looks unselected until refreshBatteryState paints the stored level.
        offModeLayout.setBackground(getResources().getDrawable(R.drawable.aptleft_radiuson));
        powerSavingLayout.setBackgroundResource(R.drawable.aptmid_radiusoff);
        optimiseAppsText = findViewById(R.id.txt_optimise_apps);
        batteryTimeText = findViewById(R.id.txt_battery_remaining_time);
        midModeText = findViewById(R.id.tv_mid_mode);
        savingText = findViewById(R.id.txtsaving);
        ultraSavingText = findViewById(R.id.txtultrasaving);
        offModeText = findViewById(R.id.txtoff);
        maxModeText = findViewById(R.id.tv_max_mode);
        // The preferences object is created here, so any mode or time read before bindViews would
        // find it null.
        modeManager = new AppPreferences(this);
        batteryProgress = findViewById(R.id.battery_progress);
        batteryProgress.setTextColor(getResources().getColor(R.color.white));
        if (batteryProgress != null) {
            batteryProgress.setRoundEdgeProgress(false);
        }
        if (batteryProgress != null) {
            batteryProgress.setTextSize(52);
            batteryProgress.setStartPositionInDegrees(270);
            batteryProgress.setProgressColor(getResources().getColor(R.color.yellow_color));
        }
    }

    /**
     * Builds a new dialog on every call and replaces permissionDialog. Below Marshmallow the
     * overlay row is hidden and only the accessibility icon is painted. From Marshmallow on, each
     * icon shows whether its grant is already present.
     */
    private void showAccessibilityDialog() {          //   dialog asking for accessibility and overlay permission...
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layoutView = getLayoutInflater().inflate(R.layout.apt_accesspermiss_dialog, null);
        Button confirmButton = layoutView.findViewById(R.id.accessPermisButton);
        accessRadioIcon = layoutView.findViewById(R.id.accessRadio);
        floatRadioIcon = layoutView.findViewById(R.id.floatRadio);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
        TextView fontAccess = layoutView.findViewById(R.id.fontAccess);
        TextView fontFloat = layoutView.findViewById(R.id.fontFloat);
        fontFloat.setTypeface(typeface);
        fontAccess.setTypeface(typeface);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LinearLayout floatLay = layoutView.findViewById(R.id.floatLin);
            floatLay.setVisibility(View.GONE);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!(ApptAccessibilityService.isAccessibilityEnabled(ApptBattery.this) && Settings.canDrawOverlays(ApptBattery.this))) {
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptBattery.this)) {
                    accessRadioIcon.setImageResource(R.drawable.apt_access_on);
                } else {
                    accessRadioIcon.setImageResource(R.drawable.apt_access_off);
                }
                if (Settings.canDrawOverlays(ApptBattery.this)) {
                    floatRadioIcon.setImageResource(R.drawable.apt_access_on);
                } else {
                    floatRadioIcon.setImageResource(R.drawable.apt_access_off);
                }
            } else {
                permissionDialog.dismiss();
            }
        } else {
            if (ApptAccessibilityService.isAccessibilityEnabled(ApptBattery.this)) {
                accessRadioIcon.setImageResource(R.drawable.apt_access_on);
            } else {
                accessRadioIcon.setImageResource(R.drawable.apt_access_off);
            }
        }
        try {
            dialogBuilder.setView(layoutView);
            permissionDialog = dialogBuilder.create();
            if (permissionDialog != null) {
                if (permissionDialog.getWindow() != null) {
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-arms both flags and clears any chain left from an earlier tap before posting. Removal
        // and posting happen on the main thread, so no stale run can slip in between. Before
        // Marshmallow only the accessibility chain is posted.
        confirmButton.setOnClickListener(new View.OnClickListener() {       //   confirm button to grant access...
            @Override public void onClick(View v) {
                overlayWaiting = true;
                accessibilityWaiting = true;
                if (overlayHandler != null) {
                    overlayHandler.removeCallbacks(overlayChecker);
                }
                if (accessibilityHandler != null) {
                    accessibilityHandler.removeCallbacks(accessibilityChecker);
                }
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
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
     * Calls resetModeBackgrounds first, so only one selector stays lit. Level 1 uses
     * aptleft_radiusoff to show selection, the reverse of the default, and also refreshes the time
     * text. A level other than 1 to 3 leaves every view unchanged.
     */
    private void updateModeHighlight() {
        if (modeManager.getLevelId() == 1) {
            resetModeBackgrounds();
            offModeLayout.setBackgroundResource(R.drawable.aptleft_radiusoff);
            batteryTimeText.setText(modeManager.getBatteryHour());
            offModeText.setTextColor(getResources().getColor(R.color.white));
        } else if (modeManager.getLevelId() == 2) {
            resetModeBackgrounds();
                powerSavingLayout.setBackgroundResource(R.drawable.aptmid_radiuson);
            midModeText.setTextColor(getResources().getColor(R.color.white));
            savingText.setTextColor(getResources().getColor(R.color.white));
        } else if (modeManager.getLevelId() == 3) {
            resetModeBackgrounds();
            ultraPowerSavingLayout.setBackgroundResource(R.drawable.aptright_radiuson);
            maxModeText.setTextColor(getResources().getColor(R.color.white));
            ultraSavingText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)      //   activity result of float permission...
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant itself is picked up by overlayChecker's polling. This branch does not change
        // any state.
        if (requestCode == overlayRequestCode) {
            Settings.canDrawOverlays(this);
        }
    }
    /**
     * Back closes an open permission dialog first. If the accessibility service's window manager
     * is set, back removes the overlay and stays on this screen. Otherwise it returns to the main
     * activity and finishes this one.
     */
    @Override public void onBackPressed() {
        if (permissionDialog!=null && permissionDialog.isShowing()){
            permissionDialog.dismiss();
        } else {
            if (ApptAccessibilityService.windowManager != null) {
                ApptAccessibilityService.removeOverlay();
            } else {
                Intent intent = new Intent(ApptBattery.this, ApptMainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * The handlers and the empty optimizableApps list must exist before onResume posts checkers or
     * reads the list size. bindViews must also run before batteryProgress is styled at the end of
     * this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apt_battery_laytesting);
        new BlockerPrefs(this);
        accessibilityHandler = new Handler();
        overlayHandler = new Handler();
        //initializing the optimizable apps list...//
        optimizableApps = new ArrayList<>();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
        homeLayout = findViewById(R.id.homeLin);
        advanceLayout = findViewById(R.id.advanceLin);
        statusLayout = findViewById(R.id.statusLin);
        settingLayout = findViewById(R.id.settingLin);
        optimisationTipText = findViewById(R.id.optimisation_tip);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarHeadingText = findViewById(R.id.toolbar_heading);
        optiText=findViewById(R.id.optiText);
        powerText=findViewById(R.id.powerText);
        optiText.setTypeface(typeface);
        powerText.setTypeface(typeface);
        toolbarHeadingText.setTypeface(typeface);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApptBattery.this, ApptMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bindViews();
        // Each bottom tab highlights itself, opens its screen with a fade and finishes this
        // activity. Only Home adds FLAG_ACTIVITY_CLEAR_TOP.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptBattery.this, ApptMainActivity.class);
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
                Intent intent = new Intent(ApptBattery.this, ApptAdvanceActivity.class);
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
                Intent intent = new Intent(ApptBattery.this, ApptDeviceStatus.class);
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
                Intent intent = new Intent(ApptBattery.this, ApptAppSetting.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        batteryProgress.setBackgroundColor(getResources().getColor(R.color.white));
        batteryProgress.setProgressColor(getResources().getColor(R.color.yellow_color));
        batteryProgress.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Stops both polling chains so they cannot start activities after this screen is gone. The
     * running app scan is cancelled, and a cancelled AsyncTask skips onPostExecute.
     */
    @Override protected void onDestroy() {
        overlayHandler.removeCallbacks(overlayChecker);
        accessibilityHandler.removeCallbacks(accessibilityChecker);
        if (loadAppsTask != null) {
            loadAppsTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes only the runnable stored last. Because onResume always follows a pause, at most
        // one animation chain is live.
        uiHandler.removeCallbacks(progressRunnable);
        // Balances the registration in onResume. Unregistering without a prior register would
        // throw.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onResume() {
        // Registering for the sticky battery intent makes onReceive run after onResume returns, so
        // the table text from updateRemainingTime replaces whatever refreshBatteryState wrote into
        // batteryTimeText.
        super.onResume();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A new task every resume. execute runs onPreExecute synchronously, so optimizableApps is
        // already cleared when the count text is written below.
        loadAppsTask = new LoadAppsTask(this);
        loadAppsTask.execute();
        // Refreshes the icons of an open dialog after the user returns from a settings screen.
        // From Marshmallow on, the dialog closes once both grants exist; earlier, it closes once
        // accessibility alone is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {                                     //   refreshing permission states on resume...
            if (permissionDialog != null && permissionDialog.isShowing()) {
                if (!(ApptAccessibilityService.isAccessibilityEnabled(this) && Settings.canDrawOverlays(this))) {
                    if (ApptAccessibilityService.isAccessibilityEnabled(this)) {
                        accessRadioIcon.setImageResource(R.drawable.apt_access_on);
                    } else {
                        accessRadioIcon.setImageResource(R.drawable.apt_access_off);
                    }
                    if (Settings.canDrawOverlays(this)) {
                        floatRadioIcon.setImageResource(R.drawable.apt_access_on);
                    } else {
                        floatRadioIcon.setImageResource(R.drawable.apt_access_off);
                    }
                } else {
                    permissionDialog.dismiss();
                }
            }
        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                if (ApptAccessibilityService.isAccessibilityEnabled(this)) {
                    accessRadioIcon.setImageResource(R.drawable.apt_access_on);
                    permissionDialog.dismiss();
                } else {
                    accessRadioIcon.setImageResource(R.drawable.apt_access_off);
                }
            }
        }
        homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
        statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        try {
            // Any exception here, such as a null sticky battery intent, is only logged, so the
            // screen stays open with whatever was set before the throw.
            setupClickListeners();
            // The count written here usually reflects the list that onPreExecute has just cleared.
            // onPostExecute writes it again with the real number.
            optimiseAppsText.setText(getString(R.string.optimising) + " " + optimizableApps.size() + " " + getString(R.string.apps));
            optimiseAppsText.setTextColor(getResources().getColor(R.color.main_card_color));

        } catch (Exception e) {
            Log.i("error", "onResume: error"+e.toString());
        }
    }

    // opens the battery saver settings once writing system settings is allowed
    public void enablePowerSaving() {
        // From Marshmallow on, the write-settings grant is needed first. Without it, the user is
        // sent to the grant screen for this package and nothing else happens, so the selector must
        // be tapped again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.provider.Settings.System.canWrite(getApplicationContext())) {
                openBatterySaverSettings();
                showSaverWarning();
            } else {
                startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            openBatterySaverSettings();
            showSaverWarning();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        // Does nothing when the grant already exists, so calling it again after a grant is
        // harmless.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, overlayRequestCode);
        }
    }

    /**
     * Replays a mode's device settings from the static mode string; "1" or any other value does
     * nothing. Worked case for "2": brightness 128, timeout code 2, which applyModeSettings turns
     * into 120000 ms, ringer set to vibrate, Wi-Fi on, Bluetooth, sync and haptics off.
     */
    public void restorePreviousMode() {
        if (!ApptUpdatePojoActivity.mode.equals("1")) {
            if (ApptUpdatePojoActivity.mode.equals("2")) {
                // Restore to Mid Mode
                applyModeSettings(128, 2, "On", "On", "Off", "Off", "Off");
                modeManager.setLevelId(2);
            } else if (ApptUpdatePojoActivity.mode.equals("3")) {
                // Restore to Max Mode
                applyModeSettings(40, 15, "Off", "Off", "Off", "Off", "Off");
                modeManager.setLevelId(3);
            }
        }
    }

    /**
     * Puts all three selectors and their texts into the unselected look and makes both estimate
     * texts visible. Callers then light the one selector that matches the level.
     */
    public void resetModeBackgrounds() {
        //default buttons
        offModeLayout.setBackgroundResource(R.drawable.aptleft_radiuson);
        powerSavingLayout.setBackgroundResource(R.drawable.aptmid_radiusoff);
        ultraPowerSavingLayout.setBackgroundResource(R.drawable.aptright_radiusoff);
        maxModeText.setVisibility(View.VISIBLE);
        midModeText.setVisibility(View.VISIBLE);
        midModeText.setTextColor(getResources().getColor(R.color.main_card_color));
        savingText.setTextColor(getResources().getColor(R.color.main_card_color));
        maxModeText.setTextColor(getResources().getColor(R.color.main_card_color));
        ultraSavingText.setTextColor(getResources().getColor(R.color.main_card_color));
        offModeText.setTextColor(getResources().getColor(R.color.main_card_color));
    }

    /**
     * Always returns false below Lollipop, where the PowerManager query is not made.
     */
    public boolean isPowerSaveOn() {
        Log.i("iaminp", " check_power_off");
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode()) {
            Log.i("iaminp", " power oN");
            return true;
        }
        Log.i("iaminp", " power off");
        return false;
    }

    /**
     * batterySaverPending is raised only when the screen actually launches, so refreshBatteryState
     * restores a mode only after a real visit. The brightness writes need the write-settings
     * grant.
     */
    public void openBatterySaverSettings() {
        Intent batterySaverIntent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        ResolveInfo capabilities = getPackageManager().resolveActivity(batterySaverIntent, 0);
        try {
            if (capabilities != null) {
                batterySaverPending = true;
                startActivityForResult(batterySaverIntent, 123);
            } else {
                android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 50);
            }
        } catch (Exception e) {
            android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 70);
        }
    }

    //refresh battery status...
    void refreshBatteryState() {
        // The level is -1 when the sticky intent has no level extra. A null intent throws on the
        // next line.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Check for battery saver status only if modes are done via saver
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Only if Android supports native Battery Saver
            boolean isSaverOn = isPowerSaveOn();
            if (isSaverOn) {
                modeManager.setLevelId(2); // Mid Mode
            } else {
                if (modeManager.getLevelId() == 3) {
                    // If they were in Max Mode, keep it as is.
                } else {
                    if (batterySaverPending) {
                        restorePreviousMode(); // <-- restore to manual mode
                        batterySaverPending = false;
                    }
                }
            }
        }
        // Each estimator call comes right before the getBatteryHour read for the matching text;
        // keep those pairs in order.
        if (modeManager.getLevelId() == 1) {
            BatteryTimeEstimator.estimateShort(this, batteryLevel);
            resetModeBackgrounds();
            offModeLayout.setBackgroundResource(R.drawable.aptleft_radiusoff);
            batteryTimeText.setText(modeManager.getBatteryHour());
            offModeText.setTextColor(getResources().getColor(R.color.white));
        } else if (modeManager.getLevelId() == 2) {
            BatteryTimeEstimator.estimateStandard(this, batteryLevel);
            resetModeBackgrounds();
            powerSavingLayout.setBackgroundResource(R.drawable.aptmid_radiuson);
            midModeText.setTextColor(getResources().getColor(R.color.white));
            savingText.setTextColor(getResources().getColor(R.color.white));
        } else if (modeManager.getLevelId() == 3) {
            BatteryTimeEstimator.estimateExtended(this, (float) batteryLevel);
            resetModeBackgrounds();
            ultraPowerSavingLayout.setBackgroundResource(R.drawable.aptright_radiuson);
            maxModeText.setTextColor(getResources().getColor(R.color.white));
            ultraSavingText.setTextColor(getResources().getColor(R.color.white));
        }
        // Written again for every level. A level outside 1 to 3 still shows the last stored hour
        // text.
        batteryTimeText.setText(modeManager.getBatteryHour());
        //Time text color...
        if (batteryLevel > 90) {
            batteryTimeText.setTextColor(getResources().getColor(R.color.status_green));
        } else if (batteryLevel < 20) {
            batteryTimeText.setTextColor(getResources().getColor(R.color.red));
        }
        // Both selector captions are filled after the current-level text has been written, so the
        // time read for them cannot leak into batteryTimeText.
        BatteryTimeEstimator.estimateStandard(this, batteryLevel);
        midModeText.setText(modeManager.getBatteryHour());
        BatteryTimeEstimator.estimateExtended(this, (float) batteryLevel);
        maxModeText.setText(modeManager.getBatteryHour());
    }

    /**
     * progressValue is a field and is never reset, so after a resume the count steps from where
     * it stopped towards the new charge. From 0 with a target of 80, the 80th step lands at
     * 100 + 79 × 50 = 4050 ms.
     */
    private void startProgressAnimation(final int targetLevel) {
        // Moves one percent per step in either direction. From 80 down to 75 that is five steps:
        // the first at 100 ms and the last at 100 + 4 × 50 = 300 ms.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (progressValue != targetLevel) {
                    progressValue += progressValue < targetLevel ? 1 : -1;
                    // uiHandler was created on the main thread, so this code already runs there,
                    // and runOnUiThread executes the update at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            batteryProgress.setProgress(progressValue);
                            batteryProgress.setText(String.valueOf(progressValue) + "%");
                        }
                    });
                }
                // Keeps re-posting, idle once the target is reached; only onPause's
                // removeCallbacks stops it.
                uiHandler.postDelayed(this, 50); // Repeat after 50ms
            }
        };
        uiHandler.postDelayed(progressRunnable, 100); // Start animation
    }

    /**
     * Ten-percent bands with fixed texts. 85 falls in 80–89 and gives "27 h 30 m"; 100 uses the
     * top band; a missing level of -1 falls in the lowest band and gives "3 h 38 m".
     */
    private void updateRemainingTime(int level) {
        if (level >= 90) {
            modeManager.setBatteryHour("30 h 20 m");
        } else if (level < 90 && level >= 80) {
            modeManager.setBatteryHour("27 h 30 m");
        } else if (level < 80 && level >= 70) {
            modeManager.setBatteryHour("24 h 56 m");
        } else if (level < 70 && level >= 60) {
            modeManager.setBatteryHour("22 h 45 m");
        } else if (level < 60 && level >= 50) {
            modeManager.setBatteryHour("19 h 00 m");
        } else if (level < 50 && level >= 40) {
            modeManager.setBatteryHour("16 h 25 m");
        } else if (level < 40 && level >= 30) {
            modeManager.setBatteryHour("12 h 55 m");
        } else if (level < 30 && level >= 20) {
            modeManager.setBatteryHour("9 h 50 m");
        } else if (level < 20 && level >= 10) {
            modeManager.setBatteryHour("6 h 20 m");
        } else if (level < 10) {
            modeManager.setBatteryHour("3 h 38 m");
        }
    }

    /**
     * Strings are compared exactly with "On"; any other value counts as off. Writing system
     * settings needs the write-settings grant, without which Settings.System writes throw
     * SecurityException.
     */
    public void applyModeSettings(int brightness, int timeOut, String ringer, String wifi, String bluetooth, String sync, String haptic) {
        //Setting the brightness//
        android.provider.Settings.System.putInt(getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
        // Set the screen timeout delay//
        if (timeOut == 0) {
            timeOut = 5000;
        } else if (timeOut == 1) {
            timeOut = 10000;
        } else {
            if (timeOut == 15) {
                timeOut = 15000;
            } else {
                if (timeOut == 30) {
                    timeOut = 30000;
                } else if (timeOut == 1) {
                    timeOut = 60000;
                } else if (timeOut == 2) {
                    timeOut = 120000;
                } else if (timeOut == 10) {
                    timeOut = 600000;
                } else if (timeOut == 20) {
                    timeOut = 1200000;
                } else {
                    timeOut = -1;
                }
            }
        }
        android.provider.Settings.System.putLong(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, timeOut);
        //Setting the Ringer//
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // "On" sets vibrate, not normal ringing; every other value sets silent.
        if (ringer.equals("On")) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        //Setting the WIFI status//
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifi.equals("On")) {
            wifiManager.setWifiEnabled(true);
        } else {
            wifiManager.setWifiEnabled(false);
        }
        //Setting the Bluetooth status//
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth.equals("On")) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
        //Setting the GSync status//
        if (sync.equals("On")) {
            ContentResolver.setMasterSyncAutomatically(true);
        } else {
            ContentResolver.setMasterSyncAutomatically(false);
        }
        //Setting the Haptic Feedback//
        Vibrator hapticFeedback = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Turning haptics on reads the current value and then writes 1. Turning them off writes 0
        // and calls vibrate(0).
        if (haptic.equals("On")) {
            Settings.System.getInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
            Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        } else {
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            hapticFeedback.vibrate(0);
        }
    }

    //broadcast receiver for battery update...//
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        private int lastLevel = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires on every battery change while the screen is resumed. It always uses the band
            // table, whatever mode is selected, and applies the same colour thresholds as
            // refreshBatteryState.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            lastLevel = level;
            updateRemainingTime(level);
            batteryTimeText.setText(modeManager.getBatteryHour());
            if (level > 90) {
                batteryTimeText.setTextColor(getResources().getColor(R.color.status_green));
            } else if (level < 20) {
                batteryTimeText.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };

    //async task...//
    public static class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        /**
         * A weak reference, so a running scan does not keep a destroyed activity in memory.
         */
        WeakReference<ApptBattery> activityRef;

        public LoadAppsTask(ApptBattery context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The static list is reassigned from the worker thread with a new list rather than
            // filled in place.
            optimizableApps = getLaunchableApps(activityRef.get());
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before doInBackground starts, so readers see an empty
            // list until the scan finishes.
            optimizableApps.clear();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Updates both the count text and the button. Any app found enables "Save Power" with
            // red count text; zero apps disables the button and shows "Optimised".
            activityRef.get().optimiseAppsText.setText(activityRef.get().getString(R.string.optimising) + " " + optimizableApps.size() + " " + activityRef.get().getString(R.string.apps));
            activityRef.get().optimiseAppsText.setTextColor(activityRef.get().getResources().getColor(R.color.main_card_color));
            if (optimizableApps.size() > 0) {
                activityRef.get().optimiseAppsText.setTextColor(activityRef.get().getResources().getColor(R.color.red));
                activityRef.get().optimizeButton.setEnabled(true);
                activityRef.get().optimizeButton.setText("Save Power");
                activityRef.get().optimizeButton.setBackground(activityRef.get().getResources().getDrawable(R.drawable.aptmy_shapeon));
            } else {
                activityRef.get().optimiseAppsText.setTextColor(activityRef.get().getResources().getColor(R.color.main_card_color));
                activityRef.get().optimizeButton.setEnabled(false);
                activityRef.get().optimizeButton.setText("Optimised");
                activityRef.get().optimizeButton.setBackground(activityRef.get().getResources().getDrawable(R.drawable.aptmy_shape));
            }
        }

    }

    // collects launchable user apps that can be optimised...//
    public static ArrayList<ItemBean> getLaunchableApps(Context context) {
        // Gives one entry per app, even one with two launcher activities. Each entry's name is set
        // to the package name.
        ArrayList<ItemBean> apps = new ArrayList<>();
        // Scans launcher activities. An app is kept only if its public source dir starts with
        // /data/app/, it is neither a system nor an updated system app, it is not in the stopped
        // state, and it passes the exclusion checks below.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> unsortedApps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo : unsortedApps) {
            Drawable icon = context.getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
            String sourceDir = resolveInfo.activityInfo.applicationInfo.publicSourceDir.toString();
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName.toString();
            String appName = "???";
            if (resolveInfo != null) {
                PackageManager packageManager = context.getPackageManager();
                appName = String.valueOf((resolveInfo != null) ? packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo) : "???");
            }
            // Apps whose source is outside /data/app/ are skipped before any further lookup.
            if (sourceDir.startsWith("/data/app/")) {
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // A failed lookup leaves applicationInfo null and skips the app, just as the
                // system flags do.
                if (applicationInfo == null || (applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) > 0) {
                    continue;
                }
                try {
                    // FLAG_STOPPED is set for apps that have never been launched or were
                    // force-stopped; those are skipped.
                    if ((context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                        Log.i("iamin", "Package : " + packageName);
                        boolean listed = ItemBean.isListed(apps, packageName);
                        // Leaves out an app already listed, a fixed list of packages, anything starting with com.google,
                        // any package name containing "android", and this app's own package.
                        if (!listed && !packageName.equals("com.google.android.gms") && !packageName.equals("com.android.vending") && !packageName.equals("com.google.android.apps.plus") && !packageName.equals("com.skyfire.browser.apt_app_toolbar") && !packageName.equals("com.android.chrome") && !packageName.equals("com.whatsapp") && !packageName.equals("com.facebook.orca") && !packageName.equals("com.facebook.katana") && !packageName.equals("com.linkedin.android") && !packageName.equals("com.google.android.gm") && !packageName.startsWith("com.google") && !packageName.contains("android") && !packageName.equals(context.getString(R.string.package_name))) {
                            ItemBean app = new ItemBean();
                            app.setName(packageName);
                            app.setIcon(icon);
                            apps.add(app);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // The list may be empty. Callers treat an empty list as nothing to optimise.
        return apps;
    }
}
