package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jetradarmobile.snowfall.SnowfallView;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.NameHolder;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Accessibility service that shows a full-screen overlay while it walks a list of user apps. For
 * each app it opens the details screen and clicks the force-stop button and the confirm button.
 * snowMode picks the layout and the end-of-run path.
 */
public class ApptAccessibilityService extends AccessibilityService implements com.github.jorgecastilloprz.listeners.FABProgressListener {
    /**
     * Static so the static removeOverlay and the static KillTask can read it without a service
     * instance.
     */
    static boolean snowMode;


    private Point screenSize;

    SystemDialogWatcher dialogWatcher = new SystemDialogWatcher(this);
    int countdown;
    TextView closedAppsText, batteryLifeText, sleepText;
    SpinKitView spinner;
    ImageView drawerButton;
    TextView headingText, doneText, removeText;
    ImageView killIcon;
    FABProgressCircle progressCircle;
    LinearLayout shutLayout, scrollLayout, boosterLayout, successCardLayout;
    LottieAnimationView successAnimation, successAnimationBefore;
    /**
     * Confirmed stops in the current run. It is shared with the static KillTask and reset to 0
     * when a run ends.
     */
    static int killedCount;
    List<ItemBean> appList;
    boolean loading;
    RecyclerView junkList;
    private BroadcastReceiver batteryReceiver;
    WindowManager.LayoutParams windowParams;
    /**
     * Static so removeOverlay can reach it. windowManager is set to null after removal, so later
     * calls skip the window manager.
     */
    static ViewGroup overlayView;
    ViewGroup rootLayout;
    public static WindowManager windowManager;
    AppMemoryAdapter adapter;
    KillTask killTask;
    //Cool Stuff
    SnowfallView snowfall;
    CardView card;


    /**
     * onStartCommand builds the overlay only while this is set and then clears it. A repeated
     * start does not add a second overlay unless this is set again.
     */
    public static boolean setupPending;

    int appCount;
    SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public RelativeLayout bannerLayout;
    private static String bannerStatus;

