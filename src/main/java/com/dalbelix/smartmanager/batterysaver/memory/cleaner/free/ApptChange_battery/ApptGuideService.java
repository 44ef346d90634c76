/*
 * Runs a foreground service that draws a full-screen guide overlay over other apps. When the
 * guide's button is pressed, the service swaps the guide for a small floating arrow window.
 * onStartCommand builds the overlay window parameters, inflates and animates the guide view once,
 * then adds it and removes any arrow windows. Pressing the button removes the guide and starts the
 * arrow animation. That animation sets the arrow's x with a damped cosine, then moves it upward in
 * a 10 ms loop that wraps from -200 to 400 and calls stopSelf after 100 steps. Rotation changes
 * re-measure the screen and pull the arrow back into it.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

public class ApptGuideService extends Service {
    Button accessButton;
    WindowManager.LayoutParams arrowParams;
    private WindowManager.LayoutParams touchParams;
    private LayoutInflater layoutInflater = null;
    private View accessView = null;
    /**
     * Display size in pixels, refreshed when the arrow views are added and on each configuration
     * change; both slide animations read its width.
     */
    private Point screenSize = new Point();
    private LinearLayout bottomLayout;
    private RelativeLayout arrowLayout;
    /**
     * This flag and useSystemFlags start false and are not set anywhere in this class, so
     * createTouchParams takes the system-bar-backgrounds branch on Lollipop and later.
     */
    private boolean fullscreenMode = false;
    private WindowManager windowManager;
    private ImageView arrowImage;
    private boolean useSystemFlags = false;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;
    /**
     * True only while the guide overlay is attached; the delayed re-dim after repeated taps checks
     * it, so the button is not dimmed once the guide is gone.
     */
    boolean buttonDimmed = false;
    /**
     * These are fields rather than locals, so a second floating animation in the same service
     * instance continues from the last floatY and step count instead of from zero.
     */
    int floatY = 0, tapCount = 0, animationSteps = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Inflates the arrow layout, records the screen size and adds two overlay windows: the arrow
     * centred on screen, and bottomLayout anchored top-left and hidden. Both use TYPE_PHONE with
     * not-focusable and no-limits flags, so they float above other apps without taking key focus
     * and may extend past the screen edges. Any exception is swallowed, so a window added before
     * the failing step stays attached.
     */
    private void addArrowViews() {

        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            Log.i("iamins", " guide serivce");
            arrowLayout = (RelativeLayout) layoutInflater.inflate(R.layout.apt_guide_arrowlayout, null);
            arrowImage = arrowLayout.findViewById(R.id.arrowGuider);

            // getSize is used from Honeycomb on; older releases read width and height separately
            // into the same Point.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                windowManager.getDefaultDisplay().getSize(screenSize);
            } else {

                int w = windowManager.getDefaultDisplay().getWidth();
                int h = windowManager.getDefaultDisplay().getHeight();

                screenSize.set(w, h);
            }


            arrowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            // With centre gravity, the x and y in these params are offsets from the screen centre,
            // and those offsets are what the later animations change.
            arrowParams.gravity = Gravity.CENTER | Gravity.CENTER;
            windowManager.addView(arrowLayout, arrowParams);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

            layoutParams.gravity = Gravity.TOP | Gravity.START;

            bottomLayout.setVisibility(View.GONE);
            windowManager.addView(bottomLayout, layoutParams);
        } catch (Exception ex) {

        }
    }

    /**
     * Re-measures the screen after a rotation and keeps the arrow inside it. In landscape, if the
     * arrow's bottom plus the arrow offset would pass the screen height, y is pulled back. For
     * example, with a 1080 px height, a 200 px arrow, density 2 (offset 50) and y = 900, 900 + 250
     * > 1080, so y becomes 830. A non-zero x below the width in landscape, or any x beyond the
     * width in portrait, starts slideToEdge with the width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                windowManager.getDefaultDisplay().getSize(screenSize);
            } else {
                int w = windowManager.getDefaultDisplay().getWidth();
                int h = windowManager.getDefaultDisplay().getHeight();

                screenSize.set(w, h);
            }
            //handle rotation changes here...
            WindowManager.LayoutParams layout = (WindowManager.LayoutParams) arrowLayout.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (null != bottomLayout)
                    bottomLayout.setVisibility(View.GONE);
                if ((layout.y + (arrowLayout.getHeight() + getArrowOffset())) > screenSize.y) {
                    layout.y = screenSize.y - (arrowLayout.getHeight() + getArrowOffset());
                    windowManager.updateViewLayout(arrowLayout, layout);
                }
                if (layout.x != 0 && layout.x < screenSize.x) {
                    slideToEdge(screenSize.x);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (null != bottomLayout)
                    bottomLayout.setVisibility(View.GONE);
                if (layout.x > screenSize.x) {
                    slideToEdge(screenSize.x);
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * On Android O and later, creates a notification channel with IMPORTANCE_NONE and promotes the
     * service to the foreground with notification id 13 before any overlay work. Earlier releases
     * skip this step.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID",
                    "Notification",
                    NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(channel);

            notificationBuilder.setSmallIcon(R.drawable.aptic_launcherapp);
            notificationBuilder.setContentTitle("Smart Manager");
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.build();


            notification = notificationBuilder.build();

            startForeground(13, notification);

        }
    }

    /**
     * Removes the arrow and bottom windows only if they were inflated; any failure during removal
     * is logged.
     */
    @Override
    public void onDestroy() {
        try {
            if (null != arrowLayout) windowManager.removeView(arrowLayout);
            if (null != bottomLayout) windowManager.removeView(bottomLayout);
            Log.i("guide", "onDestroy: destroyedddddddddd");
            super.onDestroy();
        } catch (Exception ex) {
            Log.i("error", "onDestroy: error" + ex.toString());
        }
    }


    /**
     * Order matters here: showAccessView does nothing unless the touch params, the window manager
     * and the guide view all exist, so createTouchParams and showAccessGuide must run first.
     * START_NOT_STICKY means the system does not recreate the service after killing it unless new
     * start requests are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        try {
            Log.i("guide", "onCreate: created guideeeeeeee on startCommandddddd");

            Log.e("clicked", "yeah");
            Log.i("iamins", "onStartCommand guide serivce");

            createTouchParams();
            showAccessGuide();
            showAccessView();

        } catch (Exception ex) {
            Log.i("error", "onStartCommand: error" + ex.toString());
        }
        return START_NOT_STICKY;
    }

    /**
     * Animates the arrow's x over 500 ms in 5 ms ticks. Each tick maps elapsed time to t = (500 -
     * remaining) / 5, so t runs from 0 to about 100, and sets x to width + dampedOscillation(t,
     * touchX) - arrow width. At t = 0 the offset is the full touchX; by t = 100 it has decayed to
     * about 0.0006 of touchX. onFinish sets x to width minus arrow width, so the final position
     * does not depend on the last tick.
     */
    private void slideIn(final int touchX) {
        try {
            long duration = 500;
            int time = 5;
            new CountDownTimer(duration, time) {

                // This anonymous-class field shadows the service's arrowLayout view, hence the
                // ApptGuideService.this qualifier wherever the view itself is meant. Each tick
                // mutates these params and passes them back through updateViewLayout.
                WindowManager.LayoutParams arrowLayout = (WindowManager.LayoutParams) ApptGuideService.this.arrowLayout.getLayoutParams();

                @Override
                public void onFinish() {
                    try {
                        arrowLayout.x = screenSize.x - ApptGuideService.this.arrowLayout.getWidth();
                        windowManager.updateViewLayout(ApptGuideService.this.arrowLayout, arrowLayout);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {

                    try {
                        millisUntilFinished = (500 - millisUntilFinished) / 5;
                        arrowLayout.x = screenSize.x + (int) dampedOscillation(millisUntilFinished, touchX) - ApptGuideService.this.arrowLayout.getWidth();
                        windowManager.updateViewLayout(ApptGuideService.this.arrowLayout, arrowLayout);

                    } catch (Exception ex) {

                    }
                }
            }.start();

        } catch (Exception ex) {

        }
    }

    /**
     * Picks a direction by comparing touchX with half the width. The callers in this class pass
     * the width itself, so slideToLeft is chosen only when the measured width is zero or less, and
     * slideIn otherwise.
     */
    private void slideToEdge(final int touchX) {
        try {
            if (touchX <= screenSize.x / 2)
                slideToLeft(touchX);
            else
                slideIn(touchX);

        } catch (Exception ex) {

        }
    }

    /**
     * Converts 25 dp to pixels, rounding up; at density 2.75 that gives 68.75, so 69.
     */
    private int getArrowOffset() {
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Mirrors slideIn but moves towards x = 0. The swing starts at minus (width - touchX) and
     * decays towards 0, and onFinish sets x exactly to 0. The outer try covers only starting the
     * timer, not its callbacks.
     */
    private void slideToLeft(final int touchX) {
        try {
            long duration = 500;
            int time = 5;
            final int distance = screenSize.x - touchX;
            new CountDownTimer(duration, time) {

                WindowManager.LayoutParams arrowLayout = (WindowManager.LayoutParams) ApptGuideService.this.arrowLayout.getLayoutParams();

                @Override
                public void onFinish() {
                    arrowLayout.x = 0;
                    windowManager.updateViewLayout(ApptGuideService.this.arrowLayout, arrowLayout);

                }

                @Override
                public void onTick(long millisUntilFinished) {

                    millisUntilFinished = (500 - millisUntilFinished) / 5;
                    arrowLayout.x = 0 - (int) dampedOscillation(millisUntilFinished, distance);
                    windowManager.updateViewLayout(ApptGuideService.this.arrowLayout, arrowLayout);

                }
            }.start();

        } catch (Exception ex) {

        }
    }

    /**
     * Builds full-screen parameters for the guide overlay with TYPE_SYSTEM_ERROR. Assigning flags
     * afterwards replaces the FLAG_NOT_FOCUSABLE value given to the constructor rather than adding
     * to it.
     */
    private void createTouchParams() {
        try {
            touchParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (this.useSystemFlags && this.fullscreenMode)
                    touchParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                else
                    touchParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

            } else {
                touchParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }

            // Fetched here only if addArrowViews has not already set it, since showAccessView
            // needs a window manager.
            if (null == this.windowManager)
                windowManager = (WindowManager)
                        getBaseContext().getSystemService(WINDOW_SERVICE);

        } catch (Exception ex) {

        }
    }

    /**
     * Inflates the guide only while accessView is null; later calls keep the existing view.
     * accessView is assigned before the font and animation steps, so if one of those fails, later
     * calls will not retry them.
     */
    private void showAccessGuide() {
        try {
            if (null == this.layoutInflater)
                layoutInflater = (LayoutInflater) this.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (null == accessView) {

                TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.move_animation);
                TranslateAnimation handAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.movethird_cache);

                accessView = layoutInflater.inflate(R.layout.apt_appaccess_guide, null, true);

                accessButton = accessView.findViewById(R.id.button3);
                Typeface customFont = Typeface.createFromAsset(getAssets(), "font/droidsans_bold.ttf");
                accessButton.setTypeface(customFont);

                // The Lottie view and the second text share one TranslateAnimation instance; the
                // hand image gets its own.
                LottieAnimationView secondAnimation = accessView.findViewById(R.id.access_second_anim);
                TextView secondText = accessView.findViewById(R.id.allowTextSecond);
                secondAnimation.setVisibility(View.VISIBLE);
                secondText.setVisibility(View.VISIBLE);
                ImageView handImage = accessView.findViewById(R.id.handImageFBS);
                handImage.setVisibility(View.VISIBLE);
                handImage.setAnimation(handAnimation);
                secondAnimation.setAnimation(animation);
                secondText.setAnimation(animation);
                secondAnimation.playAnimation();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Encapsulate mathamatical calculations for the bounce effect
    private double dampedOscillation(long value, long range) {
        // Initial amplitude
        double A = range;

        double t = value;

        double b = 0.055; // Damping constant
        double f = 0.08; // Frequency

        // Returns A·e^(-0.055t)·cos(0.08t). With range 100, t = 0 gives 100, and t = 20 gives
        // about 33.3 × cos(1.6) ≈ -1.0, so the value swings through zero while shrinking.
        return (A * Math.exp(-b * t) * Math.cos(f * t));
    }


    /**
     * Removes the guide overlay and immediately starts the arrow's floating animation. The method
     * returns true only when the window manager and guide view both existed and nothing in the
     * sequence threw. Clearing buttonDimmed stops a pending re-dim from changing the removed
     * button.
     */
    private boolean hideAccessView() {
        boolean isHideByUser = false;
        try {
            if (null != windowManager && null != accessView) {
                windowManager.removeView(accessView);
                accessView = null;
                buttonDimmed = false;
                startFloatingAnimation();
                isHideByUser = true;
            }
        } catch (Exception ex) {

        }

        return isHideByUser;
    }


    /**
     * Attaches the guide overlay only when the window manager, the guide view and the touch params
     * all exist. Clicking the button hides the guide.
     */
    private void showAccessView() {
        try {
            if (null != windowManager && null != accessView && null != touchParams) {


                accessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAccessView();
                    }

                });

                // Tapping the guide more than a few times brings the button back to full opacity briefly
                accessView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every touch-down counts. The first three raise tapCount to 3; the fourth
                        // restores full opacity, resets the count and schedules a return to 0.2
                        // alpha one second later if the guide is still shown.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (tapCount > 2) {
                                accessButton.setAlpha(1.0f);
                                tapCount = 0;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (buttonDimmed)
                                            accessButton.setAlpha(0.2f);
                                    }
                                }, 1000);
                            } else
                                tapCount = tapCount + 1;
                        }
                        // Returning false leaves the event unconsumed, so the view's normal touch
                        // handling still runs.
                        return false;
                    }
                });

                windowManager.addView(accessView, touchParams);
                buttonDimmed = true;

                // Any arrow windows from an earlier float are removed once the guide is up, so the
                // guide and the arrow are not shown together.
                if (null != arrowLayout) windowManager.removeView(arrowLayout);
                if (null != bottomLayout) windowManager.removeView(bottomLayout);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Adds the arrow windows, then runs a 500 ms timer whose 5000 ms interval exceeds its
     * duration, so at most one tick happens. A tick right at the start gives t = (500 - 500) / 50
     * = 0, and dampedOscillation(0, 100) = 100, so x = 0, which centres the arrow.
     */
    private void startFloatingAnimation() {
        addArrowViews();


        long duration = 500;
        new CountDownTimer(duration, 5000) {

            WindowManager.LayoutParams arrowLayoutParams = (WindowManager.LayoutParams) ApptGuideService.this.arrowLayout.getLayoutParams();

            @Override
            public void onFinish() {
                // Starts a loop that reposts itself every 10 ms. Each pass lowers floatY by 10
                // while it is above -200, otherwise resets it to 400, and counts one step either
                // way. From floatY 0, steps 1–20 reach -200, step 21 resets, steps 22–81 reach
                // -200 again, step 82 resets, and at step 100 floatY is 220 and stopSelf is
                // called.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            if (floatY > -200) {
                                animationSteps++;
                                floatY = floatY - 10;
                                arrowLayoutParams.y = floatY;
                                windowManager.updateViewLayout(arrowLayout, arrowLayoutParams);
                                if (animationSteps == 100) {
                                    stopSelf();
                                }
                            } else {
                                floatY = 400;
                                animationSteps++;

                            }

                            handler.postDelayed(this, 10);


                        } catch (Exception ex) {

                        }
                    }
                });


            }

            @Override
            public void onTick(long millisUntilFinished) {
                int time = 100;

                millisUntilFinished = (500 - millisUntilFinished) / 50;
                arrowLayoutParams.x = 100 - (int) dampedOscillation(millisUntilFinished, time);
                windowManager.updateViewLayout(arrowLayout, arrowLayoutParams);

            }
        }.start();
    }
}
