/*
 * Lets the user adjust a power profile preset and apply it to system settings. onCreate picks a
 * preset from the static mode and sets the five switches. Save copies the switch positions into
 * the state strings, and applyProfile then writes brightness, screen timeout, ringer, Wi-Fi,
 * Bluetooth, sync and haptic feedback. On API 23 and up, applying first needs the write-settings
 * permission and a running notification listener. Until both are present, two Handler pollers
 * retry every 500 ms and open the matching settings screens. If battery saver is on, the user is
 * sent to its settings, and the profile is applied on return in onResume.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import static android.os.Build.VERSION.SDK_INT;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kyleduo.switchbutton.SwitchButton;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

/**
 * This Activity is used to Update Custom Mode
 */

public class ApptUpdatePojoActivity extends AppCompatActivity {

    BluetoothAdapter bluetoothAdapter;
    WifiManager wifiManager;
    com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs notificationChecker;
    Handler modeApplyHandler;
    Handler permissionHandler;
    AppPreferences modeManager;

    EditText nameField;

    TextView saveButton;

    /**
     * Each of the five state strings holds "On" or "Off"; applyProfile compares it with "On", so
     * any other value counts as off.
     */
    String ringerState = "Off";

    String hapticState = "Off";

    String bluetoothState = "Off";

    String wifiState = "Off";

    String syncState = "Off";

    TextView timeoutText;
    SwitchButton bluetoothSwitch;
    SwitchButton feedbackSwitch;
    SwitchButton syncSwitch;
    SwitchButton wifiSwitch;
    SwitchButton vibrateSwitch;

    TextView brightnessText;
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static ApptUpdatePojoActivity instance;
    Vibrator vibrator;

    TextView titleText;
    ImageView drawerIcon;

    AudioManager audioManager;
    /**
     * Static preset key read in onCreate and again when applying. "1" and "2" have presets, and
     * any other value takes the fallback profile.
     */
    public static String mode = "2";
    /**
     * Set when the battery saver screen is opened; onResume then applies the profile once battery
     * saver is off.
     */
    boolean pendingPowerSaverResult = false;

