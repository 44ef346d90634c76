/*
 * Shows device storage totals, a ring gauge of used space, and the size of cache data found by a
 * package cache scan, with a bottom bar that switches to the app's other screens. onCreate must
 * call initViews before initCategories and startScan. initViews creates uiHandler and sets
 * ResourceHelper.context, and the scan listener writes into group 1 of categories. Scan callbacks
 * become messages on uiHandler, and message 4099 leads to onScanFinished, which shows the summed
 * size and animates the ring to the used percent. On API 24 and up, a 3-second timer first swaps
 * the spinner for the ring and ramps it towards 47 while the scan is still running. Both ring
 * animations share the progress field and progressRunnable, so the final animation continues from
 * wherever the early ramp stopped.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synetro.progressviews.CircleProgressBar;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers.ApptDataListener;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.ResourceHelper;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.StorageUtils;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.CacheGroup;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.CacheItem;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.task.PackageCacheScanner;
import com.todddavies.components.progressbar.ProgressWheel;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApptAppStorage extends AppCompatActivity
{
    /**
     * Static and reassigned by every initViews call, so it always points at the handler of the
     * instance created last. It is built on the main thread in onCreate, so it is bound to the
     * main looper and its messages run there.
     */
    private static Handler uiHandler;
    /**
     * Keyed by group number: 1 is the cache group the scan fills and 0 is a process group that
     * nothing here fills. A new map replaces the old one on every initCategories call.
     */
    private static HashMap<Integer, CacheGroup> categories;
    /**
     * Cleared by initCategories and onScanFinished. When it is true, onResume replaces the
     * unnecessary-data line with a size of zero.
     */
    public static boolean dataChanged;
    AlertDialog dialog;
    ProgressWheel progressWheel;
    /**
     * Set by the category row tap before openDetails. It is read again in
     * onRequestPermissionsResult, so the tapped category survives the permission prompt.
     */
    String category = "doc";
    /**
     * The ring step chain currently scheduled on progressHandler. Both animate methods overwrite
     * it, and onDestroy removes it.
     */
    private Runnable progressRunnable;
    AdView adView;
    LinearLayout videosLayout;
    LinearLayout audioLayout;
    TextView toolbarHeading;
    LinearLayout imagesLayout;
    private LinearLayout advanceLayout;
    /**
     * Preferences file "SmartManager". Its key cacheFirst becomes 1 after the first press of a
     * guide dialog button, and later taps then skip the guide.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    public AVLoadingIndicatorView loadingIndicator;
    LinearLayout applicationLayout;
    /**
     * Becomes true only when message 4099 arrives. It stops the early ramp and gates
     * onScanFinished.
     */
    private boolean scanComplete = false;
    private CircleProgressBar storageProgress;
    /**
     * Holds the delayed fakeProgressRunnable so that onDestroy can cancel it.
     */
    Handler delayHandler;
    private RelativeLayout storageAnimLayout;
    LinearLayout documentLayout;
    private LinearLayout statusLayout;
    private RelativeLayout storageInfoLayout;
    Button userDataButton;
    TextView freeStorageText;
    TextView unnecessaryDataText;
    private LinearLayout settingLayout;
    /**
     * Created on the main thread in initViews and drives both ring animations in 50 ms steps.
     */
    private Handler progressHandler;
    private LinearLayout homeLayout;
    ImageView drawerIcon;
    /**
     * Posted 3000 ms after startScan, only on API 24 and up. It reveals the ring and ramps it
     * towards 47 until the scan completes.
     */
    private Runnable fakeProgressRunnable = new Runnable()
    {
        public final void run()
        {
            ApptAppStorage.this.hideLoadingIndicator();
            ApptAppStorage.this.animateProgressToLimit(47);
        }
    };
    /**
     * Shared by both ring animations. Example: the early ramp stops at 30 when the scan ends, and
     * the final animation then counts on from 30 rather than from 0.
     */
    protected int progress = 0;
    TextView systemUserDataText;
    Button storageDetailButton;
    TextView deleteUnnecessaryButton;
    TextView totalStorageText;

    /**
     * Sums the stored totalSize of every group, not the sizes in their item lists. Only group 1 has
     * its size increased, in onItemsLoaded. Requires initCategories to have run, since categories
     * is null before that.
     */
    public static long getCategoriesTotalSize()
    {
        long totalSize = 0;
        for (CacheGroup group : categories.values())
        {
            totalSize += group.totalSize;
        }
        return totalSize;
    }

    /**
     * Must run before startScan and initCategories. It creates uiHandler and progressHandler and
     * sets ResourceHelper.context, and onCreate must already have assigned adView before this
     * runs.
     */
    private void initViews()
    {
        progressHandler = new Handler();
        // ResourceHelper is given a context here because initCategories calls
        // ResourceHelper.getString afterwards.
        ResourceHelper.context = getApplicationContext();
        storageProgress = findViewById(R.id.storage_progress);
        storageProgress.setRoundEdgeProgress(false);
        storageProgress.setTextSize(52);
        storageProgress.setStartPositionInDegrees(270);
        storageProgress.setTextColor(getResources().getColor(R.color.white));
        storageProgress.setProgressColor(getResources().getColor(R.color.yellow_color));
        storageDetailButton = findViewById(R.id.storage_detail);
        userDataButton = findViewById(R.id.btn__userdata);
        deleteUnnecessaryButton = findViewById(R.id.btnunnecessary_delete);
        totalStorageText = findViewById(R.id.txttotalstorage);
        freeStorageText = findViewById(R.id.txtfreestorage);
        systemUserDataText = findViewById(R.id.txtsys_userdata);
        unnecessaryDataText = findViewById(R.id.txtunnecessarydata);
        loadingIndicator = findViewById(R.id.avloadingIndicatorView);
        storageInfoLayout = findViewById(R.id.StorageInfoLayout);
        storageAnimLayout = findViewById(R.id.StorageanimLayout);
        progressWheel = findViewById(R.id.pw_spinner);
        // The wheel keeps spinning until hideLoadingIndicator stops and hides it.
        progressWheel.spin();
        progressWheel.setDelayMillis(1);
        uiHandler = new Handler()
        {
            public final void handleMessage(Message msg)
            {
                // The scanner also sends 4097 and 4098, but only 4099 causes any work here.
                super.handleMessage(msg);
                // 4099: the cache scan has finished
                if (msg.what == 4099)
                {
                    scanComplete = true;
                    onScanFinished();
                }
            }
        };
        findViewById(R.id.vv_bottom);
        findViewById(R.id.vv_top);
        // The banner is made visible and given a slide-in animation only once an ad loads. The
        // other callbacks do nothing.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener()
        {

            public final void onAdLoaded()
            {
                TranslateAnimation animation = (TranslateAnimation) android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_animation);
                adView.setVisibility(View.VISIBLE);
                adView.setAnimation(animation);
            }

            public final void onAdClosed()
            {
            }

            public final void onAdFailedToLoad(int i)
            {
            }

            public final void onAdLeftApplication()
            {
            }

            public final void onAdOpened()
            {
            }
        });
    }

    /**
     * Must run before setCategoryClickListeners, which attaches listeners to these five rows.
     */
    private void initCategoryViews()
    {
        imagesLayout = findViewById(R.id.images_layout);
        videosLayout = findViewById(R.id.videos_layout);
        audioLayout = findViewById(R.id.audio_layout);
        applicationLayout = findViewById(R.id.application_layout);
        documentLayout = findViewById(R.id.document_layout);
    }

    /**
     * Resets the state for a fresh scan. It must run before startScan, because onItemsLoaded
     * fetches group 1 and appends to its list.
     */
    private void initCategories()
    {
        dataChanged = false;
        scanComplete = false;
        categories = new HashMap<>();
        CacheGroup cacheGroup = new CacheGroup();
        ResourceHelper.getString(R.string.cache_clean);
        cacheGroup.items = new ArrayList<>();
        categories.put(1, cacheGroup);

        CacheGroup processGroup = new CacheGroup();
        ResourceHelper.getString(R.string.process_clean);
        processGroup.items = new ArrayList<>();
        categories.put(0, processGroup);
    }

    /**
     * Called from onCreate and again from every onResume, so the totals refresh after returning
     * from a settings screen. The used figure is total minus available, for example 64 GB − 20 GB
     * = 44 GB. Calling setOnClickListener again replaces the earlier listener, so repeated calls
     * do not stack listeners.
     */
    private void updateStorageInfo()
    {
        totalStorageText.setText("Total Space:" + "  " + ApptApDetails.formatSize(ApptMainActivity.getTotalStorageBytes()));
        freeStorageText.setText("Available Space:" + " " + ApptApDetails.formatSize(ApptMainActivity.getAvailableDataBytes()) + " ");
        systemUserDataText.setText(getString(R.string.systemuserdata) + " " + ApptApDetails.formatSize((ApptMainActivity.getTotalStorageBytes() - ApptMainActivity.getAvailableDataBytes())));
        storageProgress.setProgressColor(getResources().getColor(R.color.yellow_color));
        storageProgress.setTextColor(getResources().getColor(R.color.white));
        storageDetailButton.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                startActivityForResult(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS), 0);
            }
        });
        userDataButton.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                startActivity(new Intent(getBaseContext(), ApptAppUserData.class));
            }
        });
        // Below API 23 this opens storage settings directly. API 23–25 shows the single-page
        // guide, and API 26 and up shows the three-step dialog. When cacheFirst is 1, both guides
        // are skipped: the app management list opens on API 26 and up, and storage settings open
        // otherwise.
        deleteUnnecessaryButton.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        // Five staggered slide-in animations. movefifth is one instance shared by
                        // several views, so those views move together.
                        TranslateAnimation movefirst = (TranslateAnimation) android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movefirst_cache);
                        TranslateAnimation movesecond = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movesecond_cache);
                        TranslateAnimation movethird = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movethird_cache);
                        TranslateAnimation movefourth = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movefourth_cache);
                        TranslateAnimation movefifth = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movefifth_cache);

                        AlertDialog.Builder builder = new AlertDialog.Builder(ApptAppStorage.this);
                        final View dialogView = getLayoutInflater().inflate(R.layout.apt_cache_oreodialog, null);
                        builder.setView(dialogView);

                        RelativeLayout firstStepLayout = dialogView.findViewById(R.id.firstCacheDialog);
                        RelativeLayout secondStepLayout = dialogView.findViewById(R.id.secondCacheDialog);
                        RelativeLayout thirdStepLayout = dialogView.findViewById(R.id.thirdCacheDialog);

                        ImageView mainImage = dialogView.findViewById(R.id.mainImageO);
                        ImageView firstHandImage = dialogView.findViewById(R.id.handImageF);
                        ImageView secondHandImage = dialogView.findViewById(R.id.handImageS);
                        ImageView thirdHandImage = dialogView.findViewById(R.id.handImageT);

                        TextView text = dialogView.findViewById(R.id.mainTextO);


                        try {
                            // A new dialog is built on each tap and replaces the field. Its window
                            // background is made transparent so that the inflated layout's own
                            // shape shows.
                            dialog = builder.create();
                            if (dialog != null && dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        TextView permissionButton = dialogView.findViewById(R.id.cachePermisButton);
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/droidsans_bold.ttf");
                        permissionButton.setTypeface(typeface);


                        if (dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }else  if (prefs.getInt("cacheFirst", 0) == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                            } else {
                                startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            }
                        }else {
                            // The dialog is shown first, and then each view is made visible and
                            // given its animation.
                            dialog.show();
                            firstStepLayout.setVisibility(View.VISIBLE);
                            secondStepLayout.setVisibility(View.VISIBLE);
                            thirdStepLayout.setVisibility(View.VISIBLE);
                            mainImage.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                            firstHandImage.setVisibility(View.VISIBLE);
                            secondHandImage.setVisibility(View.VISIBLE);
                            thirdHandImage.setVisibility(View.VISIBLE);

                            mainImage.setAnimation(movefirst);
                            text.setAnimation(movesecond);
                            firstStepLayout.setAnimation(movethird);
                            secondStepLayout.setAnimation(movefourth);
                            thirdStepLayout.setAnimation(movefifth);
                            permissionButton.setAnimation(movefifth);
                            firstHandImage.setAnimation(movefifth);
                            secondHandImage.setAnimation(movefifth);
                            thirdHandImage.setAnimation(movefifth);
                        }

                        // Records cacheFirst as 1 with apply, an asynchronous write, then opens
                        // the settings screen and closes the dialog.
                        permissionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                prefsEditor.putInt("cacheFirst",1).apply();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                                } else {
                                    startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                                }
                                dialog.dismiss();
                            }
                        });

                    }else {

                        // The same flow as the API 26 branch, using a different layout with five
                        // views that each get their own animation.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ApptAppStorage.this);
                        final View dialogView = getLayoutInflater().inflate(R.layout.aptapp_accessguidecache, null);
                        TranslateAnimation movefirst = (TranslateAnimation) android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movefirst_cache);
                        TranslateAnimation movesecond = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movesecond_cache);
                        TranslateAnimation movethird = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movethird_cache);
                        TranslateAnimation movefourth = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movefourth_cache);
                        TranslateAnimation movefifth = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movefifth_cache);

                        builder.setView(dialogView);

                        TextView permission = dialogView.findViewById(R.id.button3);
                        ImageView guide = dialogView.findViewById(R.id.guideImage);
                        ImageView hand = dialogView.findViewById(R.id.handImage);
                        ImageView main = dialogView.findViewById(R.id.mainImage);
                        LinearLayout headerLayout = dialogView.findViewById(R.id.headerLinSecond);

                        try {
                            dialog = builder.create();
                            if (dialog != null && dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (prefs.getInt("cacheFirst", 0) == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                            } else {
                                startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            }
                        }else {
                            dialog.show();
                            guide.setVisibility(View.VISIBLE);
                            hand.setVisibility(View.VISIBLE);
                            main.setVisibility(View.VISIBLE);
                            headerLayout.setVisibility(View.VISIBLE);
                            permission.setVisibility(View.VISIBLE);

                            main.setAnimation(movefirst);
                            headerLayout.setAnimation(movesecond);
                            guide.setAnimation(movethird);
                            hand.setAnimation(movefourth);
                            permission.setAnimation(movefifth);
                        }

                        permission.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                prefsEditor.putInt("cacheFirst",1).apply();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                                } else {
                                    startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                                }
                                dialog.dismiss();
                            }
                        });
                    }

                }else {
                    // Below API 23, storage settings open without any guide.
                    startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                }
            }
        });
    }

    /**
     * Each row stores its key ("doc", "app", "vid", "audio" or "img") in category before
     * openDetails passes it as the "key" extra to ApptApDetails.
     */
    private void setCategoryClickListeners()
    {
        documentLayout.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                category = "doc";
                openDetails();
            }
        });
        applicationLayout.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                category = "app";
                openDetails();
            }
        });
        videosLayout.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                category = "vid";
                openDetails();
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                category = "audio";
                openDetails();
            }
        });
        imagesLayout.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                category = "img";
                openDetails();
            }
        });
    }


    /**
     * Runs on the main thread through uiHandler. The scanComplete check means it acts only after
     * message 4099 has set the flag.
     */
    private void onScanFinished() {
        if (scanComplete) {
            dataChanged = false;
            hideLoadingIndicator();


            // Flattens one level: each item is followed directly by its children in the rebuilt
            // list. Sub-items of sub-items are not expanded. The total shown below comes from
            // totalSize, so this rebuild does not change it.
            CacheGroup cacheGroup = categories.get(1);
            ArrayList<CacheItem> arrayList = cacheGroup.items;
            cacheGroup.items = new ArrayList<CacheItem>();
            for (CacheItem cacheItem : arrayList) {
                cacheGroup.items.add(cacheItem);
                ArrayList<CacheItem> subItems = cacheItem.children;
                if (subItems != null) {
                    cacheGroup.items.addAll(subItems);
                }
            }

            String size = StorageUtils.formatFileSize(this, getCategoriesTotalSize());

            // An empty formatted string falls back to a literal zero-size text.
            if (size.length() > 0) {
                unnecessaryDataText.setText(getString(R.string.unnecessarydata) + " " + size);
            } else {
                unnecessaryDataText.setText("Unnecessary data: 0 MB");
            }

            storageAnimLayout.setVisibility(View.GONE);
            storageInfoLayout.setVisibility(View.VISIBLE);
            // The ring animates from the current progress value to the used percent, so a value
            // already reached by the API 24+ early animation is not drawn again.
            animateProgressToPercent(Integer.parseInt(getUsedPercent()));

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.apt_storage_layout);
        prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Bold font applied to the toolbar heading only.
        Typeface fontMedium = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");

        homeLayout = findViewById(R.id.homeLin);
        advanceLayout = findViewById(R.id.advanceLin);
        statusLayout = findViewById(R.id.statusLin);
        settingLayout = findViewById(R.id.settingLin);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarHeading = findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(fontMedium);
        delayHandler = new Handler();
        adView = findViewById(R.id.adView);

        // Each bar item highlights itself yellow, resets the other three, opens its screen with a
        // fade and finishes this one. Home adds CLEAR_TOP, so an existing main activity in the
        // task is brought forward with the activities above it removed.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptAppStorage.this,ApptMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        advanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptAppStorage.this, ApptAdvanceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });

        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(ApptAppStorage.this, ApptDeviceStatus.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                Intent intent = new Intent(ApptAppStorage.this, ApptAppSetting.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        // The drawer icon only finishes this screen.
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // initViews comes before initCategories so that ResourceHelper.context and uiHandler exist
        // first. initCategories comes before startScan so that group 1 exists for onItemsLoaded.
        initViews();
        updateStorageInfo();
        initCategories();
        showLoadingIndicator();
        startScan();
        initCategoryViews();
        setCategoryClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending 3-second callback and the ring's steps so they cannot touch this
        // activity's views after destroy.
        if (delayHandler != null) {
            delayHandler.removeCallbacks(fakeProgressRunnable);
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 147 is the request code passed in checkStoragePermission. The grant is re-checked with
        // checkSelfPermission instead of reading grantResults. The details screen then opens for the
        // category that was tapped before the prompt, so the original tap completes once access is
        // given.
        if (requestCode == 147)
        {
            // Android delivers an empty grantResults array when the request is cancelled, and in
            // that case nothing opens.
            if (grantResults.length > 0)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
                        intent.putExtra("key", category);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-reads the storage totals on every return and resets the bar highlight to home,
        // because the bar items change colours before they navigate away.
        super.onResume();
        updateStorageInfo();
        homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
        statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        if (dataChanged) {
            // A zero size formatted by StorageUtils, with the same fallback text as
            // onScanFinished.
            String Size = StorageUtils.formatFileSize(this, 0);
            if (Size.length() > 0) {
                unnecessaryDataText.setText(getString(R.string.unnecessarydata) + " " + Size);
            } else {
                unnecessaryDataText.setText("Unnecessary data: 0 MB");
            }
        }
    }

    /**
     * Converts both byte counts to MiB with integer division before subtracting, then truncates
     * the percentage. Example: a total of 64000 MiB with 16000 MiB available gives 48000 × 100 /
     * 64000 = 75, returned as "75". onScanFinished parses it back to an int.
     */
    public String getUsedPercent() {
        long totalStorage = ApptMainActivity.getTotalStorageBytes() / 1048576;
        return String.valueOf((totalStorage - (ApptMainActivity.getAvailableDataBytes() / 1048576)) * 100 / totalStorage);
    }

    /**
     * Opens the details only when the permission is already held. Otherwise checkStoragePermission
     * has started a request, and onRequestPermissionsResult completes the tap later.
     */
    public void openDetails()
    {
        if (checkStoragePermission())
        {
            Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
            intent.putExtra("key", category);
            startActivity(intent);
        }
    }

    /**
     * Returns false right after requesting the permission, so callers must not continue. Below API
     * 23 storage permissions are granted at install, so it returns true.
     */
    public boolean checkStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                Log.i("iaminfgf", "Permission is granted");
                return true;
            } else {
                Log.i("iaminfgf", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 147);
                return false;
            }
        } else {
            Log.i("iaminfgf", "Permission is granted");
            return true;
        }
    }

    void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Below API 24 no early ramp is scheduled, and the ring first appears when the scan finishes.
     */
    public void startScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            delayHandler.postDelayed(fakeProgressRunnable, 3000);
        }
        // Messages: 4097 refresh, 4098 item update, 4099 scan finished
        new PackageCacheScanner(new ApptDataListener() {

            @Override
            public final void onRefresh() {
                uiHandler.obtainMessage(4097).sendToTarget();
            }

            @Override
            public final void onItemUpdated(CacheItem item) {
                Message subMessage = uiHandler.obtainMessage(4098);
                subMessage.obj = item;
                subMessage.sendToTarget();
            }

            @Override
            public final void onItemsLoaded(ArrayList<CacheItem> arrayList) {
                // The items are appended to group 1 and their sizes are added to its totalSize.
                // Example: items of 5 MB and 3 MB raise the total by 8 MB. Message 4099 is sent
                // only after this, so onScanFinished sees the complete list.
                CacheGroup cacheGroup = categories.get(1);
                cacheGroup.items.addAll(arrayList);
                for (CacheItem cacheItem : arrayList) {
                    cacheGroup.totalSize += cacheItem.size;
                }
                uiHandler.obtainMessage(4099).sendToTarget();
            }

        }).execute(new Void[0]);
    }


    /**
     * May run twice, from fakeProgressRunnable and again from onScanFinished. The second call
     * repeats the same visibility changes and has no further effect.
     */
    void hideLoadingIndicator() {
        storageAnimLayout.setVisibility(View.GONE);
        storageInfoLayout.setVisibility(View.VISIBLE);
        progressWheel.stopSpinning();
        progressWheel.setVisibility(View.GONE);
        storageProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Steps the shared progress counter by one every 50 ms after a 100 ms start delay, towards
     * limit, drawing each step, and stops there. Example: from 0 to a limit of 75 takes about
     * 100 + 75 × 50 = 3850 ms. Drawing is posted with runOnUiThread. The early API 24+ steps stop
     * first, so the ring ends on the used percent even below their 47.
     */
    private void animateProgressToPercent(int limit) {
        // Removes the pending step of the earlier chain so that only one runnable advances
        // progress.
        progressHandler.removeCallbacks(progressRunnable);
        progressRunnable = new Runnable()
        {
            public final void run()
            {
                if (progress != limit)
                {
                    // The direction is chosen on each step. Example: progress at 47 with a limit
                    // of 30 counts down 47, 46, … 30 and then stops.
                    progress += progress < limit ? 1 : -1;
                    // progressHandler already runs on the main thread, so this update is applied
                    // immediately.
                    runOnUiThread(new Runnable()
                    {
                        public final void run()
                        {
                            storageProgress.setProgress(progress);
                            storageProgress.setText(String.valueOf(progress) + "%");
                        }
                    });
                    progressHandler.postDelayed(this, 50);
                }
            }
        };
        progressHandler.postDelayed(this.progressRunnable, 100);
    }


    /**
     * Steps up only, on the same progress field, and stops at limit or once the scan has set the
     * real value. Here it is driven by fakeProgressRunnable with a limit of 47.
     */
    private void animateProgressToLimit(int limit) {
        // Does not cancel an earlier chain. Before the scan, it is started only by
        // fakeProgressRunnable.
        progressRunnable = new Runnable()
        {
            public final void run()
            {
                // Example: with the scan still running, the ramp ends at 47 after about 100 + 47 ×
                // 50 = 2450 ms.
                if (progress < limit && !scanComplete)
                {
                    progress++;
                    runOnUiThread(new Runnable()
                    {
                        public final void run()
                        {
                            storageProgress.setProgress(progress);
                            storageProgress.setText(String.valueOf(progress) + "%");
                        }
                    });
                    progressHandler.postDelayed(this, 50);
                }
            }
        };
        progressHandler.postDelayed(this.progressRunnable, 100);
    }
}
