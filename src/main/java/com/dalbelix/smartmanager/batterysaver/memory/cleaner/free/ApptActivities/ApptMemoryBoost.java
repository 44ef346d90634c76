/*
 * Lists running app processes with their memory use, lets the user run a "boost" that asks for
 * each listed package to be killed, then animates the list shrinking before showing a cooled
 * screen and then a success screen. onCreate compares its start time with a time stored in
 * BlockerPrefs. If the start time is later, LoadAppsTask scans processes off the UI thread into
 * processList; otherwise the cooled screen appears after one second. The boost click starts a
 * worker thread that posts one row removal to the main thread per 400 ms tick and stops after four
 * ticks. A native ad loads alongside unless the launching intent says the launch came from
 * outside.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.AppInfo;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.StorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApptMemoryBoost extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Wall-clock millis taken in onCreate, used both to decide whether to scan and as the base of
     * the stored cooldown time.
     */
    long startTime;
    private String logTag = "Boost";
    private PackageManager packageManager = null;
    ArrayList<AppInfo> processList;
    private List<ApplicationInfo> installedApps;
    private com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.AppUsageAdapter adapter;
    ImageView drawerIcon;
    /**
     * Running total of proportional set size in kilobytes, because getTotalPss reports KB; it is
     * multiplied by 1024 before formatSize and lowered by each row's size during the boost.
     */
    long cleanedMemory = 0;
    /**
     * Set by the worker thread on the fourth tick and read by both the worker loop and the
     * runnables it posts, so either side can end the boost.
     */
    boolean stopped = false;
    BlockerPrefs servicePrefs;
    Handler delayHandler;
    LottieAnimationView cooledAnim, successAnim, circularAnim;
    TextView totalTrashText, runningAppsText, boostText, memCleanedText, successText, doneText;
    LinearLayout centerLayout, cooledLayout, restLayout, successCard, onlineLayout, topCard;
    RecyclerView junkList;
    Button boostButton;
    Handler handler;
    ScrollView scrollView;
    /**
     * Counts 400 ms ticks of the boost loop across the activity's life; it is a field and is never
     * reset.
     */
    int tickCount;
    TextView toolbarHeading;

    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(baseContext));
    }

    /**
     * Also chooses between scanning and the already-cleaned path (see the startTime check at the
     * end of this method).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apt_act_memoryboost);

        servicePrefs = new BlockerPrefs(this);
        startTime = System.currentTimeMillis();

        Typeface customFont = Typeface.createFromAsset(ApptMemoryBoost.this.getAssets(), "font/josefinsans_bold.ttf");

        try {
            // With an "outSide" extra the ad loads only when its value is not "outSide" (case
            // ignored); with no extras or no such extra the ad always loads. Failures are only
            // printed, so the screen still builds without an ad.
            if (getIntent().getExtras() != null && getIntent().getStringExtra("outSide") != null) {
                if (!getIntent().getStringExtra("outSide").equalsIgnoreCase("outSide"))
                    loadNativeAd();
            } else {
                loadNativeAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        centerLayout = findViewById(R.id.centerText);
        // Raises the centre text above its sibling views in the parent's drawing order so
        // overlapping views don't hide it.
        centerLayout.bringToFront();
        ArrayList<String> apps = new ArrayList<>();
        packageManager = getPackageManager();
        restLayout = findViewById(R.id.restLayout);
        cooledLayout = findViewById(R.id.appsCooled);
        memCleanedText = findViewById(R.id.appsMemClean);
        cooledAnim = findViewById(R.id.checkMarkDoneCooled);
        successAnim = findViewById(R.id.successLottie);
        doneText = findViewById(R.id.successDone);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarHeading = findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(customFont);
        circularAnim = findViewById(R.id.circular_anim);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        junkList = findViewById(R.id.junk_list);
        junkList.setLayoutManager(new LinearLayoutManager(this));
        processList = new ArrayList<>();

        scrollView = findViewById(R.id.scrollView);
        successCard = findViewById(R.id.successCard);
        onlineLayout = findViewById(R.id.onlineLin);
        topCard = findViewById(R.id.topCardView);
        boostButton = findViewById(R.id.boostClick);
        totalTrashText = findViewById(R.id.totalTrash);
        runningAppsText = findViewById(R.id.runningApps);
        boostText = findViewById(R.id.boostText);
        successText = findViewById(R.id.successMemClean);
        handler = new Handler();
        delayHandler = new Handler();
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the cooled check-mark animation finishes, the success card is shown half a second
        // later; this listener serves every path that plays cooledAnim.
        cooledAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(showSuccessRunnable, 500);
            }
        });
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every row that has a package name as "on" and refreshes the list before the
                // kill loop.
                for (AppInfo appPos : processList) {
                    if (appPos.getPackageName() != null) {
                        int index = processList.indexOf(appPos);
                        processList.get(index).setPackageName(appPos.getPackageName());
                        processList.get(index).setSummary("on");
                        adapter.notifyDataSetChanged();
                    }
                }

                // The try surrounds the whole loop, so the first exception from killBackgroundApp
                // skips every remaining package; it is only logged.
                try {
                    for (AppInfo appInfoNew : processList) {
                        StorageUtils.killBackgroundApp(appInfoNew.getPackageName());
                    }
                } catch (Exception e) {
                    Log.i("error", "onClick: error" + e.toString());
                    e.printStackTrace();
                }
                // An empty list skips the animated countdown and goes straight to the cooled state
                // with the same two-second fade used elsewhere.
                if (processList.size() == 0) {
                    totalTrashText.setText("0");
                    boostText.setText("Boost " + "0 MB");
                    boostButton.setEnabled(false);
                    restLayout.setVisibility(View.GONE);
                    cooledLayout.setVisibility(View.VISIBLE);
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(cooledLayout, "alpha", 0.0f, 1.0f);
                    fadeIn.setDuration(2000);
                    fadeIn.start();
                    cooledAnim.playAnimation();
                } else {
                    // Created inside the click handler, which runs on the main thread, so
                    // runnables posted from the worker thread run on the main thread; it hides the
                    // handler field of the same name.
                    final Handler handler = new Handler();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs until the list is empty or stopped is set. Each pass sleeps 400
                            // ms, then posts one update.
                            while (processList.size() > 0 && !stopped) {
                                try {
                                    Thread.sleep(400);
                                    tickCount++;
                                    // On the fourth tick stopped is set before that tick's post,
                                    // so the runnable posted then takes the else branch. Rows can
                                    // therefore only be removed on ticks one to three, about 1.2
                                    // seconds in.
                                    if (tickCount==4){
                                        // Treat memory as cleaned for the next five minutes
                                        long timeMemUsed = startTime +(60000*5);
                                        servicePrefs.setTimeMemUsage(timeMemUsed);
                                        stopped = true;
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Checked again on the main thread because stopped or
                                            // the list can change between the post and its run.
                                            if (processList.size() > 0 && !stopped) {
                                                // The size text holds the raw PSS in KB written by
                                                // scanProcesses, so parseLong works. Example: a
                                                // total of 204800 minus a row of 51200 leaves
                                                // 153600, shown as formatSize(153600 * 1024).
                                                cleanedMemory = cleanedMemory - Long.parseLong(processList.get(0).getSizeText());
                                                // Already on the main thread here, so runOnUiThread
                                                // runs this at once rather than queueing it.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        totalTrashText.setText(ApptApDetails.formatSize(cleanedMemory * 1024));
                                                        boostText.setText("Boost " + ApptApDetails.formatMegabytes(cleanedMemory) + " MB");
                                                    }
                                                });
                                                boostButton.setEnabled(false);
                                                adapter.removeItem(0);
                                                runningAppsText.setText(processList.size() + " Running Apps");
                                            } else {
                                                // Waits a second before switching to the cooled
                                                // layout so the last removal stays visible.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        totalTrashText.setText("0");
                                                        boostText.setText("Boost " + "0 MB");
                                                        boostButton.setEnabled(false);
                                                        restLayout.setVisibility(View.GONE);
                                                        cooledLayout.setVisibility(View.VISIBLE);
                                                        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(cooledLayout, "alpha", 0.0f, 1.0f);
                                                        fadeIn.setDuration(2000);
                                                        fadeIn.start();
                                                        cooledAnim.playAnimation();
                                                    }
                                                }, 1000);
                                                Thread.interrupted();
                                            }
                                        }
                                    });
                                } catch (Exception ignored) {

                                }
                            }
                            if (processList.size() < 1) {
                                Thread.interrupted();
                            }
                        }
                    }).start();
                }
            }
        });
        // A later start time than the stored one means the five-minute window recorded by an
        // earlier boost has passed, so processes are scanned again.
        if (startTime>servicePrefs.getTimeMemUsage()) {
            new LoadAppsTask().execute();
        } else {
            // Inside the window, both the cooled and success texts say "Already Cleaned" and the
            // list stays empty.
            memCleanedText.setText("Already Cleaned");
            successText.setText("Already Cleaned");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    totalTrashText.setText("0");
                    boostText.setText("Boost " + "0 MB");
                    boostButton.setEnabled(false);
                    restLayout.setVisibility(View.GONE);
                    cooledLayout.setVisibility(View.VISIBLE);
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(cooledLayout, "alpha", 0.0f, 1.0f);
                    fadeIn.setDuration(2000);
                    fadeIn.start();
                    cooledAnim.playAnimation();
                }
            }, 1000);

        }
    }

    /**
     * Releases the native ad's resources before the activity goes away; nativeAd is null when no
     * ad was requested.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Keeps the boost button disabled while scanProcesses fills processList and cleanedMemory on a
     * background thread. It then enables the button, binds the adapter to that same list on the
     * main thread and stops the circular loading animation.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            scanProcesses();
            // Only launchable installed apps are kept in installedApps; the row list comes from
            // scanProcesses alone.
            installedApps = filterLaunchable(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            boostButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            boostButton.setEnabled(true);

            adapter = new com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.AppUsageAdapter(ApptMemoryBoost.this, processList);
            Log.i(logTag, "onPostExecute: size" + processList.size());
            runningAppsText.setText(processList.size() + " Running Apps");
            junkList.setAdapter(adapter);

            if (processList != null) {
                // Nothing to clean: texts show zero and "Already Cleaned", and the cooled screen
                // follows one second later.
                if (processList.size()<1) {
                    totalTrashText.setText("0");
                    boostText.setText("Boost " + "0 MB");
                    memCleanedText.setText("Already Cleaned");
                    successText.setText("Already Cleaned");
                    delayHandler.postDelayed(showCooledRunnable, 1000);
                }
            }
            circularAnim.cancelAnimation();
        }
    }

    /**
     * Builds a pid-to-name map in a TreeMap, so pids are visited in ascending order and a repeated
     * pid keeps the last name. Each pid's memory is queried on its own. Its total PSS is added
     * before the package lookup, so a process whose name is not an installed package still counts
     * toward the total but gets no row. Runs on the AsyncTask thread and posts text updates to the
     * UI for every pid.
     */
    public void scanProcesses() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        List<ActivityManager.RunningAppProcessInfo> procInfos = getRunningProcesses(this);
        Map<Integer, String> pidMap = new TreeMap<>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }
        Set<Integer> keys = pidMap.keySet();
        for (int key : keys) {
            int pids[] = new int[1];
            pids[0] = key;
            // The empty default makes the inner loop a no-op when ActivityManager is unavailable.
            Debug.MemoryInfo[] memoryInfoArray = new Debug.MemoryInfo[0];
            if (activityManager != null) {
                memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
            }
            for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                cleanedMemory += pidMemoryInfo.getTotalPss();
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        totalTrashText.setText(ApptApDetails.formatSize(cleanedMemory * 1024));
                        memCleanedText.setText(ApptApDetails.formatMegabytes(cleanedMemory) + "MB Memory Cleaned");
                        successText.setText(ApptApDetails.formatMegabytes(cleanedMemory) + "MB Memory\nCleaned");
                        boostText.setText("Boost " + ApptApDetails.formatMegabytes(cleanedMemory) + " MB");
                        runningAppsText.setText(processList.size() + " Running apps");

                    }
                });
                PackageManager packageManager = getApplicationContext().getPackageManager();
                try {
                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(pidMap.get(pids[0]), 0);
                    Drawable icon = packageManager.getApplicationIcon(applicationInfo);
                    String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                    if (pidMap.get(pids[0]) != null) {
                        // Rows are skipped for the app's own package, compared against the
                        // package_name string resource.
                        if (!pidMap.get(pids[0]).equals(getResources().getString(R.string.package_name))) {
                            processList.add(new AppInfo(icon, appName, String.valueOf(pidMemoryInfo.getTotalPss()), pidMap.get(pids[0])));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * On API 22 and later the list comes from the AndroidProcesses library, and each entry is
     * rebuilt as a RunningAppProcessInfo carrying its name, pid and uid so callers see one type.
     * Older versions ask ActivityManager directly.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
            ActivityManager.RunningAppProcessInfo process;
            for (AndroidAppProcess procInfo : processes) {
                process = new ActivityManager.RunningAppProcessInfo(procInfo.name, procInfo.pid, null);
                process.uid = procInfo.uid;
                list.add(process);
            }
            return list;
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);

        return am.getRunningAppProcesses();
    }

    /**
     * Keeps only apps that have a launch intent; an app whose lookup throws is printed and left
     * out rather than stopping the filter.
     */
    private List<ApplicationInfo> filterLaunchable(List<ApplicationInfo> installedApplications) {
        List<ApplicationInfo> launchableAppInfo = new ArrayList<>();
        for (ApplicationInfo appInfo : installedApplications) {
            try {
                if (packageManager.getLaunchIntentForPackage(appInfo.packageName) != null) {
                    launchableAppInfo.add(appInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return launchableAppInfo;
    }

    /**
     * Final state: hides the top card, list and cooled layout and shows the success card and the
     * area around the ad. Posted after the cooled animation ends.
     */
    private Runnable showSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            restLayout.setVisibility(View.VISIBLE);
            topCard.setVisibility(View.GONE);
            junkList.setVisibility(View.GONE);
            cooledLayout.setVisibility(View.GONE);
            successCard.setVisibility(View.VISIBLE);
            onlineLayout.setVisibility(View.VISIBLE);
            successAnim.playAnimation();
        }
    };
    /**
     * Used when the scan finds no processes. It shows the cooled layout with a two-second fade and
     * also attaches another end listener that posts showSuccessRunnable.
     */
    private Runnable showCooledRunnable = new Runnable() {
        @Override
        public void run() {
            restLayout.setVisibility(View.GONE);
            cooledLayout.setVisibility(View.VISIBLE);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(cooledLayout, "alpha", 0.0f, 1.0f);
            fadeIn.setDuration(2000);
            fadeIn.start();
            cooledAnim.playAnimation();
            cooledAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    handler.postDelayed(showSuccessRunnable, 500);
                }
            });
        }
    };

    /**
     * Only onAdLoaded acts. It ignores callbacks for any ad that is not the current nativeAd, then
     * shows the ad area and fills it; errors leave the ad area as the layout defines it.
     */
    private void loadNativeAd() {
        this.nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));
        this.nativeAd.setAdListener(new NativeAdListener() {

            public void onError(Ad ad, AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                LinearLayout onlineAd = findViewById(R.id.onlineAd);
                onlineAd.setVisibility(View.VISIBLE);
                showNativeAd(nativeAd);
            }

            public void onAdClicked(Ad ad) {

            }
        });
        this.nativeAd.loadAd();
    }

    /**
     * Unregisters the ad from any earlier view first, then inflates the ad layout into the
     * container; with attachToRoot false it is added by hand. The ad-choices slot is cleared
     * before its view goes in so it holds only one. The call-to-action button is made INVISIBLE
     * rather than GONE when there is none, keeping its space. Only the title and button are
     * registered as clickable; the media and icon views are passed separately.
     */
    private void showNativeAd(NativeAd ad) {
        ad.unregisterView();

        this.nativeAdContainer = findViewById(R.id.native_ad_container);
        this.nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_layout, this.nativeAdContainer, false);
        this.nativeAdContainer.addView(this.nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, this.nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = this.nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = this.nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(this.nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