    /**
     * Polls the write-settings permission. On API 23 and up, it opens the write-settings screen
     * only once per resume, guarded by writeSettingsRequested, and reposts itself every 500 ms
     * until permission is granted. Once permission is granted, it opens notification listener
     * settings if the listener is not running, and it stops either way. Below API 23, permitted
     * stays true, so it ends after one pass.
     */
    private Runnable writePermissionPoller = new Runnable(){
        public void run() {
            boolean permitted = true;
            if(SDK_INT >= Build.VERSION_CODES.M)
            {
                permitted = Settings.System.canWrite(getApplicationContext());

                if(!permitted)
                {
                    if(!writeSettingsRequested)
                    {
                        writeSettingsRequested = true;

                        Intent writeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                .setData(Uri.parse("package:" + getPackageName()))
                                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        startActivity(writeSettingsIntent);
                    }
                }
                else if(!notificationChecker.isServiceNotiRun())
                {
                    Intent listenerSettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    listenerSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(listenerSettingsIntent);
                    permissionHandler.removeCallbacks(writePermissionPoller);
                }
                else
                {
                    /**
                     * permitted
                     */
                    permissionHandler.removeCallbacks(writePermissionPoller);
                }
            }

            if(!permitted) {
                permissionHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.FEATURE_NO_TITLE has value 1; window features must be requested before
        // setContentView below.
        requestWindowFeature(1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.apt_appact_updatemode);

        // Answers whether the notification listener service is running. Save and both pollers call
        // it, so it must exist before any click.
        notificationChecker = new BlockerPrefs(ApptUpdatePojoActivity.this);

        modeApplyHandler = new Handler();
        permissionHandler = new Handler();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");

        /**
         * first, initialize texts and switches
         */
        brightnessText = findViewById(R.id.txt_screenupd_brightness);
        timeoutText = findViewById(R.id.txt_screenupd_timeout);
        nameField = findViewById(R.id.edt_screenupd_name);

        bluetoothSwitch = findViewById(R.id.img_screenupd_bluetooth);
        feedbackSwitch = findViewById(R.id.img_screenupd_feedback);
        syncSwitch = findViewById(R.id.img_screenupd_sync);
        wifiSwitch = findViewById(R.id.img_screenupd_wifi);
        vibrateSwitch = findViewById(R.id.img_screenupd_vibrate);
        saveButton = findViewById(R.id.btn_modeupd_save);

        drawerIcon = findViewById(R.id.iv_drawer);
        titleText = findViewById(R.id.toolbar_heading);
        titleText.setTypeface(typeface);

        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * Watch for button clicks
         */
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switches start at the mode's preset and the user may change them; the
                // profile applies what they show.
                ringerState = vibrateSwitch.isChecked() ? "On" : "Off";
                hapticState = feedbackSwitch.isChecked() ? "On" : "Off";
                bluetoothState = bluetoothSwitch.isChecked() ? "On" : "Off";
                wifiState = wifiSwitch.isChecked() ? "On" : "Off";
                syncState = syncSwitch.isChecked() ? "On" : "Off";

                // Both pending pollers are cancelled first, so repeated Save taps never leave
                // duplicate retries queued.
                if(SDK_INT >= Build.VERSION_CODES.M)
                {
                    if(modeApplyHandler != null)
                        modeApplyHandler.removeCallbacks(modeApplyPoller);
                    if(permissionHandler != null)
                        permissionHandler.removeCallbacks(writePermissionPoller);

                    // With both permissions present, the profile is applied at once. If battery
                    // saver is on, the battery saver screen opens instead and onResume finishes
                    // the job.
                    if(Settings.System.canWrite(getApplicationContext()) && notificationChecker.isServiceNotiRun())
                    {
                        if(Settings.System.canWrite(getApplicationContext()))
                        {
                            if(notificationChecker.isServiceNotiRun()) {

                                if(isPowerSaveOn())
                                {
                                    openBatterySaverSettings();
                                    showPowerSaverWarning();
                                }
                                else
                                {
                                    applyModeAndFinish();
                                }
                            }
                            else
                            {
                                Intent listenerSettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                listenerSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(listenerSettingsIntent);
                            }
                        }
                        else
                        {
                            Intent writeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(writeSettingsIntent);
                        }
                    }
                    else
                    {
                        // Otherwise both pollers start: writePermissionPoller walks the user
                        // through the permission screens, while modeApplyPoller waits to apply the
                        // profile once both are granted.
                        modeApplyHandler.postDelayed(modeApplyPoller, 500);
                        permissionHandler.postDelayed(writePermissionPoller, 500);
                    }
                }
                else if(SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    if(isPowerSaveOn())
                    {
                        openBatterySaverSettings();
                        showPowerSaverWarning();
                    }
                    else
                    {
                        applyModeAndFinish();
                    }
                }
                else
                {
                    // Before API 21 there is no battery saver mode to check.
                    applyModeAndFinish();
                }
            }
        });

        instance = this;
        modeManager = new AppPreferences(ApptUpdatePojoActivity.this);

        /**
         * Mode "1": set all switches
         * accordingly
         */

        if (mode.equals("1")) {
            brightnessText.setText("80 %");
            timeoutText.setText("10 min");
            // These states are the preset. Save reads the switch positions into them before
            // applyProfile runs.
            bluetoothState = "On";
            bluetoothSwitch.setCheckedImmediately(true);

            bluetoothSwitch.setThumbColorRes(R.color.white);
            bluetoothSwitch.setBackColorRes(R.color.main_card_color);
            wifiState = "On";
            wifiSwitch.setCheckedImmediately(true);

            wifiSwitch.setThumbColorRes(R.color.white);
            wifiSwitch.setBackColorRes(R.color.main_card_color);
            ringerState = "On";
            vibrateSwitch.setCheckedImmediately(true);

            vibrateSwitch.setThumbColorRes(R.color.white);

            vibrateSwitch.setBackColorRes(R.color.main_card_color);
            syncState = "On";
            syncSwitch.setCheckedImmediately(true);

            syncSwitch.setThumbColorRes(R.color.white);

            syncSwitch.setBackColorRes(R.color.main_card_color);
            hapticState = "On";
            feedbackSwitch.setCheckedImmediately(true);

            feedbackSwitch.setThumbColorRes(R.color.white);

            feedbackSwitch.setBackColorRes(R.color.main_card_color);
        }

        /**
         * Mode "2": set all switches
         * accordingly
         */

