/*
 * Runs a screen that finds running user-installed launcher apps and shows them as cooled once an
 * accessibility service is enabled, guiding the user through the accessibility and overlay
 * permission settings along the way. When accessibility is on, onCreate builds the layout, may
 * load a native ad and starts AppLoadTask, whose result picks either the already-cool view or the
 * cool-down view with an app count. The cool-down tap posts a NameHolder "OK" on EventBus and
 * starts permission polls. A sticky "YES" NameHolder received back then drives the closed-apps,
 * check-mark and success-card steps through delayed runnables on mainHandler. When accessibility
 * is off, onCreate sets no layout; it opens settings and polls every 500 ms until the service is
 * on, then relaunches this activity.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.jetradarmobile.snowfall.SnowfallView;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptAccessibilityService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.ApptGuideService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery.AppPreferences;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.NameHolder;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApptCpuCooler extends AppCompatActivity {
    TextView toolbarHeading, coolDownButton, successDoneText, cpuTopText, cooledHeadText;
    ImageView drawerButton;
    SnowfallView snowfallView;
    LinearLayout coolDownLayout, snowFallingLayout, alreadyCoolLayout, successCardLayout,
            appsCooledLayout;
    CardView cpuScannerCard;
    /**
     * Created in the enabled branch of onCreate; every UI step runnable (cooling, already-cool,
     * closed apps, success) is posted on it, so those steps only run when the layout was set.
     */
    android.os.Handler mainHandler;
    TextView heatingAppsText, appsClosedText;
    LottieAnimationView checkMarkAnimation, successAnimation, checkMarkCooledAnimation;
    /**
     * accessServiceHandler and overlayPermHandler are created on every onCreate, while
     * accessWatchHandler and accessPermHandler are created only in the branch where accessibility
     * is off, so the last two stay null otherwise.
     */
    Handler accessServiceHandler, overlayPermHandler, accessWatchHandler, accessPermHandler;
    /**
     * Holds the name of the last NameHolder delivered to onEvent, and is reset to null once a
     * "YES" has been handled.
     */
    String eventValue = null;
    /**
     * Stays null until showPermissionDialog builds it; onResume checks for null before refreshing
     * its status images.
     */
    AlertDialog permissionDialog;
    ImageView accessRadioImage, floatRadioImage;
    SharedPreferences prefs;
    ScrollView scrollView;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    /**
     * Editor used to write the "ServiceRunning" integer: 1 when the cool-down starts, 0 in
     * onDestroy.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Filled by AppLoadTask on a background thread and read on the main thread after
     * onPostExecute, so its size is only meaningful once that task has finished.
     */
    ArrayList<ItemBean> apps;
    /**
     * Request code passed with the overlay-permission settings launch in requestOverlayPermission.
     */
    int overlayRequestCode = 2525;
    /**
     * Each of the first four flags keeps one 500 ms polling runnable alive: the runnable re-posts
     * itself only while its flag is true, and clears the flag when it reaches its goal.
     * coolDownStarted makes back and the drawer button ignore taps during the cool-down until the
     * success card shows.
     */
    boolean accessRequested = false, overlayRequested = false, settingsWatching = false, accessWatching = false,
            coolDownStarted = false;
    /**
     * Polls, on accessPermHandler, for overlay permission. Once it is granted, it opens
     * accessibility settings if the service is still off, then stops. Until then it re-posts
     * itself every 500 ms while settingsWatching is true.
     */
    private Runnable settingsWatchTask = new Runnable() {
        public void run() {
            if (Settings.canDrawOverlays(ApptCpuCooler.this) &&
                    settingsWatching) {
                if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                    if (settingsWatching) {
                        // Both SDK branches open the same accessibility settings screen with
                        // NO_HISTORY, so the settings screen is not kept in the back stack. Below
                        // Android O, ApptGuideService is also started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(settingsIntent);
                        } else {
                            Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(settingsIntent);
                            startService(new Intent(ApptCpuCooler.this, ApptGuideService.class));
                        }
                    }
                }
                // Cleared after a single settings launch, so a granted overlay permission opens
                // accessibility settings at most once per watch.
                settingsWatching = false;
            } else {
                if (settingsWatching) {
                    accessPermHandler.postDelayed(this, 500);
                }
            }
        }
    };
    /**
     * Polls, on accessWatchHandler, until the accessibility service reports enabled, then starts
     * this activity again so that onCreate takes the enabled branch and builds the real layout.
     */
    private Runnable relaunchWatchTask = new Runnable() {
        public void run() {
            Log.i("running", "run: runnn NLService");
            if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                try {
                    Intent relaunchIntent = new Intent(ApptCpuCooler.this, ApptCpuCooler.class);
                    // CLEAR_TOP clears any activities above an existing instance of this activity
                    // in the task, such as the settings screen, instead of stacking another copy
                    // on top.
                    relaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(relaunchIntent);
                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();

                }
                // Clearing the flag stops the loop after the first relaunch; while it is still
                // true and the service is off, the task re-posts itself every 500 ms.
                accessWatching = false;
            } else {
                if (accessWatching)
                    accessWatchHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Polls, on accessServiceHandler, for the accessibility service. When it is enabled, the task
     * sets the service's setupPending and AppPreferences.enabledFlag and starts the service once,
     * then clears accessRequested.
     */
    private Runnable serviceStartTask = new Runnable() {
        public void run() {
            if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                try {
                    ApptAccessibilityService.setupPending = true;
                    AppPreferences.enabledFlag = true;
                    startService(new Intent(ApptCpuCooler.this, ApptAccessibilityService.class));
                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();
                }
                accessRequested = false;
            } else {
                if (accessRequested) {
                    Log.i("repeatYes", "run:repeat yess");
                    // Re-posting goes through the field rather than this, so the same instance
                    // that onDestroy and the dialog button remove is the one queued.
                    accessServiceHandler.postDelayed(serviceStartTask, 500);
                }
            }
        }
    };
    /**
     * Same check-then-open logic as settingsWatchTask, but gated by overlayRequested and run on
     * overlayPermHandler. It is started from the cool-down button and the permission dialog, not
     * from the disabled-service branch.
     */
    private Runnable overlayWatchTask = new Runnable() {
        public void run() {
            if (Settings.canDrawOverlays(ApptCpuCooler.this) && overlayRequested) {
                if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                    if (overlayRequested) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(settingsIntent);
                        } else {
                            Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(settingsIntent);
                            startService(new Intent(ApptCpuCooler.this, ApptGuideService.class));


                        }
                    }
                }

                // Cleared whether or not accessibility settings were opened, so this watch ends as
                // soon as overlay permission is seen.
                overlayRequested = false;
            } else {
                if (overlayRequested) {
                    overlayPermHandler.postDelayed(this, 500);
                }
            }
        }
    };
    /**
     * Final step of the already-cool path, posted 1 s after checkMarkAnimation ends. It swaps the
     * intermediate layouts for the scrollable success card and plays its animation.
     */
    private Runnable showSuccessTask = new Runnable() {
        @Override
        public void run() {

            alreadyCoolLayout.setVisibility(View.GONE);
            appsCooledLayout.setVisibility(View.GONE);

            scrollView.setVisibility(View.VISIBLE);
            successCardLayout.setVisibility(View.VISIBLE);
            TranslateAnimation animate = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_animation);
            successAnimation.playAnimation();

        }
    };
    /**
     * Final step of the cooled-apps path, posted 1 s after checkMarkCooledAnimation ends. Its
     * visible result is the same success card as showSuccessTask.
     */
    private Runnable showSuccessCardTask = new Runnable() {
        @Override
        public void run() {
            appsCooledLayout.setVisibility(View.GONE);
            alreadyCoolLayout.setVisibility(View.GONE);

            scrollView.setVisibility(View.VISIBLE);
            successCardLayout.setVisibility(View.VISIBLE);
            successAnimation.playAnimation();
        }
    };
    /**
     * Shown 2 s after AppLoadTask finds at least one app. The scanner card is replaced by the
     * cool-down layout, which fades from transparent to opaque over 2000 ms.
     */
    private Runnable showCoolingTask = new Runnable() {
        @Override
        public void run() {
            cpuScannerCard.setVisibility(View.GONE);
            coolDownLayout.setVisibility(View.VISIBLE);
            ObjectAnimator anim = ObjectAnimator.ofFloat(coolDownLayout, "alpha", 0f, 1f);
            anim.setDuration(2000);
            anim.start();
            // For example, 3 collected packages give the label "3 Apps".
            heatingAppsText.setText(apps.size() + " Apps");
        }
    };
    /**
     * Shown 2 s after AppLoadTask finds no apps. Playing checkMarkAnimation here leads on to
     * showSuccessTask through the listener added in onCreate.
     */
    private Runnable showAlreadyCoolTask = new Runnable() {
        @Override
        public void run() {
            cpuScannerCard.setVisibility(View.GONE);
            alreadyCoolLayout.setVisibility(View.VISIBLE);
            ObjectAnimator anim = ObjectAnimator.ofFloat(alreadyCoolLayout, "alpha", 0f, 1f);
            anim.setDuration(2000);
            anim.start();

            checkMarkAnimation.playAnimation();
        }
    };
    /**
     * Runs 100 ms after a "YES" event. It replaces the snowfall with the apps-closed layout and
     * plays checkMarkCooledAnimation, whose end schedules showSuccessCardTask.
     */
    private Runnable showClosedAppsTask = new Runnable() {
        @Override
        public void run() {
            snowFallingLayout.setVisibility(View.GONE);
            appsCooledLayout.setVisibility(View.VISIBLE);
            // Reuses the count from the scan, so 3 apps read "3 apps closed".
            appsClosedText.setText(apps.size() + " apps closed");
            ObjectAnimator anim = ObjectAnimator.ofFloat(appsCooledLayout, "alpha", 0f, 1f);
            anim.setDuration(2000);
            anim.start();
            checkMarkCooledAnimation.playAnimation();
        }
    };

    /**
     * Creates a native ad from the placement id in the string resources and starts loading it.
     * Only onAdLoaded acts; the other callbacks are empty, so a failed load just leaves the ad
     * area as the layout defines it.
     */
    private void loadNativeAd() {

        nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // This local container is R.id.onlineAd, a different view from the
                // nativeAdContainer field (R.id.native_ad_container) that bindNativeAd fills.
                LinearLayout nativeAdContainer = findViewById(R.id.onlineAd);
                nativeAdContainer.setVisibility(View.VISIBLE);
                bindNativeAd(nativeAd);

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        ApptCpuCooler.this.nativeAd.setAdListener(nativeAdListener);
        // loadAd is called only after the listener is set, so the onAdLoaded callback is not
        // missed.
        ApptCpuCooler.this.nativeAd.loadAd();
    }

    /**
     * Inflates the ad layout into native_ad_container, fills its texts from the ad, and registers
     * the views for interaction. Only the title and call-to-action button are passed as clickable.
     */
    private void bindNativeAd(NativeAd ad) {

        // Detaches any views registered earlier for this ad before new ones are registered further
        // down.
        ad.unregisterView();
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly on the next line.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        //Container for ad choices

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdContainer);
        // Clearing the choices container first leaves exactly one AdOptionsView in it, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        //Create Native Ad Views
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());


        // Create a List of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Registering a view for interaction events
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);


    }

    /**
     * Builds and shows a dialog with one status image for accessibility and one for the overlay
     * permission. Continue sets both request flags and starts the matching polls. onResume later
     * refreshes the images and dismisses the dialog once the needed permissions are granted.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.apt_accesspermiss_dialog, null);

        final Button buttonContinue = dialogLayout.findViewById(R.id.accessPermisButton);

        accessRadioImage = dialogLayout.findViewById(R.id.accessRadio);
        floatRadioImage = dialogLayout.findViewById(R.id.floatRadio);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
        TextView floatText = dialogLayout.findViewById(R.id.fontFloat);
        TextView accessText = dialogLayout.findViewById(R.id.fontAccess);
        floatText.setTypeface(typeface);
        accessText.setTypeface(typeface);


        // Settings.canDrawOverlays exists only from API 23, so the overlay row is hidden below it
        // and only the accessibility image is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LinearLayout floatLin = dialogLayout.findViewById(R.id.floatLin);
            floatLin.setVisibility(View.GONE);
        }

        // From API 23 both images reflect the current grant state: apt_access_on when granted,
        // apt_access_off when not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ApptAccessibilityService.isAccessibilityEnabled(ApptCpuCooler.this) &&
                    Settings.canDrawOverlays(ApptCpuCooler.this)) {
                permissionDialog.dismiss();
            } else {

                if (ApptAccessibilityService.isAccessibilityEnabled(ApptCpuCooler.this)) {
                    accessRadioImage.setImageResource(R.drawable.apt_access_on); // toggle the image

                } else {
                    accessRadioImage.setImageResource(R.drawable.apt_access_off); // toggle the image

                }
                if (Settings.canDrawOverlays(ApptCpuCooler.this)) {
                    floatRadioImage.setImageResource(R.drawable.apt_access_on); // toggle the image

                } else {
                    floatRadioImage.setImageResource(R.drawable.apt_access_off); // toggle the image


                }
            }
        } else {
            if (ApptAccessibilityService.isAccessibilityEnabled(ApptCpuCooler.this)) {
                accessRadioImage.setImageResource(R.drawable.apt_access_on); // toggle the image

            } else {
                accessRadioImage.setImageResource(R.drawable.apt_access_off); // toggle the image


            }
        }


        // The creation step is wrapped so that an exception there is only logged. The transparent
        // window background lets the inflated layout's own shape show instead of the default
        // dialog frame.
        try {

            builder.setView(dialogLayout);
            permissionDialog = builder.create();
            if (permissionDialog != null && permissionDialog.getWindow() != null) {
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // On Continue, both flags are set and pending polls are removed first, so repeated taps
        // leave one queued instance of each task rather than several.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                accessRequested = true;
                overlayRequested = true;
                if (accessServiceHandler != null)
                    accessServiceHandler.removeCallbacks(serviceStartTask);
                if (overlayPermHandler != null)
                    overlayPermHandler.removeCallbacks(overlayWatchTask);

                // Below API 23 only the service poll is started. From 23 the overlay settings
                // screen is opened (when not yet granted) and both polls start 500 ms later.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (accessServiceHandler != null)
                        accessServiceHandler.postDelayed(serviceStartTask, 500);
                } else {

                    requestOverlayPermission();


                    overlayPermHandler.postDelayed(overlayWatchTask, 500);
                    accessServiceHandler.postDelayed(serviceStartTask, 500);
                }

            }
        });

        // Shown only after the listener is attached, so a tap on Continue always has its handler.
        permissionDialog.show();


    }

    /**
     * Wraps the base context with Calligraphy so views inflated by this activity receive its font
     * handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * With the service on, back closes the screen through the superclass when the success card is
     * shown, or finishes when no cool-down has started. During a running cool-down neither holds,
     * so back is ignored. With the service off it always finishes.
     */
    @Override
    public void onBackPressed() {
        if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
            if (successCardLayout != null && successCardLayout.isShown()) {
                super.onBackPressed();
            }
            if (!coolDownStarted) {
                finish();
            }
        } else {
            finish();
        }

    }


    /**
     * Picks one of two paths from the accessibility state. In the enabled path it sets the layout,
     * wires views and animation chains, and starts the app scan. In the disabled path it sets no
     * layout and starts the settings polls that relaunch this activity once the service is
     * enabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so this and the
        // fullscreen flags come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Both handlers are created before either branch, so the dialog button and the cool-down
        // button can post to them without null checks in the enabled path.
        accessServiceHandler = new android.os.Handler();
        overlayPermHandler = new Handler();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
        SharedPreferences myPrefs;
        if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
            setContentView(R.layout.apt_actcpu_cooler);
            try {
                // The ad is skipped only when the "outSide" extra equals "outSide", ignoring case.
                // A missing extra, or any other value, loads the ad.
                if (getIntent().getExtras()!=null&&getIntent().getStringExtra("outSide")!=null) {
                    String fromOutSide = getIntent().getStringExtra("outSide");
                    if (!fromOutSide.equalsIgnoreCase("outSide")) {
                        loadNativeAd();
                    }
                } else {

                    loadNativeAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            drawerButton = findViewById(R.id.iv_drawerCpu);
            // Mirrors onBackPressed, except that on the success card it calls this activity's
            // onBackPressed, which then re-checks the same conditions.
            drawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {
                        if (successCardLayout != null && successCardLayout.isShown()) {
                            onBackPressed();
                        }
                        if (!coolDownStarted) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
            coolDownButton = findViewById(R.id.coolDown);
            snowfallView = findViewById(R.id.snowFalling);
            coolDownLayout = findViewById(R.id.coolDownLayout);
            snowFallingLayout = findViewById(R.id.cpuSnowFalling);
            cpuScannerCard = findViewById(R.id.cpuScanner);
            alreadyCoolLayout = findViewById(R.id.alreadyCool);
            successCardLayout = findViewById(R.id.successCard);
            scrollView = findViewById(R.id.scrollActive);
            successDoneText = findViewById(R.id.successDone);
            toolbarHeading = findViewById(R.id.toolbar_heading);
            toolbarHeading.setTypeface(typeface);

            cpuTopText = findViewById(R.id.cpuTop);
            cooledHeadText = findViewById(R.id.cooledMainHead);
            cpuTopText.setTypeface(typeface);
            cooledHeadText.setTypeface(typeface);
            // The "SmartManager" preferences file holds the "ServiceRunning" flag written by the
            // cool-down button and onDestroy.
            myPrefs = this.getSharedPreferences("SmartManager", MODE_PRIVATE);
            prefs = myPrefs;
            prefsEditor = myPrefs.edit();
            apps = new ArrayList<>();

            // Every branch here ends in finish(), so the extra only changes which branch runs.
            successDoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getIntent().getExtras() != null && getIntent().getStringExtra("outSide") != null) {
                        String fromOutSide = getIntent().getStringExtra("outSide");
                        if (fromOutSide.equalsIgnoreCase("outSide")) {
                            finish();

                        }
                        else
                        {
                            finish();
                        }
                    }
                    else
                    {
                        finish();
                    }

                }
            });
            successAnimation = findViewById(R.id.successLottie);
            appsCooledLayout = findViewById(R.id.appsCooled);
            appsClosedText = findViewById(R.id.appsClosedAll);
            checkMarkAnimation = findViewById(R.id.checkMarkDone);
            checkMarkCooledAnimation = findViewById(R.id.checkMarkDoneCooled);
            cpuScannerCard.setVisibility(View.VISIBLE);
            // Each listener chains one animation's end to the next screen step, 1 s later on
            // mainHandler. The handler is created a few lines below, before any animation can
            // play.
            checkMarkCooledAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mainHandler.postDelayed(showSuccessCardTask, 1000);
                }
            });
            checkMarkAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mainHandler.postDelayed(showSuccessTask, 1000);
                }
            });
            heatingAppsText = findViewById(R.id.heatingApps);
            mainHandler = new android.os.Handler();

            // Starts the cool-down: it fades in the snowfall, marks the service setup as pending,
            // posts NameHolder "OK" on EventBus, records ServiceRunning = 1, and then makes sure
            // the permissions are granted.
            coolDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coolDownLayout.setVisibility(View.GONE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(snowFallingLayout, "alpha", 0f, 1f);
                    anim.setDuration(2000);
                    anim.start();
                    snowfallView.restartFalling();

                    // These three steps come before the permission checks, so the event is posted
                    // even when a permission dialog follows.
                    ApptAccessibilityService.setupPending = true;
                    NameHolder event = new NameHolder();
                    event.setName("OK");
                    EventBus.getDefault().post(event);

                    prefsEditor.putInt("ServiceRunning", 1).apply();


                    // From here on, back and the drawer button do nothing until the success card
                    // is shown.
                    coolDownStarted = true;


                    try {
                        accessRequested = true;
                        overlayRequested = true;
                        // Below API 23, only accessibility is needed: the service poll starts, and
                        // the settings plus ApptGuideService open if the service is off.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            accessServiceHandler.postDelayed(serviceStartTask, 500);
                            if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {

                                Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(settingsIntent);
                                startService(new Intent(getBaseContext(), ApptGuideService.class));
                            }

                        } else {

                            // From Android O, the dialog is shown only when accessibility is off;
                            // otherwise the overlay settings open if still needed and both polls
                            // start. From API 23 up to O, both grants are required to skip the
                            // dialog, and with both granted requestOverlayPermission opens
                            // nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (!ApptAccessibilityService.isAccessibilityEnabled(ApptCpuCooler.this)) {


                                    showPermissionDialog();


                                } else {

                                    requestOverlayPermission();
                                    overlayPermHandler.postDelayed(overlayWatchTask, 500);
                                    accessServiceHandler.postDelayed(serviceStartTask, 500);
                                }

                            } else {
                                if (ApptAccessibilityService.isAccessibilityEnabled(ApptCpuCooler.this) &&
                                        Settings.canDrawOverlays(ApptCpuCooler.this)) {

                                    requestOverlayPermission();
                                    overlayPermHandler.postDelayed(overlayWatchTask, 500);
                                    accessServiceHandler.postDelayed(serviceStartTask, 500);
                                } else {


                                    showPermissionDialog();
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The scan runs off the main thread; its onPostExecute decides between the cooling and
            // already-cool views.
            new AppLoadTask().execute();
        } else {
            // Service-off path: no layout is set, and the polls below wait for the user to grant
            // access in settings.
            try {
                if (accessWatchHandler != null)
                    accessWatchHandler.removeCallbacks(relaunchWatchTask);
                if (accessPermHandler != null)
                    accessPermHandler.removeCallbacks(settingsWatchTask);

                // Any earlier callbacks are removed from old handlers before new handlers replace
                // the fields. The watch flags are set true so both polls keep re-posting.
                accessWatchHandler = new Handler();
                accessPermHandler = new Handler();
                accessWatching = true;
                settingsWatching = true;

                // Below API 23, the settings screen opens directly, kept out of recents and
                // history, alongside ApptGuideService, with only the relaunch poll running.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                    accessWatchHandler.postDelayed(relaunchWatchTask, 500);
                    if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {

                        Log.i("agya", "onCreate: 5.0 cpu...");
                        Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        startActivity(settingsIntent);
                        startService(new Intent(getBaseContext(), ApptGuideService.class));
                    }

                } else {

                    // From API 23, every sub-branch does the same thing: open overlay settings if
                    // not granted, then start the settings poll and the relaunch poll.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {


                            requestOverlayPermission();
                            accessPermHandler.postDelayed(settingsWatchTask, 500);
                            accessWatchHandler.postDelayed(relaunchWatchTask, 500);

                        } else {

                            requestOverlayPermission();
                            accessPermHandler.postDelayed(settingsWatchTask, 500);
                            accessWatchHandler.postDelayed(relaunchWatchTask, 500);
                        }

                    } else {
                        requestOverlayPermission();
                        accessPermHandler.postDelayed(settingsWatchTask, 500);
                        accessWatchHandler.postDelayed(relaunchWatchTask, 500);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * The polls and the ad are released whether or not the service was enabled, so a screen left
     * without access opens nothing later.
     */
    @Override
    protected void onDestroy() {
        if (snowfallView != null)
            snowfallView.stopFalling();
        // Puts "ServiceRunning" back to 0, undoing the 1 written when the cool-down started.
        if (prefsEditor != null)
            prefsEditor.putInt("ServiceRunning", 0).apply();
        if (accessServiceHandler != null)
            accessServiceHandler.removeCallbacks(serviceStartTask);
        if (overlayPermHandler != null)
            overlayPermHandler.removeCallbacks(overlayWatchTask);
        if (accessWatchHandler != null)
            accessWatchHandler.removeCallbacks(relaunchWatchTask);
        if (accessPermHandler != null)
            accessPermHandler.removeCallbacks(settingsWatchTask);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sticky delivery means a "YES" posted before this activity registered in onResume is still
     * received on registration. Only "YES" is handled; other names, such as the "OK" this screen
     * posts, are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NameHolder event) {
        eventValue = event.getName();
        if (eventValue != null && eventValue.equals("YES")) {
            // Hides the apps-cooled layout first; showClosedAppsTask then shows it again 100 ms
            // later with its fade and check mark.
            appsCooledLayout.setVisibility(View.GONE);
            mainHandler.postDelayed(showClosedAppsTask, 100);

            // Clearing the name on the delivered object means the same sticky event, delivered
            // again on the next onResume registration, carries null and is ignored.
            event.setName(null);
            eventValue = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so events reach this screen only while it is in
        // the foreground.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only when the service is on, the same condition under which onCreate created
        // the views and mainHandler that onEvent uses.
        if (ApptAccessibilityService.isAccessibilityEnabled(getBaseContext())) {

            EventBus.getDefault().register(this);
        }
        // Returning from settings refreshes the open permission dialog. From API 23 it closes only
        // when both accessibility and overlay are granted; otherwise each image is updated to
        // match its current grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptCpuCooler.this) &&
                        Settings.canDrawOverlays(ApptCpuCooler.this)) {
                    permissionDialog.dismiss();
                } else {
                    if (ApptAccessibilityService.isAccessibilityEnabled(ApptCpuCooler.this)) {
                        accessRadioImage.setImageResource(R.drawable.apt_access_on); // toggle the image

                    } else {
                        accessRadioImage.setImageResource(R.drawable.apt_access_off); // toggle the image

                    }
                    if (Settings.canDrawOverlays(ApptCpuCooler.this)) {
                        floatRadioImage.setImageResource(R.drawable.apt_access_on); // toggle the image

                    } else {
                        floatRadioImage.setImageResource(R.drawable.apt_access_off); // toggle the image

                    }
                }
            }
        } else {
            // Below API 23 only accessibility matters, so the dialog closes as soon as the service
            // is on.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                if (ApptAccessibilityService.isAccessibilityEnabled(ApptCpuCooler.this)) {
                    accessRadioImage.setImageResource(R.drawable.apt_access_on); // toggle the image

                    permissionDialog.dismiss();
                } else {
                    accessRadioImage.setImageResource(R.drawable.apt_access_off); // toggle the image

                }
            }
        }
    }

    /**
     * Queries launcher activities and keeps packages whose APK is under "/data/app/", that have
     * neither the system nor the updated-system flag, and that are not stopped. It also drops this
     * app, a fixed set of package names, any name starting with "com.google", and any name
     * containing "android". Each kept entry stores the package name and icon.
     */
    public ArrayList<ItemBean> loadInstalledApps() {
        ArrayList<ItemBean> installedApps = new ArrayList<>();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // There is one entry per launcher activity; a package with two launcher activities is
        // added once.
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(launcherIntent, 0);
        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo info = pkgAppsList.get(i);

            // The icon is fetched for every launcher entry, including those the filters below
            // drop.
            Drawable icon = getBaseContext().getPackageManager().getApplicationIcon(info.activityInfo.applicationInfo);
            String path = info.activityInfo.applicationInfo.publicSourceDir;
            String pack = info.activityInfo.applicationInfo.packageName;
            String name = String.valueOf(info != null ? getBaseContext().getPackageManager().getApplicationLabel(info.activityInfo.applicationInfo) : "???");
            //if user installed apps
            if (path.startsWith("/data/app/")) {
                // If the package cannot be found, appInfo stays null and the entry is skipped
                // rather than failing the scan.
                ApplicationInfo appInfo = null;
                try {
                    appInfo = getPackageManager().getApplicationInfo(pack, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The masked flags are never negative, so "<= 0" means neither the system nor the
                // updated-system bit is set.
                if (appInfo != null && (appInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) <= 0) {
                    try {
                        // FLAG_STOPPED is set for packages in the stopped state; only packages
                        // without it are collected.
                        boolean isStopped = (getApplicationContext().getPackageManager().getApplicationInfo(pack, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
                        if (!isStopped) { // skip apps that are already stopped


                            Log.i("iamin", "Package : " + pack);

                            // Each exact-match check drops one listed package; any of them ends
                            // the nesting, and nothing is added.
                            if (!pack.equals("com.google.android.gms")) {
                                if (!pack.equals("com.android.vending")) {
                                    if (!pack.equals("com.google.android.apps.plus")) {
                                        if (!pack.equals("com.skyfire.browser.apt_app_toolbar")) {
                                            if (!pack.equals("com.android.chrome")) {
                                                if (!pack.equals("com.whatsapp")) {
                                                    if (!pack.equals("com.facebook.orca")) {
                                                        if (!pack.equals("com.facebook.katana")) {
                                                            if (!pack.equals("com.linkedin.android")) {
                                                                if (!pack.equals("com.google.android.gm")) {
                                                                    if (!pack.startsWith("com.google")) {
                                                                        // A substring test, so for example
                                                                        // "com.example.androidgame" is dropped even though
                                                                        // it is not a platform package.
                                                                        if (!pack.contains("android")) {
                                                                            boolean listed = ItemBean.isListed(installedApps, pack);
                                                                            // Excludes this app's own package, read from the
                                                                            // package_name string, and any package for which
                                                                            // ItemBean.isListed reports true on the list built
                                                                            // so far.
                                                                            if (!pack.equals(getString(R.string.package_name)) && !listed) {


                                                                                ItemBean item = new ItemBean();
                                                                                // The package name, not the label, is stored as the
                                                                                // item's name.
                                                                                item.setName(pack);
                                                                                item.setIcon(icon);
                                                                                installedApps.add(item);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }


                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // An empty list, returned when nothing passes the filters, makes AppLoadTask show the
        // already-cool view.
        return installedApps;
    }

    /**
     * Opens the overlay-permission settings page for this package only when the permission is
     * missing, so calls after it is granted do nothing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            // The "package:" URI points the settings page at this app. NO_HISTORY keeps it out of
            // the back stack once the user leaves it.
            Intent in = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivityForResult(in, overlayRequestCode);

        }
    }

    /**
     * Runs loadInstalledApps on a background thread and then, on the main thread, schedules the
     * next view 2 s later.
     */
    public class AppLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // Replaces the empty list created in onCreate. Only onPostExecute reads it afterwards.
            apps = loadInstalledApps();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("iaminiop", "lodalistview preExecute");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // For example, 0 apps posts showAlreadyCoolTask, while 5 apps posts showCoolingTask,
            // which labels them "5 Apps".
            if (apps.size() < 1) {
                mainHandler.postDelayed(showAlreadyCoolTask, 2000);
            } else {
                mainHandler.postDelayed(showCoolingTask, 2000);
            }


        }
    }


}
