/*
 * Shows the apps that currently have notifications, asks a notification-listener service (through
 * broadcasts kept inside this package) to clear them, and then plays a success sequence. If
 * listener access is missing, it sends the user to the overlay and listener settings instead and
 * polls until access appears. onCreate picks one of these two paths from the BlockerPrefs check.
 * onResume registers NotificationReceiver and broadcasts a list request, and onPause unregisters
 * it. The receiver fills `items` from the replies; each removal reply starts a chain: a row is
 * removed after one second, fadeInRunnable runs, the check-mark animation ends, and two seconds
 * later successRunnable runs.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptGuideService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.NotificationAdapter;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.BlockerPrefs;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class ApptNotifyCleanActivity extends AppCompatActivity {


    ImageView backButton;

    RecyclerView notifList;

    /**
     * Rows shown in the list. The same list object is handed to NotificationAdapter, so changing
     * it and then calling notifyDataSetChanged refreshes the screen. onResume clears it before
     * each new list request.
     */
    ArrayList<ItemBean> items;


    TextView cleanAllButton;

    TextView closedAllText;
    TextView successText;
    TextView doneButton;
    TextView noNotiText;
    TextView toolbarHeading;

    NotificationAdapter notiAdapter;

    Handler fadeInHandler;
    Handler successHandler;


    BlockerPrefs blockerPrefs;

    Handler restartHandler;
    Handler overlayHandler;
    Handler listenerHandler;
    /**
     * Holds whichever string extra NotificationReceiver read last. Each extra it handles
     * overwrites the value.
     */
    String receivedData = null;

    ProgressBar progressBar;

    LinearLayout restLayout, cooledLayout, successCard;
    LottieAnimationView successLottie, checkMarkLottie;


    /**
     * Starts at -1, is set to 0 in onDestroy, and grows by one for each broadcast whose
     * "notification_removed_all" extra equals "allData".
     */
    int allRemovedCount = -1;

    private Handler overlaySettingsHandler;

    /**
     * Request code passed with the overlay-permission screen in requestOverlayPermission.
     */
    int overlayRequestCode = 2525;
    ScrollView scrollView;

    private NotificationReceiver notificationReceiver;

    /**
     * Static, so the count belongs to the class rather than to one screen. It lasts across
     * instances until onDestroy resets it, which happens only while listener access is enabled.
     * For example, three rows marked "on" when "clean all" is tapped give "3 Notifications
     * cleaned".
     */
    static int cleanedCount = 0;

    /**
     * Each of these four flags gates one polling runnable. A runnable reposts itself every 500 ms
     * while its flag is true, and it clears the flag once it has acted, which ends the chain.
     */
    boolean awaitingListenerRetry = false;
    boolean awaitingOverlayRetry = false;

    boolean awaitingListener = false;
    boolean awaitingOverlay = false;
    private NativeAdLayout adContainer;
    private LinearLayout adView;


    private NativeAd nativeAd;

    /**
     * Builds the native ad from the placement id in string resources. Only onAdLoaded does any
     * work, so an error or any other callback leaves the ad layout untouched.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));


        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback for any ad object other than the one currently held in
                // nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                findViewById(R.id.onlineAd).setVisibility(View.VISIBLE);

                populateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        };


        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }


    /**
     * Without listener access the screen simply finishes. With access, the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (!blockerPrefs.isNotificationListenerEnabled()) {
            Log.i("finish", "onBackPressed: goneeee");
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Polls overlay permission while awaitingOverlay is true. Once the permission is granted, it
     * opens the notification-listener settings with NO_HISTORY so that screen is not kept on the
     * back stack. Below Android O it also starts ApptGuideService alongside the settings screen.
     */
    final private Runnable overlayRunnable = new Runnable() {
        public void run() {
            if (Settings.canDrawOverlays(ApptNotifyCleanActivity.this) && awaitingOverlay) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    startService(new Intent(ApptNotifyCleanActivity.this, ApptGuideService.class));

                }
                awaitingOverlay = false;

            } else if (awaitingOverlay) {
                overlayHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Polls listener access while awaitingListener is true. When access is on, it relaunches this
     * activity with CLEAR_TOP so that a fresh onCreate takes the listener-enabled branch, and then
     * it stops polling.
     */
    final private Runnable listenerRunnable = new Runnable() {
        public void run() {
            Log.i("running", "run: runnn NLService");
            if (blockerPrefs.isNotificationListenerEnabled() && awaitingListener) {
                Intent intent = new Intent(ApptNotifyCleanActivity.this, ApptNotifyCleanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                awaitingListener = false;
            } else if (awaitingListener) {
                listenerHandler.postDelayed(this, 500);
            }
        }
    };


    /**
     * Does the same work as overlayRunnable, but it is gated by awaitingOverlayRetry and reposts
     * itself on overlaySettingsHandler.
     */
    final private Runnable overlaySettingsRunnable = new Runnable() {
        public void run() {
            if (Settings.canDrawOverlays(ApptNotifyCleanActivity.this) && awaitingOverlayRetry) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    startService(new Intent(ApptNotifyCleanActivity.this, ApptGuideService.class));

                }
                awaitingOverlayRetry = false;

            } else if (awaitingOverlayRetry) {
                overlaySettingsHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Once listener access is on, it starts a new instance of this activity without CLEAR_TOP and
     * finishes the current one, so only the new instance stays open.
     */
    final private Runnable restartRunnable = new Runnable() {
        public void run() {

            Log.i("running", "run: runnn NLService");
            if (blockerPrefs.isNotificationListenerEnabled() && awaitingListenerRetry) {

                Intent intent = new Intent(ApptNotifyCleanActivity.this, ApptNotifyCleanActivity.class);
                startActivity(intent);
                awaitingListenerRetry = false;
                finish();
            } else if (awaitingListenerRetry) {
                restartHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * The two animation runnables are built here because they are final fields. They touch views
     * only when they run, which is after onCreate has bound those views. fadeInRunnable hides the
     * progress bar and the list area, fades cooledLayout from alpha 0 to 1 over 2000 ms, and plays
     * the check-mark animation.
     */
    public ApptNotifyCleanActivity() {
        fadeInRunnable = new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                restLayout.setVisibility(View.GONE);
                cooledLayout.setVisibility(View.VISIBLE);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(cooledLayout, "alpha", 0f, 1f);
                fadeIn.setDuration(2000);
                fadeIn.start();
                checkMarkLottie.playAnimation();
            }
        };


        successRunnable = new Runnable() {
            @Override
            public void run() {
                cooledLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                successCard.setVisibility(View.VISIBLE);
                successLottie.playAnimation();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blockerPrefs = new BlockerPrefs(ApptNotifyCleanActivity.this);
        // Splits the screen into two modes: the cleaner UI when listener access is on, and the
        // permission flow when it is off.
        if (blockerPrefs.isNotificationListenerEnabled()) {

            setContentView(R.layout.apt_actnotification_cleaner);
            fadeInHandler = new Handler();
            successHandler = new Handler();
            progressBar = findViewById(R.id.progressBar);
            try {
                // The ad is skipped only when the "outSide" extra equals "outSide", ignoring case.
                // An exception here is printed and ignored, so the rest of the UI setup still
                // runs.
                if (getIntent().getExtras() != null && getIntent().getStringExtra("outSide") != null && getIntent().getStringExtra("outSide").equalsIgnoreCase("outSide")) {
                    // No ad when started with the "outSide" extra
                } else {
                    loadNativeAd();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Bold font loaded from assets and applied to the toolbar heading and the clean-all
            // button.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
            notificationReceiver = new NotificationReceiver();


            items = new ArrayList<>();
            notifList = findViewById(R.id.junk_list_acce);


            closedAllText = findViewById(R.id.notiClosedAll);

            successText = findViewById(R.id.successText);
            doneButton = findViewById(R.id.successDone);

            restLayout = findViewById(R.id.restLayout);
            cooledLayout = findViewById(R.id.appsCooled);

            successCard = findViewById(R.id.successCard);
            scrollView = findViewById(R.id.scrollActive);

            successLottie = findViewById(R.id.successLottie);
            checkMarkLottie = findViewById(R.id.checkMarkDoneCooled);


            toolbarHeading = findViewById(R.id.toolbar_heading);
            toolbarHeading.setTypeface(typeface);
            noNotiText = findViewById(R.id.noNoti);


            backButton = findViewById(R.id.iv_drawer);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // When the check-mark animation finishes, the success card is shown two seconds later,
            // giving the cooled view time on screen.
            checkMarkLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    successHandler.postDelayed(successRunnable, 2000);

                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            notifList.setItemAnimator(new feed.recycler.item.animators.FeedItemAnimator());
            notifList.setLayoutManager(new LinearLayoutManager(this));
            // The adapter receives the same `items` list that NotificationReceiver adds to.
            notiAdapter = new NotificationAdapter(this, items);
            notifList.setAdapter(notiAdapter);

            cleanAllButton = findViewById(R.id.cleanAll);
            cleanAllButton.setTypeface(typeface);
            cleanAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If access was lost or no list exists, the tap opens the listener settings
                    // instead of cleaning.
                    if (!blockerPrefs.isNotificationListenerEnabled() || items == null) {
                        Intent cleaner = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(cleaner);
                    } else {

                        // Disables the button so a second tap cannot queue the broadcasts again,
                        // and shows progress until the removal replies arrive.
                        cleanAllButton.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                        // For each row whose value is "on", this loop adds one to cleanedCount and
                        // schedules one broadcast about one second later. For example, three rows
                        // give cleanedCount 3 and three broadcasts, each naming one package.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getValue().equals("on")) {

                                cleanedCount++;

                                // Copy of the loop index for the runnable to capture. The runnable
                                // reads items at that index when it fires, so the list must still
                                // hold that position one second later.
                                int index = i;

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // setPackage limits the broadcast to this app. The
                                        // "clearall" command carries the target package name in
                                        // the "indiviPackage" extra.
                                        Intent intent = new Intent("com.sampledev.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
                                        intent.setPackage(getPackageName());
                                        intent.putExtra("command", "clearall");
                                        intent.putExtra("indiviPackage", items.get(index).getName());
                                        sendBroadcast(intent);
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            });

        } else {

            // Permission path. It sets up both polling handlers and turns on both wait flags
            // before posting anything.
            listenerHandler = new Handler();
            overlayHandler = new Handler();
            awaitingListener = true;
            awaitingOverlay = true;


            if (blockerPrefs.isNotificationListenerEnabled()) {
                startActivity(new Intent(ApptNotifyCleanActivity.this, ApptNotifyCleanActivity.class));
                awaitingListener = false;
            } else {
                // On Android M and later, overlay permission is requested first, and both overlay
                // and listener state are then polled. Older versions do not need that step, so
                // they open the listener settings directly, start ApptGuideService, and poll only
                // the listener.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    requestOverlayPermission();
                    overlayHandler.postDelayed(overlayRunnable, 500);
                    listenerHandler.postDelayed(listenerRunnable, 500);
                } else {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    startService(new Intent(this, ApptGuideService.class));
                    listenerHandler.postDelayed(listenerRunnable, 500);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs only while listener access is enabled. It resets both counters and removes
        // pending callbacks so that delayed runnables do not touch this destroyed screen.
        if (blockerPrefs.isNotificationListenerEnabled()) {
            allRemovedCount = 0;
            cleanedCount = 0;

            if (fadeInHandler != null)
                fadeInHandler.removeCallbacks(fadeInRunnable);
            if (successHandler != null)
                successHandler.removeCallbacks(successRunnable);
            if (listenerHandler != null)
                listenerHandler.removeCallbacks(listenerRunnable);

            if (overlayHandler != null)
                overlayHandler.removeCallbacks(overlayRunnable);
            // Releases the native ad held by this screen.
            if (nativeAd != null) {
                NativeAdBase nativeAdBase = nativeAd;
                if (nativeAdBase != null) {
                    nativeAdBase.destroy();
                }
            }
        }
        super.onDestroy();
    }


    final private Runnable fadeInRunnable;
    final private Runnable successRunnable;

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered. The same check is used here so that
        // registration and unregistration stay paired.
        if (blockerPrefs.isNotificationListenerEnabled()) {
            if (notificationReceiver != null) {
                unregisterReceiver(notificationReceiver);
            }
        }

    }


    @Override
    protected void onResume() {
        // Each resume rebuilds the list from scratch. Registering the receiver before sending the
        // request ensures that replies arriving right away are not missed.
        if (blockerPrefs.isNotificationListenerEnabled()) {
            items.clear();


            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sampledev.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
            // From Android 13 (TIRAMISU), the receiver is registered with RECEIVER_NOT_EXPORTED,
            // so other apps cannot deliver this action to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(notificationReceiver, filter);
            }
            Intent intent = new Intent("com.sampledev.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
            intent.setPackage(getPackageName());
            // Asks for the current data. Replies that arrive with the action registered above are
            // handled by NotificationReceiver.
            intent.putExtra("comand", "listData");
            sendBroadcast(intent);
        } else {
            // Without listener access the screen closes whenever it returns to the foreground.
            finish();
        }
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivityForResult(intent, overlayRequestCode);
        }
    }

    /**
     * Binds a loaded ad into native_ad_container. It detaches earlier view bindings, inflates the
     * ad layout, adds the options view, fills in the text fields, and registers the title and
     * call-to-action as the clickable views. Each call adds another inflated layout to the
     * container.
     */
    private void populateAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(ApptNotifyCleanActivity.this);
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, adContainer, false);
        adContainer.addView(adView);

        // Add the AdOptions view.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE hides the button when the ad has no call to action but keeps its space in the
        // layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and Call to Action views to allow them to respond to clicks.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }


    /**
     * Reads up to four independent extras from each broadcast, in a fixed order, so one intent can
     * trigger several of the branches below. Any exception is logged and the broadcast is dropped.
     */
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("notification_event") != null) {
                    receivedData = intent.getStringExtra("notification_event");

                    Log.i("ReceiveData", "onReceive: received==" + receivedData);
                }


                // A removal reply carries a package name. The row with that name is set to "on"
                // and refreshed. After one second, adapter position 0 is removed and the cleaned
                // texts and fade sequence start. The removal runs later from the handler rather
                // than inside this loop.
                if (intent.getStringExtra("notification_removed_done") != null) {
                    receivedData = intent.getStringExtra("notification_removed_done");

                    Log.i("ReceiveData", "onReceive: received==" + receivedData);
                    for (ItemBean item : items) {
                        if (item.getName().equals(receivedData)) {
                            int index = items.indexOf(item);
                            Log.i("index", "onReceive: indexxxx" + index);
                            items.get(index).setName(receivedData);
                            items.get(index).setValue("on");
                            Log.i("index", "onReceive: sdfsdfsd" + index);
                            notiAdapter.notifyDataSetChanged();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("listPos", "run: " + index + "\n" + items.size());
                                    notiAdapter.removeItem(0);
                                }
                            }, 1000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Both texts read the static counter. For example, after three
                                    // packages were sent for clearing they show "3 Notifications
                                    // cleaned".
                                    closedAllText.setText(cleanedCount + " Notifications cleaned");
                                    successText.setText(cleanedCount + " Notifications cleaned");

                                    // Starts fadeInRunnable 100 ms later. Its check-mark animation
                                    // in turn leads to successRunnable.
                                    fadeInHandler.postDelayed(fadeInRunnable, 100);

                                }
                            }, 1000);
                        }
                    }
                }


                if (intent.getStringExtra("getNameData") != null) {
                    receivedData = intent.getStringExtra("getNameData");
                    // Skips empty names and this app's own package name. Every other reply adds
                    // one row set to "on", and duplicate names are not filtered out.
                    if (receivedData != null && receivedData.length() > 0 && !receivedData.equals(getString(R.string.package_name))) {

                        ItemBean newItem = new ItemBean();
                        newItem.setName(receivedData);
                        newItem.setValue("on");
                        items.add(newItem);
                        notiAdapter.notifyDataSetChanged();
                        // After an add the size is at least 1, so the list view and the gradient
                        // button are shown.
                        if (items.size() > 0) {
                            noNotiText.setVisibility(View.GONE);
                            notifList.setVisibility(View.VISIBLE);
                            cleanAllButton.setBackgroundResource(R.drawable.apttermsbutton_gradient);
                        } else {
                            cleanAllButton.setBackgroundResource(R.drawable.aptfont_backrounded);
                            noNotiText.setVisibility(View.VISIBLE);
                            notifList.setVisibility(View.GONE);
                        }
                        Log.i("sizeNoti", "onReceive: sizeee" + items.size());
                    }
                }


                // Counts each broadcast that reports all notifications removed.
                if (intent.getStringExtra("notification_removed_all") != null && intent.getStringExtra("notification_removed_all").equals("allData")) {
                    allRemovedCount++;
                    Log.i("sizeNoti", "onReceive:f dfgdfvbxcb");
                }
                // Sets the button background from the list state on every broadcast: the plain
                // background when empty, the gradient otherwise.
                if (items != null && items.isEmpty())
                    cleanAllButton.setBackgroundResource(R.drawable.aptfont_backrounded);
                else
                    cleanAllButton.setBackgroundResource(R.drawable.apttermsbutton_gradient);
            } catch (Exception e) {
                Log.i("error", "onReceive: error=" + e.toString());
                e.printStackTrace();
            }
        }
    }
}