        else if (mode.equals("2")) {

            brightnessText.setText("50 %");
            timeoutText.setText("2 min");
            bluetoothState = "Off";
            bluetoothSwitch.setCheckedImmediately(false);

            bluetoothSwitch.setThumbColorRes(R.color.main_card_color);
            bluetoothSwitch.setBackColorRes(R.color.white);
            wifiState = "On";
            wifiSwitch.setCheckedImmediately(true);

            wifiSwitch.setThumbColorRes(R.color.white);
            wifiSwitch.setBackColorRes(R.color.main_card_color);
            ringerState = "On";
            vibrateSwitch.setCheckedImmediately(true);

            vibrateSwitch.setThumbColorRes(R.color.white);
            vibrateSwitch.setBackColorRes(R.color.main_card_color);
            syncState = "Off";
            syncSwitch.setCheckedImmediately(false);

            syncSwitch.setThumbColorRes(R.color.main_card_color);
            syncSwitch.setBackColorRes(R.color.white);
            syncSwitch.setBackgroundResource(R.drawable.apttoggle_off);
            hapticState = "Off";
            feedbackSwitch.setCheckedImmediately(false);

            feedbackSwitch.setThumbColorRes(R.color.main_card_color);
            feedbackSwitch.setBackColorRes(R.color.white);
            feedbackSwitch.setBackgroundResource(R.drawable.apttoggle_off);
        }
    }

    /**
     * Returns to ApptBattery and closes this screen; the single View parameter matches the
     * signature a layout onClick handler needs.
     */
    public void Back_Mode(View v) {

        startActivity(new Intent(ApptUpdatePojoActivity.this, ApptBattery.class));
        finish();
    }

    private void showPowerSaverWarning()
    {
        // From API 26 the toast is skipped, and only the battery saver screen is shown.
        if(SDK_INT < Build.VERSION_CODES.O)
            Toast.makeText(ApptUpdatePojoActivity.this, "Turn Off Battery Saver first", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels any running vibration and both pollers, so no Runnable runs against a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {

        if (vibrator != null)
            vibrator.cancel();

        if(modeApplyHandler != null)
            modeApplyHandler.removeCallbacks(modeApplyPoller);

        if(permissionHandler != null)
            permissionHandler.removeCallbacks(writePermissionPoller);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the user switched battery saver off, the flag is cleared before applying, so the
        // profile is applied only once. If battery saver is still on, the flag stays set and the
        // next resume checks again.
        if(pendingPowerSaverResult)
        {
            // just back from settings
            if(!isPowerSaveOn())
            {
                pendingPowerSaverResult = false;
                applyModeAndFinish();
            }
        }

        // Resetting this lets writePermissionPoller open the write-settings screen again after the
        // user comes back without granting it.
        writeSettingsRequested = false;
    }

    /**
     * Mode "1" writes brightness 204 with timeout key 10, "2" writes 128 (about 50% of 255) with
     * key 2, and anything else writes 40 with key 15. Level ids 1, 2 and 3 are stored to match.
     * Unlike modeApplyPoller, this does not open ApptBattery.
     */
    public void applyModeAndFinish()
    {
        if (mode.equals("1")) {
            applyProfile(204, 10, ringerState, wifiState, bluetoothState, syncState, hapticState);
            modeManager.setLevelId(1);
        }
        else if (mode.equals("2")) {
            applyProfile(128, 2, ringerState, wifiState, bluetoothState, syncState, hapticState);
            modeManager.setLevelId(2);
        }
        else{
            applyProfile(40, 15, ringerState, wifiState, bluetoothState, syncState, hapticState);
            modeManager.setLevelId(3);
        }
        finish();
    }

    /**
     * True only on API 21 and up while the system power save mode is active; older versions always
     * report false.
     */
    public boolean isPowerSaveOn() {
        Log.i("iaminp", " check_power_off");
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pm.isPowerSaveMode()) {
            Log.i("iaminp", " power oN");
            return true;
        }
        Log.i("iaminp", " power off");
        return false;
    }

    /**
     * Opens the battery saver screen, whose intent exists from API 22, when the device resolves
     * it. The return is handled through pendingPowerSaverResult in onResume.
     */
    public void openBatterySaverSettings()
    {
        Intent batterySaverIntent = null;
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            batterySaverIntent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        }

        PackageManager packageManager = getPackageManager();
        ResolveInfo resolveInfo = batterySaverIntent != null ? packageManager.resolveActivity(batterySaverIntent, 0) : null;

        try {
            if(resolveInfo != null) {
                pendingPowerSaverResult = true;
                startActivityForResult(batterySaverIntent, 123);
            }
            else
            {
                // When no screen resolves, including below API 22 where the intent stays null,
                // this writes screen brightness 50. If starting the activity throws, 70 is written
                // instead, and pendingPowerSaverResult stays true.
                Settings.System.putInt(
                        ApptUpdatePojoActivity.this.getApplicationContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        50);
            }
        } catch (Exception e) {
            Settings.System.putInt(
                    ApptUpdatePojoActivity.this.getApplicationContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    70);
        }
    }

    /**
     * handler to keep trying to set mode until permissions are granted
     */

    boolean writeSettingsRequested = false;

    /**
     * Retries every 500 ms until both the write-settings permission and the notification listener
     * are present. If battery saver is then on, it opens that screen and returns without
     * reposting, leaving the rest to onResume. Otherwise it applies the same mode table as
     * applyModeAndFinish, opens ApptBattery and finishes. Below API 23, permissionsGiven stays
     * true and one pass does nothing.
     */
    private Runnable modeApplyPoller = new Runnable(){
        public void run() {
            boolean permissionsGiven = true;
            if (SDK_INT >= Build.VERSION_CODES.M) {
                permissionsGiven = Settings.System.canWrite(getApplicationContext()) && notificationChecker.isServiceNotiRun();

                if(permissionsGiven) {
                    if(isPowerSaveOn())
                    {
                        openBatterySaverSettings();
                        showPowerSaverWarning();
                        return;
                    }
                    else
                    {
                        if (mode.equals("1")) {
                            applyProfile(204, 10, ringerState, wifiState, bluetoothState, syncState, hapticState);
                            modeManager.setLevelId(1);
                        } else if (mode.equals("2")) {
                            applyProfile(128, 2, ringerState, wifiState, bluetoothState, syncState, hapticState);
                            modeManager.setLevelId(2);
                        } else {
                            applyProfile(40, 15, ringerState, wifiState, bluetoothState, syncState, hapticState);
                            modeManager.setLevelId(3);
                        }
                        Intent intent = new Intent(ApptUpdatePojoActivity.this, ApptBattery.class);
                        startActivity(intent);
                        finish();
                        modeApplyHandler.removeCallbacks(modeApplyPoller);
                    }
                }
            }

            if(!permissionsGiven) {
                modeApplyHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Writes every setting of a profile at once, so on API 23 and up the caller must already hold
     * the write-settings permission that Settings.System writes require. brightness uses the 0 to
     * 255 SCREEN_BRIGHTNESS scale, timeout is a key mapped below to milliseconds, and each state
     * string turns its feature on only when it equals "On".
     */
    public void applyProfile(int brightness, int timeout, String ringerState, String wifiState, String bluetoothState, String syncState, String touchfeedbackState) {

        Settings.System.putInt(
                ApptUpdatePojoActivity.this.getApplicationContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                brightness);

        /**
         * change time to mili sec
         */

        long timeOutDuration = -1;

        // Maps the timeout key to milliseconds: key 2 gives 120000 (2 min), 10 gives 600000 (10
        // min) and 15 gives 15000. A key with no branch leaves -1, which is written as is.
        if (timeout == 0) {
            timeOutDuration = 5000;
        } else if (timeout == 1) {
            timeOutDuration = 10000;
        } else if (timeout == 15) {
            timeOutDuration = 15000;
        } else if (timeout == 30) {
            timeOutDuration = 30000;
        } else if (timeout == 1) {
            timeOutDuration = 60000;
        } else if (timeout == 2) {
            timeOutDuration = 120000;
        } else if (timeout == 10) {
            timeOutDuration = 600000;
        } else if (timeout == 20) {
            timeOutDuration = 1200000;
        }

        Settings.System.putLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeOutDuration);

        /**
         * Set ringer
         * set 0 - silent
         * set 1 - vibrate
         */
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // On selects vibrate and Off selects silent, so neither state leaves the ringer at normal.
        if (ringerState.equals("On")) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }

        /**
         * Set wifi on/off
         */

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiState.equals("On")) {
            wifiManager.setWifiEnabled(true);
        } else {
            wifiManager.setWifiEnabled(false);
        }

        /**
         * Set bluetooth on/off
         */

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A device without Bluetooth has no default adapter.
        if (bluetoothAdapter != null) {
            if (bluetoothState.equals("On")) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
        }

        /**
         * Set sync on/off
         */

        if (syncState.equals("On")) {
            // Master sync covers every account on the device, not only this app's.
            ContentResolver.setMasterSyncAutomatically(true);
        } else {
            ContentResolver.setMasterSyncAutomatically(false);
        }

        /**
         * Set touch feedback on/off
         */
        vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);

        // Off also vibrates for 200 ms after writing the setting; onDestroy cancels that vibration
        // if the activity closes first.
        if (touchfeedbackState.equals("On")) {
            //0 value for off Settings.System.HAPTIC_FEEDBACK_ENABLED and 1 value for vibration on
            int currentFeedbackValue = Settings.System.getInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
            Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        } else {
            Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            vibrator.vibrate(200);
        }
    }
}