    AppPreferences batteryStats;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Exceptions from removal, for example a view that is not attached, are logged and swallowed.
     * In that case windowManager stays set and no event is posted.
     */
    public static void removeOverlay() {
        try {
            Log.i("accessiError", "view remove remove_view = ");
            if (windowManager != null) {
                windowManager.removeViewImmediate(overlayView);
            }
            windowManager = null;

            if (snowMode) {
                NameHolder holder = new NameHolder();
                holder.setName("YES");
                EventBus.getDefault().postSticky(holder);
            }
        } catch (Exception e) {

            Log.i("accessiError", "view remove eror = " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //register EventBus
        EventBus.getDefault().register(this);
    }


    @Override
    public void onInterrupt() {

    }


    /**
     * The subscription is sticky, so registering in onCreate delivers the last NameHolder posted
     * earlier. removeOverlay posts "YES" in snow mode, and this same service receives it. The next
     * setupOverlay then takes the normal layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NameHolder holder) {
        bannerStatus = holder.getName();
    }


    /**
     * Resetting ServiceRunning stops onAccessibilityEvent from clicking after the service ends.
     */
    @Override
    public void onDestroy() {
        prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("ServiceRunning", 0).apply();
        if (bannerLayout != null)
            windowManager.removeView(bannerLayout);
        bannerStatus = null;
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        dialogWatcher.unregister();
        //unregister EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }


    /**
     * Compares "package/canonical class name" with each colon-separated entry of
     * ENABLED_ACCESSIBILITY_SERVICES, ignoring case. For example, "a/b:c/d" yields "a/b" and
     * "c/d". It returns false when the global switch is missing or not 1, or when the list is
     * null.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        int accessibilityEnabled = 0;
        boolean accessibilityFound = false;
        String service = context.getPackageName() + "/" + ApptAccessibilityService.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("accessibilityEnabled", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("accessibilityEnabled", "Error finding aptsettings, default accessibility to not found: " + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            Log.v("accessibilityEnabled", "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v("accessibilityEnabled", "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v("accessibilityEnabled", "We've found the correct aptsettings - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("accessibilityEnabled", "***ACCESSIBILITY IS DISABLED***");
        }

        return accessibilityFound;
    }

    /**
     * Inflation and addView must run on the main thread. onStartCommand calls this there.
     */
    public void setupOverlay() {
        screenSize = new Point();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        appList = new ArrayList<>();


        if (bannerStatus != null && bannerStatus.equalsIgnoreCase("OK")) {

            Log.i("accessiError", "BannerLayout: Okkkkkkkkkkkkk");
            snowMode = true;
            // The snow layout has none of the views looked up in the else branch. Those fields
            // stay unset in snow mode, which is why the success code checks !snowMode before
            // touching them.
            rootLayout = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.apt_cpucooler_testing, null);
            card = rootLayout.findViewById(R.id.cpuSnowFalling);
            snowfall = rootLayout.findViewById(R.id.snowFalling);
            snowfall.restartFalling();
        } else {
            snowMode = false;
            rootLayout = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.apt_appactivity_testing, null);
            scrollLayout = rootLayout.findViewById(R.id.turnScroll);
            boosterLayout = rootLayout.findViewById(R.id.mainBoosterLayout);
            successAnimation = rootLayout.findViewById(R.id.successLottie);
            successAnimationBefore = rootLayout.findViewById(R.id.successLottieBefore);
            doneText = rootLayout.findViewById(R.id.successDone);
            sleepText = rootLayout.findViewById(R.id.putSleep);
            successCardLayout = rootLayout.findViewById(R.id.successCard);

            drawerButton = rootLayout.findViewById(R.id.iv_drawer);
            drawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The overlay closes here only after a finished run. The success path sets
                    // both ServiceRunning and SuccessEnd to 1.
                    if (prefs != null && prefs.getInt("ServiceRunning", 0) == 1) {
                        if (prefs != null && prefs.getInt("SuccessEnd", 0) == 1) {
                            removeOverlay();
                            editor.putInt("ServiceRunning", 0).apply();
                        }
                    }
                }
            });
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
            headingText = rootLayout.findViewById(R.id.toolbar_heading);
            headingText.setTypeface(typeface);

            doneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ServiceRunning is cleared first so window events after the overlay closes
                    // are ignored.
                    editor.putInt("ServiceRunning", 0).apply();
                    removeOverlay();

                }
            });

        }
        // The views looked up from here on must exist in both layouts.
        spinner = rootLayout.findViewById(R.id.spin_kit);
        ImageView rotatingIcon = rootLayout.findViewById(R.id.iv_circle);
        shutLayout = rootLayout.findViewById(R.id.ll_shutapp);
        killIcon = rootLayout.findViewById(R.id.iv_app_kill);
        closedAppsText = rootLayout.findViewById(R.id.txt_closedapps);
        batteryLifeText = rootLayout.findViewById(R.id.txt_batterylife);
        removeText = rootLayout.findViewById(R.id.tv_removeapps);

        Animation zoomAnimation = AnimationUtils.loadAnimation(ApptAccessibilityService.this, R.anim.zoom_in);
        zoomAnimation.setDuration(1500);
        zoomAnimation.setRepeatCount(Animation.INFINITE);
        rotatingIcon.startAnimation(zoomAnimation);

        progressCircle = rootLayout.findViewById(R.id.fabProgress_Circle);

        progressCircle.attachListener(ApptAccessibilityService.this);
        // The served FABProgressCircle builds its arc in its first onMeasure, so it is measured
        // once here for show() to find the arc.
        progressCircle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        progressCircle.show();

        junkList = rootLayout.findViewById(R.id.junk_list_acce);
        junkList.setLayoutManager(new LinearLayoutManager(ApptAccessibilityService.this));

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current status can reach onReceive
        // during registerReceiver itself. batteryStats is therefore assigned first.
        batteryStats = new AppPreferences(this);
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        // Display.getSize exists from API 13, and older versions read width and height separately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(screenSize);
        } else {
            screenSize.set(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        }

        int layoutFlag;
        // From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY. Earlier versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT,
                    layoutFlag,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT
            );
        else
            windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT,
                    layoutFlag,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT
            );

        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = 0;
        windowParams.y = 0;

        // The Back key closes the overlay and is consumed, so it does not reach the screen below.
        overlayView = new RelativeLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Log.i("accessiError", " Back Press parent");
                    removeOverlay();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };

        // If the window cannot be added, the exception is printed and setup continues with a
        // detached layout.
        try {
            windowManager.addView(overlayView, windowParams);
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            overlayView.addView(rootLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }

        rootLayout.setVisibility(View.VISIBLE);

        // When enabledFlag is true, the app list is scanned in the background. Otherwise the list
        // ApptBattery prepared is used.
        if (AppPreferences.enabledFlag) {
            Log.i("accessiError", " isfrom main = true");
            removeText.setText(batteryStats.getBatteryHour());
            LoadAppsTask asyncTask = new LoadAppsTask();
            asyncTask.execute();
        } else {
            Log.i("accessiError", " isfrom main = false");
            // This assigns the shared list itself, not a copy. The ApptBattery.allApps.clear()
            // call at the end of a run therefore also empties appList.
            appList = ApptBattery.allApps;
            removeText.setText(batteryStats.getBatteryHour());
            refreshList();
        }
    }

    /**
     * Runs on the LoadAppsTask background thread. It returns launcher apps installed under
     * /data/app/ that are not system apps, not stopped and not excluded by name. An app with
     * several launcher activities is listed once.
     */
    public ArrayList<ItemBean> queryLaunchableApps() {
        ArrayList<ItemBean> apps = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : appList) {

            Drawable drawable = getBaseContext().getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
            String sourceDir = resolveInfo.activityInfo.applicationInfo.publicSourceDir.toString();
            String packageString = resolveInfo.activityInfo.applicationInfo.packageName;
            String displayName = String.valueOf(resolveInfo != null ?
                    getBaseContext().getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo)
                    : "???");

            if (sourceDir.startsWith("/data/app/")) {
                ApplicationInfo appInfo = null;
                try {
                    appInfo = getPackageManager().getApplicationInfo(packageString, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // skip system apps and updated system apps
                if (appInfo != null && (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) <= 0) {

                    try {
                        ApplicationInfo applicationInfo = getApplicationContext().getPackageManager().getApplicationInfo(packageString, 0);
                        // Apps already in the stopped state are left out, so they are not opened
                        // and stopped again.
                        boolean isStopped = (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
                        if (!isStopped) {
                            Log.i("iamin", "Package : " + packageString);
                            // startsWith("com.google") already covers the listed Google packages.
                            // contains("android") drops any package with that word anywhere in its
                            // name, chrome included.
                            boolean listed = ItemBean.isListed(apps, packageString);
                            if (!listed && !packageString.equals("com.google.android.gms") && !packageString.equals("com.android.vending") && !packageString.equals("com.google.android.apps.plus")
                                    && !packageString.equals("com.skyfire.browser.apt_app_toolbar")
                                    && !packageString.equals("com.android.chrome")
                                    && !packageString.equals("com.whatsapp")
                                    && !packageString.equals("com.facebook.orca")
                                    && !packageString.equals("com.facebook.katana")
                                    && !packageString.equals("com.linkedin.android")
                                    && !packageString.equals("com.google.android.gm")
                                    && !packageString.startsWith("com.google")
                                    && !packageString.contains("android")
                                    && !packageString.equals(getString(R.string.package_name))) {
                                ItemBean bean = new ItemBean();
                                bean.setName(packageString);
                                bean.setIcon(drawable);
                                apps.add(bean);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return apps;
    }


    boolean hasRun = false;

    /**
     * A non-empty list starts the kill loop. An empty one goes straight to the success screen.
     * Back is pressed only if an earlier run stopped at least one app.
     */
    public void refreshList() {
        if (appList != null && appList.size() > 0) {
            appCount = appList.size();
            killNextApp();
        } else {
            if (hasRun && killedCount != 0) {
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
            showSuccess();
        }

        adapter = new AppMemoryAdapter(ApptAccessibilityService.this, appList);
        junkList.setAdapter(adapter);

        // onEnable closes the overlay. The listener is set and registered again on every call,
        // replacing the receiver of the call before.
        dialogWatcher.setListener(new ModeListener() {
            @Override
            public void onEnable() {
                loading = false;
                removeOverlay();
            }

            @Override
            public void onDisable() {

            }
        });
        dialogWatcher.register();
        Animation zoomAnimation = AnimationUtils.loadAnimation(ApptAccessibilityService.this, R.anim.rotate_killing);
        zoomAnimation.setRepeatCount(Animation.INFINITE); //Repeat animation indefinitely
        hasRun = true;

    }

    /**
     * Ends a run. The no-argument Handler binds to the caller's looper, so this must run on the
     * main thread. The result appears after 1 s, and the success card or overlay removal follows
     * at about 3 s.
     */
    public void showSuccess() {
        killedCount = 0;
        Log.i("accessiError", "//////Loop Completed //////////");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snowMode) {
                    progressCircle.beginFinalAnimation();
                } else {
                    if (!snowMode) {
                        // Together with SuccessEnd below, this lets the drawer button close the
                        // overlay.
                        editor.putInt("ServiceRunning", 1).apply();

                        progressCircle.setVisibility(View.GONE);

                        successAnimationBefore.setVisibility(View.VISIBLE);

                        successAnimationBefore.playAnimation();

                        // These texts read appCount before it is set to 0 below. Moving the reset
                        // above them would show 0 apps.
                        closedAppsText.setText(appCount + " Apps have been put to sleep ");
                        sleepText.setText(appCount + " Apps have been put\nto sleep ");
                        batteryLifeText.setText("Battery Life  " + batteryStats.getBatteryHour());
                        spinner.setVisibility(View.GONE);


                        countdown = 10;
                    }

                    ApptBattery.allApps.clear();
                    appCount = 0;
                    ViewGroup.LayoutParams params = shutLayout.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ChangeBounds changeBounds = new ChangeBounds();
                        changeBounds.setDuration(1000);
                        TransitionManager.go(new Scene(shutLayout), changeBounds);
                        shutLayout.requestLayout();

                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (snowMode) {
                                removeOverlay();
                            }

                            if (!snowMode) {
                                boosterLayout.setVisibility(View.GONE);
                                scrollLayout.setVisibility(View.VISIBLE);
                                successCardLayout.setVisibility(View.VISIBLE);

                                editor.putInt("SuccessEnd", 1).apply();
                                successAnimation.playAnimation();
                            }
                        }
                    }, 2000);
                }

            }
        }, 1000);
    }

    /**
     * Starts the next KillTask while apps remain, after cancelling any earlier one. Otherwise it
     * presses Back and ends the run.
     */
    public void killNextApp() {
        try {
            if (killedCount < appCount) {
                try {
                    if (killTask != null) {
                        killTask.cancel(true);
                        killTask = null;
                    }
                    killTask = new KillTask(this);
                    killTask.execute();

                } catch (Exception e) {
                    Log.i("accessiError", " error  = " + e.toString());
                    e.printStackTrace();
                }

            } else {
                if (hasRun) {
                    performGlobalAction(GLOBAL_ACTION_BACK);
                }
                showSuccess();
            }
        } catch (Exception e) {
            Log.i("accessiError", " error  = " + e.toString());

        }
    }


    // progress circle listener callback
    @Override
    public void onFABProgressAnimationEnd() {
        if (!snowMode) {
            progressCircle.setVisibility(View.GONE);

            successAnimationBefore.setVisibility(View.VISIBLE);

            successAnimationBefore.playAnimation();

            closedAppsText.setText(appCount + " Apps have been put to sleep ");
            sleepText.setText(appCount + " Apps have been put\nto sleep ");
            batteryLifeText.setText("Battery Life  " + batteryStats.getBatteryHour());
            spinner.setVisibility(View.GONE);

        }

        ApptBattery.allApps.clear();
        ViewGroup.LayoutParams params = shutLayout.getLayoutParams();
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(1000);
            TransitionManager.go(new Scene(shutLayout), changeBounds);
            shutLayout.requestLayout();

        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snowMode) {
                    removeOverlay();
                }

                if (!snowMode) {
                    boosterLayout.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.VISIBLE);
                    successCardLayout.setVisibility(View.VISIBLE);

                    successAnimation.playAnimation();
                }
            }
        }, 2000);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (setupPending) {
            setupOverlay();
            setupPending = false;
            Log.i("accessiError", "onstartcommand");
        }
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onServiceConnected() {
        Log.i("accessiError", "ACC::onServiceConnected: ");
        // This runtime info replaces the declared configuration, so only window-state changes
        // arrive.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        }
        setServiceInfo(info);
        prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);
        editor = prefs.edit();
        // Both flags start at 0 on connect, so a value left from an earlier run cannot trigger
        // clicks. prefs is first assigned here, and onAccessibilityEvent relies on that.
        editor.putInt("ServiceRunning", 0).apply();
        editor.putInt("SuccessEnd", 0).apply();

    }


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // The service acts only while ServiceRunning is 1 and a run has apps. KillTask sets it just
        // before opening an app details screen. The confirm handler below clears it again after one
        // click; the end of a normal run sets it to 1 again for the drawer button and resets
        // appCount to 0, so nothing is clicked after the run.
        if (prefs.getInt("ServiceRunning", 0) == 1 && appCount > 0) {
            int eventType = event.getEventType();
            if (AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED == eventType) {
                AccessibilityNodeInfo nodeInfo = event.getSource();
                if (nodeInfo != null) {
                    // press the first "force stop" button of the app details screen, named in the
                    // Settings app's own language where its label can be read
                    String forceStop = "force stop";
                    try {
                        android.content.res.Resources settings = getPackageManager().getResourcesForApplication("com.android.settings");
                        int label = settings.getIdentifier("force_stop", "string", "com.android.settings");
                        if (label != 0) {
                            forceStop = settings.getString(label);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.i("accessiError", " no settings app = " + e);
                    }
                    List<AccessibilityNodeInfo> allButtons = nodeInfo.findAccessibilityNodeInfosByText(forceStop);
                    Iterator<AccessibilityNodeInfo> buttonIterator = allButtons.iterator();
                    if (buttonIterator.hasNext()) {
                        buttonIterator.next().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }

                    List<AccessibilityNodeInfo> list;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // android:id/button1 is the positive button of the platform alert dialog.
                        // Searching by view id needs API 18, so older versions fall back to
                        // matching the text "ok".
                        list = nodeInfo.findAccessibilityNodeInfosByViewId("android:id/button1");

                    } else {
                        list = nodeInfo.findAccessibilityNodeInfosByText("ok");
                    }

                    // confirm the dialog, then go on with the next app
                    Iterator<AccessibilityNodeInfo> confirmIterator = list.iterator();
                    if (confirmIterator.hasNext()) {
                        confirmIterator.next().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        // The flag is cleared before the 500 ms delay, so window events fired
                        // while the details screen closes do not click again. killedCount counts
                        // confirmed stops only.
                        editor.putInt("ServiceRunning", 0).apply();
                        killedCount++;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (killTask != null) {
                                    killTask.cancel(true);
                                    killTask = null;
                                }
                                killTask = new KillTask(ApptAccessibilityService.this);
                                killTask.execute();

                            }
                        }, 500);

                    }

                } else {
                    Log.i("accessiError", " node info  = null");

                }
            }
        }


    }


    /**
     * Static, holding the service only through a WeakReference, so a pending task does not keep
     * the service alive.
     */
    public static class KillTask extends AsyncTask<Void, Void, Void> {

        WeakReference<ApptAccessibilityService> activityRef;


        public KillTask(ApptAccessibilityService activity) {
            activityRef = new WeakReference<>(activity);
        }



        @Override
        protected Void doInBackground(Void... voids) {

            // Each run opens entry 0 of appList, so the walk only advances if the head is dropped
            // between runs. onPostExecute removes item 0 through the adapter, which refreshList
            // built over appList.
            if (killedCount < activityRef.get().appCount) {
                Log.i("checkQuit", "call_afterload: 22222 Insideeeee");
                if (activityRef.get().appList != null && activityRef.get().appList.size() > 0) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri
                            .parse("package:" + activityRef.get().appList.get(0).getName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // Only this last setFlags call counts, because setFlags replaces the flags set
                    // above. The intent goes out with NEW_TASK, CLEAR_TOP and
                    // EXCLUDE_FROM_RECENTS. NEW_TASK is needed because a Service context starts
                    // it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    // ServiceRunning must be 1 before the details screen opens, or its first
                    // window-state event is ignored and no button gets clicked.
                    activityRef.get().editor.putInt("ServiceRunning", 1).apply();
                    activityRef.get().startActivity(intent);

                }


            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activityRef.get().closedAppsText.setText("Putting " + activityRef.get().appCount + " apps to sleep ");
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            // While apps remain, the finished entry is dropped from the list. Otherwise Back is
            // pressed, the count is reset and the end screen is shown after 1 s.
            if (killedCount < activityRef.get().appCount) {

                try {
                    activityRef.get().adapter.removeItem(0);
                    activityRef.get().adapter.notifyItemRemoved(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                Log.i("postExecute", "onPostExecute:afterPossttttt Innnnnnn ");

            } else {
                Log.i("postExecute", "onPostExecute:afterPossttttt ");
                if (activityRef.get().hasRun) {
                    activityRef.get().performGlobalAction(GLOBAL_ACTION_BACK);
                }
                killedCount = 0;
                // The main looper is named because onPostExecute's caller is not assumed. The
                // inner no-argument Handler already runs there.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (snowMode) {
                                activityRef.get().progressCircle.beginFinalAnimation();
                            } else {
                                if (!snowMode) {
                                    activityRef.get().editor.putInt("ServiceRunning", 1).apply();

                                    activityRef.get().progressCircle.setVisibility(View.GONE);

                                    activityRef.get().successAnimationBefore.setVisibility(View.VISIBLE);

                                    activityRef.get().successAnimationBefore.playAnimation();

                                    activityRef.get().closedAppsText.setText(activityRef.get().appCount + " Apps have been put to sleep ");
                                    activityRef.get().sleepText.setText(activityRef.get().appCount + " Apps have been put\nto sleep ");
                                    activityRef.get().batteryLifeText.setText("Battery Life  " + activityRef.get().batteryStats.getBatteryHour());
                                    activityRef.get().spinner.setVisibility(View.GONE);


                                    activityRef.get().countdown = 10;
                                }

                                ApptBattery.allApps.clear();
                                activityRef.get().appCount = 0;
                                ViewGroup.LayoutParams params = activityRef.get().shutLayout.getLayoutParams();
                                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    ChangeBounds changeBounds = new ChangeBounds();
                                    changeBounds.setDuration(1000);
                                    TransitionManager.go(new Scene(activityRef.get().shutLayout), changeBounds);
                                    activityRef.get().shutLayout.requestLayout();

                                }

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (snowMode) {
                                            removeOverlay();
                                        }

                                        if (!snowMode) {
                                            activityRef.get().boosterLayout.setVisibility(View.GONE);
                                            activityRef.get().scrollLayout.setVisibility(View.VISIBLE);
                                            activityRef.get().successCardLayout.setVisibility(View.VISIBLE);

                                            activityRef.get().editor.putInt("SuccessEnd", 1).apply();
                                            activityRef.get().successAnimation.playAnimation();
                                        }
                                    }
                                }, 2000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 1000);

            }

        }
    }

    /**
     * Inner class, so it writes the service's appList from the background thread. refreshList then
     * runs on the main thread after the scan.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        public LoadAppsTask() {

        }


        @Override
        protected Void doInBackground(Void... params) {
            appList = queryLaunchableApps();

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.i("accessiError", "lodalistview preExecute");

        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            refreshList();
        }
    }


    class BatteryReceiver extends BroadcastReceiver {

        Intent batteryIntent = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            batteryIntent = intent;
            updateLifeEstimate();
            // The cast applies to the percent before the multiply, so the percent is truncated
            // first. Example: 87.5% becomes 87. Music is 87*35/100 = 30, SMS 609, video 6, network
            // 17 and standby 20 hours.
            int musicHour = (int) getBatteryPercent() * 35 / 100;
            int sMSHour = (int) getBatteryPercent() * 700 / 100;
            int videoHour = (int) getBatteryPercent() * 8 / 100;
            int netHour = (int) getBatteryPercent() * 20 / 100;
            int standByHour = (int) getBatteryPercent() * 24 / 100;
            batteryStats.setBatterySms(sMSHour + " h");
            batteryStats.setBatteryVideo(videoHour + " h");
            batteryStats.setBatteryNetwork(netHour + " h");
            batteryStats.setBatteryMusic(musicHour + " h");
            batteryStats.setBatteryStandby(standByHour + " h");
        }

        public float getBatteryPercent() {

            // A missing level or scale extra leaves the percent at 0.
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            float percentFloat = 0;
            if (level != -1 && scale != -1) {
                // Example: level 45 with scale 100 gives 45.0.
                percentFloat = ((float) level / (float) scale) * 100.0f;
            }
            return percentFloat;
        }

        /**
         * Bands are 10 points wide with inclusive lower bounds. 90.0 maps to "18 h 25 m" and 89.9
         * to "16 h 45 m".
         */
        public void updateLifeEstimate() {

            float batteryPercent = getBatteryPercent();
            if (batteryPercent >= 90) {
                batteryStats.setBatteryHour("18 h 25 m");

            } else if ((batteryPercent < 90) && (batteryPercent >= 80)) {
                batteryStats.setBatteryHour("16 h 45 m");

            } else if ((batteryPercent < 80) && (batteryPercent >= 70)) {
                batteryStats.setBatteryHour("15 h 18 m");

            } else if ((batteryPercent < 70) && (batteryPercent >= 60)) {
                batteryStats.setBatteryHour("13 h 19 m");

            } else if ((batteryPercent < 60) && (batteryPercent >= 50)) {
                batteryStats.setBatteryHour("10 h 49 m");

            } else if ((batteryPercent < 50) && (batteryPercent >= 40)) {
                batteryStats.setBatteryHour("8 h 53 m");

            } else if ((batteryPercent < 40) && (batteryPercent >= 30)) {
                batteryStats.setBatteryHour("6 h 10 m");

            } else if ((batteryPercent < 30) && (batteryPercent >= 20)) {
                batteryStats.setBatteryHour("4 h 25 m");

            } else if ((batteryPercent < 20) && (batteryPercent >= 10)) {
                batteryStats.setBatteryHour("2 h 05 m");

            } else if ((batteryPercent < 10)) {
                batteryStats.setBatteryHour("1 h 28 m");
            }
        }
    }
}
