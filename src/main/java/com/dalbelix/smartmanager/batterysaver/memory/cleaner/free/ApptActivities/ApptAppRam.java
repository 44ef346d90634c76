/*
 * Measures the memory held by running app processes, lists those apps, and on the End All button
 * passes each listed package to StorageUtils.killBackgroundApp while animating the list away, then
 * shows a cleaned-state celebration. onCreate sets up ads and views, then either starts
 * RamScanTask, or skips to the cleaned state when the next-allowed scan time stored in
 * BlockerPrefs has not yet passed. RamScanTask fills runningApps and totalPss on a worker thread
 * and then attaches the adapter. updateStats refreshes the header figures and installs the End All
 * listener; it runs from onResume and after each scan and clean. The End All path combines a poll
 * thread, a color sweep and several delayed handler posts, which share runningApps, totalPss,
 * isFinished and isForeground. It ends in showCleanedState, whose finished animation schedules
 * hideRunnable to reveal the success card.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.synetro.progressviews.CircleProgressBar;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptAdapter.ApptNumAnimTextView;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptAdapter.ApptRamAdapter;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.CircleProgressAnimation;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.ResourceHelper;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.RingProgressAnimation;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.StorageUtils;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.AppInfo;
import com.wang.avi.AVLoadingIndicatorView;

import feed.recycler.item.animators.FeedItemAnimator;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApptAppRam extends AppCompatActivity {

    RecyclerViewHeader recyclerHeader;
    RecyclerView junkList;
    TextView runningAppsText;
    TextView ramUsedText;
    TextView toolbarHeading;
    TextView mainRamText;
    TextView ramCleanText;
    TextView ramSuccessText;
    ApptNumAnimTextView ramPercentText;
    private CircleProgressBar batteryProgress;
    RingProgressBar ringProgress;
    LinearLayout ramMainLayout;
    RelativeLayout celebrationLayout;
    RelativeLayout celebrationView;
    LinearLayout headerLayout;
    LinearLayout finishLayout;
    LottieAnimationView ramDoneAnimation;
    LinearLayout successCard;
    TextView successDoneText;
    LottieAnimationView successAnimation;
    public AVLoadingIndicatorView loadingIndicator;
    Handler handler;
    String logTag = "SmartManager";
    ArrayList<AppInfo> runningApps = new ArrayList<>();
    /**
     * Sum of getTotalPss() over the scanned processes, which Android reports in kilobytes.
     * scanRunningApps adds to it on the worker thread, the End All poll subtracts each removed
     * row's size, and formatMegabytes turns it into the header figure.
     */
    long totalPss = 0;
    /**
     * Counts the pids visited by scanRunningApps. The increment happens inside a Log.i argument,
     * so that log call cannot be dropped without losing the count.
     */
    int processCount = 0;
    /**
     * Cleared in onPause. The End All path runs showCleanedState and the header expand and fade
     * only while this is true.
     */
    boolean isForeground = true;
    /**
     * Stop flag for the End All poll loop. It is set either by animateBackground's delayed
     * runnable or when the header total reads 0.00; once it is set, the next posted step takes the
     * finish branch instead of removing another row.
     */
    boolean isFinished = false;
    LinearLayout ramAnimLayout;
    private RamHeaderView headerView;
    private ApptRamAdapter appsAdapter;
    ScrollView activeScrollView;
    ImageView drawerIcon;
    InterstitialAd interstitialAd;
    TextView endAllAppsButton;
    BlockerPrefs servicePrefs;
    /**
     * Wall-clock time at onCreate. A clean stores startTime plus five minutes (300000 ms) in
     * BlockerPrefs, and onCreate skips the scan while the current time is not past that stored
     * value.
     */
    long startTime;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout adLayout;
    /**
     * Final step of the cleaned sequence, posted 1000 ms after ramDoneAnimation ends. It swaps the
     * finish and celebration layers for the scroll view with the success card, then plays the
     * success animation.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            finishLayout.setVisibility(View.GONE);
            celebrationView.setVisibility(View.GONE);
            activeScrollView.setVisibility(View.VISIBLE);
            successCard.setVisibility(View.VISIBLE);
            successAnimation.playAnimation();


        }
    };

    /**
     * Animates both the circle and ring gauges from 0 to progress over 2000 ms and counts the
     * percent text up from "0" to the same value. progress is a used-memory percentage such as 75.
     */
    private void animateProgress(int progress) {
        CircleProgressAnimation progressAnimation = new CircleProgressAnimation(batteryProgress, 0, progress);
        progressAnimation.setDuration(2000);
        batteryProgress.startAnimation(progressAnimation);


        RingProgressAnimation ringAnimation = new RingProgressAnimation(ringProgress, 0, progress);
        ringAnimation.setDuration(2000);
        ringProgress.startAnimation(ringAnimation);
        ramPercentText.setDuration(2000);
        ramPercentText.setEnableAnim(false);
        ramPercentText.animateNumber("0", "" + progress);
    }


    /**
     * Binds the scan screen's views and sets up the list. It must run before anything touches
     * headerView, because RamHeaderView is built here around junkList, and it starts
     * animateProgress with the current used percent.
     */
    private void initViews() {
        // Stores the application context rather than the activity in ResourceHelper's static
        // field, so that reference does not keep this screen alive.
        ResourceHelper.context = getApplicationContext();
        recyclerHeader = findViewById(R.id.header);
        junkList = findViewById(R.id.junk_list);
        headerLayout = findViewById(R.id.linHeader);
        junkList.setItemAnimator(new FeedItemAnimator());
        junkList.setLayoutManager(new LinearLayoutManager(this));
        headerView = new RamHeaderView(this, junkList);
        ramAnimLayout = findViewById(R.id.ramanimLayout);
        runningAppsText = findViewById(R.id.tv_runingapps);
        ramUsedText = findViewById(R.id.tv_ramused);
        ramPercentText = findViewById(R.id.tv_rampercent);
        ringProgress = findViewById(R.id.progress_bar_2);
        celebrationLayout = findViewById(R.id.rel_pbram);
        ramMainLayout = findViewById(R.id.ll_ram_main);

        // createFromAsset throws if the named font file is not in the assets folder.
        runningAppsText.setTypeface(Typeface.createFromAsset(getAssets(), "font/droidsans_bold.ttf"));

        headerView.totalSizeRam.setTypeface(Typeface.createFromAsset(getAssets(), "font/digi_clock_font.ttf"));
        loadingIndicator = findViewById(R.id.avloadingIndicatorView);

        // The gauge gets square ends, yellow progress, no centre text (size 0) and a start at 270
        // degrees, the top of the circle, before the first animation runs.
        batteryProgress = findViewById(R.id.battery_progress);
        if (batteryProgress != null)
            batteryProgress.setRoundEdgeProgress(false);
        batteryProgress.setProgressColor(getResources().getColor(R.color.yellow_color));
        batteryProgress.setTextSize(0);
        batteryProgress.setStartPositionInDegrees(270);

        // getUsedPercent always returns a whole number as text, so parseInt succeeds here; with 4
        // GB total and 1 GB free it yields 75.
        animateProgress(Integer.parseInt(getUsedPercent()));
        celebrationView = findViewById(R.id.rel_celebration);
        endAllAppsButton = findViewById(R.id.btn_end_allApps);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply the font attributes used in this
        // activity's layouts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Requests one native ad for the placement id in resources. Nothing is shown until onAdLoaded
     * fires, and the error callback does nothing, so the onlineAd view is made visible only on
     * success.
     */
    private void loadFacebookAd() {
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
                // Ignores callbacks for any ad object other than the one currently held, for
                // instance after nativeAd was replaced or set to null.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                findViewById(R.id.onlineAd).setVisibility(View.VISIBLE);
                bindNativeAd(nativeAd);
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

    /**
     * Back finishes the screen in both branches, whether or not the success card is showing.
     */
    @Override
    public void onBackPressed() {
        if (successCard != null && successCard.isShown()) {
            finish();
        } else {
            finish();

        }
    }

    /**
     * Order matters. The prefs object must exist before its stored time is read at the end.
     * initViews and the lookups below must bind every view before the scan branch or the
     * cleaned-state branch uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apt_ram_layout);
        servicePrefs = new BlockerPrefs(this);

        // The interstitial is requested at startup so it can be ready by the time the success
        // button is tapped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admobInterstitialNew_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // When the user closes the interstitial, a fresh one is requested and the activity
        // finishes, so the ad path from the success button also ends the screen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdClosed();
                finish();
            }
        });
//nativeAd part
        loadFacebookAd();

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");

        initViews();
        ramDoneAnimation = findViewById(R.id.ramDoneLottie);

        ramCleanText = findViewById(R.id.tv_ram_cle);
        ramCleanText.setTypeface(typeface);

        finishLayout = findViewById(R.id.recyclerFinish);
        successDoneText = findViewById(R.id.successDone);
        successAnimation = findViewById(R.id.successLottie);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarHeading = findViewById(R.id.toolbar_heading);
        mainRamText = findViewById(R.id.mainRam);
        toolbarHeading.setTypeface(typeface);
        mainRamText.setTypeface(typeface);
        ramSuccessText = findViewById(R.id.ramSuccessText);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        successCard = findViewById(R.id.successCard);
        activeScrollView = findViewById(R.id.scrollActive);
        // showCleanedState plays this animation. When it ends, hideRunnable is posted with a
        // one-second delay to swap in the success card.
        ramDoneAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                handler = new Handler();
                handler.postDelayed(hideRunnable, 1000);


            }
        });
        // Shows the interstitial if one has loaded, and its close listener then finishes;
        // otherwise it finishes directly, so either way the tap leaves the screen.
        successDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
            }
        });


        startTime = System.currentTimeMillis();
        // Gate on the time stored after the last clean. If now is later, a fresh scan runs;
        // otherwise the screen jumps straight to the cleaned state.
        if (startTime > servicePrefs.getTimeRamUsage()) {
            new RamScanTask().execute();

        } else {
            // Splits the formatted free memory into number and unit. The first pattern strips
            // every run of characters other than digits and dots, plus any dot not followed by a
            // digit; the second keeps only letters. A string like "1.50 GB" therefore gives 1.5
            // and "GB".
            float availableRam = Float.valueOf(ApptApDetails.formatSize(getAvailableMemory()).replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            String symbolText = ApptApDetails.formatSize(getAvailableMemory()).replaceAll("[^A-Za-z]+", "");
            runningAppsText.setText(" " + availableRam + " " + symbolText);
            ramSuccessText.setText("Already Cleaned");
            ramCleanText.setText("Already Cleaned");
            // Hides the scanning animation area because no scan runs on this path.
            ramAnimLayout.setVisibility(View.GONE);
            showCleanedState();
        }
    }

    /**
     * Detaching the interstitial listener keeps a late close callback from reloading and calling
     * finish on a destroyed activity. The native ad is released before the superclass teardown.
     */
    @Override
    protected void onDestroy() {

        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
        // Destroy native ad
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Marks the screen as backgrounded, so an End All sequence still running will not start the
     * header expand or the cleaned-state animations.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;


    }

    /**
     * On first launch this runs while RamScanTask may still be filling runningApps, so the count
     * can show a partial or zero value until onPostExecute calls updateStats again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Back in front, so End All may move to the cleaned state again.
        isForeground = true;
        updateStats();

    }

    /**
     * Refreshes the header gauge, app count and the free, used and total memory texts from live
     * ActivityManager readings, then installs the End All click listener. Each call replaces the
     * previous listener rather than adding another.
     */
    public void updateStats() {
        RamHeaderView.ramProgress.setRoundEdgeProgress(false);
        RamHeaderView.ramProgress.setTextSize(52);
        RamHeaderView.ramProgress.setStartPositionInDegrees(270);
        RamHeaderView.totalAppsText.setText(getString(R.string.backgroundapplications) + " " + String.valueOf(runningApps.size()));
        RamHeaderView.ramProgress.setText((getUsedPercent() + "%"));
        RamHeaderView.ramProgress.setProgress(Integer.parseInt(getUsedPercent()));
        RamHeaderView.freeRamText.setText(ApptApDetails.formatSize((getAvailableMemory())) + " " + getString(R.string.free));
        // The system-and-apps figure is total minus available memory, the same difference that
        // getUsedPercent divides by the total.
        RamHeaderView.sysAppsText.setText(getString(R.string.systemandapps) + " " + ApptApDetails.formatSize(getTotalMemory() - getAvailableMemory()));
        RamHeaderView.totalRamText.setText(getString(R.string.total) + " " + ApptApDetails.formatSize(getTotalMemory()) + " " + getString(R.string.excludedreservedmemory));

        // End All kills every listed package. With an empty list it goes straight to the cleaned
        // state. Otherwise it runs a timed sequence in which a poll thread removes one row about
        // every 400 ms while the header total counts down and the background color shifts.
        endAllAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ramAnimLayout.setVisibility(View.GONE);
                try {
                    // Counts the header total down from the current formatted sum to zero. The
                    // poll thread below watches for the resulting text 0.00.
                    headerView.totalSizeRam.animateNumber(ApptApDetails.formatMegabytes(totalPss), "0");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Each kill request uses the package name stored in the AppInfo row; the list
                // itself is not changed here.
                for (AppInfo appInfo : runningApps) {
                    StorageUtils.killBackgroundApp(appInfo.getPackageName());
                }
                // With no rows there is nothing to animate, so the cleaned state is shown at once
                // if the screen is in front, and no next-scan time is stored.
                if (runningApps.size() == 0) {
                    if (isForeground) {
                        showCleanedState();
                    }
                } else {
                    // On Android 8.0 and later the next-allowed scan time is stored right away as
                    // start plus five minutes. On older versions it is stored only when the poll
                    // thread sees the total reach 0.00.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        long time = (startTime + (5 * 60 * 1000));
                        servicePrefs.setTimeRamUsage(time);
                    }


                    // Both the count-down and the color sweep last 200 ms per app, so 5 apps give
                    // 1000 ms and the two end together.
                    headerView.totalSizeRam.setDuration(runningApps.size() * 200);
                    headerView.totalSizeRam.setEnableAnim(true);
                    animateBackground(runningApps.size() * 200);
                    final Handler handler = new Handler();
                    // Worker loop that paces row removal. Each pass sleeps 400 ms, checks the
                    // header text, then posts one step through handler, which was created on the
                    // main thread and so runs the step there. With 5 apps, animateBackground sets
                    // isFinished at about 700 ms, so roughly one row goes at 400 ms and the step
                    // posted near 800 ms takes the finish branch.
                    Thread pollThread = new Thread(new Runnable() {
                        public void run() {
                            while (runningApps.size() > 0 && !isFinished) {
                                try {
                                    Thread.sleep(300 + 100);
                                    // This read of the header text from the background thread
                                    // decides completion. Once the count-down shows 0.00, the loop
                                    // is marked finished, isForeground is forced true and the
                                    // five-minute gate is saved.
                                    if (headerView.totalSizeRam.getText().equals("0.00")) {
                                        isForeground = true;
                                        isFinished = true;
                                        long time = (startTime + (5 * 60 * 1000));
                                        servicePrefs.setTimeRamUsage(time);

                                    } else {
                                        Log.i("doneFound", "run: notttt found");
                                    }
                                    handler.post(new Runnable() {
                                        public void run() {

                                            // Finish branch: refreshes the stats. If the screen is
                                            // in front, it grows the header to fill its parent,
                                            // then after 2000 ms fades and hides it and shows the
                                            // cleaned state.
                                            if (runningApps.size() <= 0 || isFinished) {
                                                updateStats();
                                                if (isForeground) {
                                                    ViewGroup.LayoutParams params = headerView.junkHeader.getLayoutParams();
                                                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                                                    // On KitKat and later the bounds change is animated
                                                    // by a 1000 ms ChangeBounds scene transition; on
                                                    // earlier versions only the layout params are
                                                    // changed.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                        ChangeBounds changeBounds = new ChangeBounds();
                                                        changeBounds.setDuration(1000);
                                                        Scene scene = new Scene(headerView.junkHeader);
                                                        TransitionManager.go(scene, changeBounds);
                                                        headerView.junkHeader.requestLayout();
                                                    }
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(headerView.junkHeader,
                                                                    "alpha", 1f, 0f);
                                                            fadeOut.setDuration(1000);// 1sec

                                                            fadeOut.start();
                                                            // The header is hidden and showCleanedState is
                                                            // called in the same step that starts the fade.
                                                            headerView.junkHeader.setVisibility(View.GONE);
                                                            showCleanedState();
                                                        }
                                                    }, 2000);


                                                }
                                                Thread.interrupted();
                                            } else {
                                                // Remove step: subtracts the first row's stored size
                                                // from totalPss, logging and skipping a non-numeric
                                                // size, then removes row 0 through the adapter. Rows
                                                // therefore leave from the top in scan order, which
                                                // is ascending pid order.
                                                try {
                                                    totalPss = totalPss - Long.parseLong(runningApps.get(0).getSizeText());
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                                appsAdapter.removeItem(0);
                                                RamHeaderView.totalAppsText.setText(getString(R.string.backgroundapplications) + " " + String.valueOf(runningApps.size()));

                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                            if (runningApps.size() < 1) {
                                Thread.interrupted();
                            }
                        }
                    });

                    pollThread.start();
                }
            }
        });
    }

    /**
     * Shows the cleaned result. It fills the tick gauge to 100 over 1000 ms, prints current free
     * memory, fades in the celebration layer over 2000 ms and plays ramDoneAnimation, whose end
     * listener then schedules hideRunnable.
     */
    public void showCleanedState() {
        CircleProgressBar progressBar = findViewById(R.id.tick_progress);
        progressBar.setProgressColor(getResources().getColor(R.color.main_card_color));
        TextView progressText = findViewById(R.id.tv_ram_cleaned);
        progressText.setText("Available Ram: " + ApptApDetails.formatSize(getAvailableMemory()));
        CircleProgressAnimation progressAnimation = new CircleProgressAnimation(progressBar, 0, 100);

        progressAnimation.setDuration(1000);
        progressBar.startAnimation(progressAnimation);
        celebrationView.setVisibility(View.VISIBLE);

        ObjectAnimator animation = ObjectAnimator.ofFloat(celebrationView, "alpha", 0f, 1f);
        animation.setDuration(2000);
        animation.start();

        ramDoneAnimation.playAnimation();


        // The check image's drawable must implement Animatable, such as an animated vector, or
        // this cast throws.
        ImageView checkImage = findViewById(R.id.check);
        Drawable drawable = checkImage.getDrawable();
        ((Animatable) drawable).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);


    }

    /**
     * Returns free memory in bytes, as reported by ActivityManager.MemoryInfo.availMem.
     */
    long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long avail = memoryInfo.availMem;
        long percentAvail = memoryInfo.availMem / memoryInfo.totalMem;
        return avail;
    }

    /**
     * Returns the used share of RAM as a whole-number string, truncated by long division. With
     * 4000000000 bytes total and 1000000000 free, used is 3000000000, and 100 times that divided
     * by the total gives "75". Total and available come from separate calls, so they are two
     * snapshots.
     */
    public String getUsedPercent() {
        long usedMemory = getTotalMemory() - getAvailableMemory();
        long usedPercent = 100 * usedMemory / getTotalMemory();
        return String.valueOf(usedPercent);
    }

    /**
     * Moves the view down by its own height over 500 ms and keeps it there through fillAfter.
     * Visibility is left unchanged, and a view not yet laid out (height 0) does not move.
     */
    public void slideDown(View view) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, view.getHeight());

        anim.setDuration(500);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * Makes the view visible, then slides it from one height below its place back into position
     * over 2500 ms.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);

        animate.setDuration(2500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Total RAM in bytes, from ActivityManager.MemoryInfo.totalMem.
     */
    long getTotalMemory() {
        ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;

    }

    /**
     * Runs on the RamScanTask worker thread. It collects the running processes, measures each
     * pid's PSS and accumulates totalPss. It adds one AppInfo per process whose name resolves to
     * an installed application, posting progress text to the UI thread along the way.
     */
    public void scanRunningApps() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null)
            activityManager.getMemoryInfo(memoryInfo);

        Log.i(logTag, " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i(logTag, " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i(logTag, " memoryInfo.threshold " + memoryInfo.threshold + "\n");

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = getRunningProcesses(this);
        // A TreeMap keyed by pid drops duplicate pids and makes the loop below visit processes in
        // ascending pid order, which is the order the rows appear in the list.
        Map<Integer, String> pidMap = new TreeMap<>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }
        Collection<Integer> keys = pidMap.keySet();
        Log.i("iaminmg", "keys.size  = " + keys.size());

        for (int key : keys) {
            // getProcessMemoryInfo takes an array of pids; a one-element array measures one
            // process per call.
            int[] pids = new int[1];
            pids[0] = key;
            Log.i("iaminmg", "key =  = " + (processCount++));
            // Posts the current used and total memory text to the UI thread. The posted code reads
            // processCount when it runs, which may already be later than this iteration.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ramUsedText.setText(ApptApDetails.formatSize(getTotalMemory() - getAvailableMemory()) + "/" + ApptApDetails.formatSize(getTotalMemory()));

                    if ((processCount * 100) / keys.size() > 40 && (processCount * 100) / keys.size() < 70) {


                    } else if ((processCount * 100) / keys.size() > 70) {


                    } else {

                        int percent = (processCount * 100) / keys.size();


                    }
                }
            });

            android.os.Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
            for (android.os.Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                Log.i(logTag, String.format("** MEMINFO in pid %d [%s] **\n", pids[0], pidMap.get(pids[0])));
                Log.i(logTag, " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");
                Log.i("iaminmg", " pidMemoryInfo.getTotalPss(): ApptAppRam Usage =  " + pidMemoryInfo.getTotalPss() + "\n");
                Log.i("iaminmg", " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");
                try {
                    totalPss = totalPss + pidMemoryInfo.getTotalPss();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // set the total  Ram  used to the screen
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            headerView.totalSizeRam.setText("" + ApptApDetails.formatMegabytes(totalPss));
                            runningAppsText.setText(ApptApDetails.formatMegabytes(totalPss) + " MB");
                            ramSuccessText.setText(ApptApDetails.formatMegabytes(totalPss) + " " + "MB Memory Cleaned");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                PackageManager packageManager = getApplicationContext().getPackageManager();
                try {
                    // The process name is used as a package name. Names that match no installed
                    // package, such as a process name with a colon suffix, throw
                    // NameNotFoundException and get no row, although their PSS was already added
                    // to totalPss above.
                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(pidMap.get(pids[0]), 0);
                    Drawable icon = packageManager.getApplicationIcon(applicationInfo);
                    String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                    // Each row keeps the icon, the label, this process's PSS as a decimal string
                    // and the process name.
                    runningApps.add(new AppInfo(icon, appName, String.valueOf(pidMemoryInfo.getTotalPss()), pidMap.get(pids[0])));


                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sweeps the header, progress message and app count backgrounds through five resource colors
     * over duration ms. At duration minus 300 ms it sets isFinished and slides the list up 1600
     * pixels over one second.
     */
    public void animateBackground(int duration) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.f4),
                getResources().getColor(R.color.f5), getResources().getColor(R.color.f2), getResources().getColor(R.color.f1), getResources().getColor(R.color.main_card_color));
        colorAnimation.setDuration(duration); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                headerView.junkHeader.setBackgroundColor((int) animator.getAnimatedValue());
                headerView.progressMsg.setBackgroundColor((int) animator.getAnimatedValue());
                RamHeaderView.totalAppsText.setBackgroundColor((int) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
        // For a single app the duration is 200 ms, so the delay is -100 ms and the handler runs
        // the runnable without waiting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                isFinished = true;
                ObjectAnimator animationY = ObjectAnimator.ofFloat(junkList, "translationY", -1600);
                animationY.setDuration(1000);// 1sec

                animationY.start();
            }
        }, duration - 300);
    }

    /**
     * Returns running processes as RunningAppProcessInfo entries. On Android 5.1 and later they
     * are built from the AndroidProcesses listing, copying name, pid and uid with no package list;
     * on earlier versions ActivityManager supplies the list directly.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            processInfoList = new ArrayList<>();
            for (AndroidAppProcess process : processes) {
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, null);
                processInfo.uid = process.uid;
                processInfoList.add(processInfo);
            }
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            processInfoList = activityManager.getRunningAppProcesses();
        }
        return processInfoList;
    }

    /**
     * Fills the native ad layout. It drops the previous view registration, inflates a fresh ad
     * layout into the container, replaces the AdChoices view, sets the texts and registers the
     * title and call-to-action as clickable. Every call appends another inflated layout to the
     * container.
     */
    private void bindNativeAd(NativeAd nativeAd) {

        // Unregister last ad
        nativeAd.unregisterView();
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        adLayout = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdContainer, false);
        nativeAdContainer.addView(adLayout);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);


        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adLayout, nativeAdMedia, nativeAdIcon, clickableViews);
    }


    /**
     * Loads the app list off the main thread. The End All button is disabled before scanning and
     * re-enabled only after the adapter exists, so its listener cannot reach appsAdapter while it
     * is still null.
     */
    private class RamScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            endAllAppsButton.setEnabled(false);
            endAllAppsButton.setBackgroundResource(R.drawable.aptstorage_button);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // scanning running app in background
            scanRunningApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            endAllAppsButton.setEnabled(true);
            endAllAppsButton.setBackgroundResource(R.drawable.aptstorage_button);
            // The adapter is created only after scanning finishes, over the same runningApps list
            // that the End All loop reads.
            appsAdapter = new ApptRamAdapter(ApptAppRam.this, runningApps);

            // The header view is attached to the list here, after the data is in; updateStats then
            // shows the final app count and memory figures.
            recyclerHeader.addView(headerView);
            recyclerHeader.attachTo(junkList);

            junkList.setAdapter(appsAdapter);
            updateStats();
        }
    }
}
