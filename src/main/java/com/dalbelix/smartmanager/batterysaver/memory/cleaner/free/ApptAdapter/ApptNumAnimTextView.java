/*
 * TextView whose animateNumber parses both ends as floats and drives a ValueAnimator between them.
 * Each frame's value is written with the target's number of decimals, and the count ends on the
 * target text. duration and enableAnim are read at each call, so the setters only affect later
 * counts, and only one animator runs at a time.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text view that counts a number from one value to another. The count shows as many decimals as
 * the target string, and the last text is the target string itself. Animation is on by default,
 * for 1000 ms.
 */
public class ApptNumAnimTextView extends TextView {
    private long duration = 1000;
    private boolean enableAnim = true;
    /**
     * The last started count, kept so that the next call can cancel it; null until the first
     * animated call.
     */
    private ValueAnimator animator;

    public ApptNumAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param duration the length of later counts, in milliseconds.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * @param enableAnim false makes later calls to animateNumber show the target at once.
     */
    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    /**
     * Counts from from to to, or shows to at once when animation is off or either string is not a
     * plain number. A count still running is stopped first. For example ("0", "12.50") shows
     * 0.00, ..., 6.25, ..., 12.50.
     */
    public void animateNumber(String from, final String to) {
        if (animator != null) {
            // Cancelling also runs the old count's end listener, which sets its own target text
            // just before this call replaces it.
            animator.cancel();
        }
        float start;
        float end;
        try {
            start = Float.parseFloat(from);
            end = Float.parseFloat(to);
        } catch (NumberFormatException e) {
            // Text such as "4.77 MB" fails to parse and is shown as it is.
            setText(to);
            return;
        }
        if (!enableAnim) {
            setText(to);
            return;
        }
        int dot = to.indexOf('.');
        // Decimals are counted after the target's dot: "12.50" has its dot at index 2, so 5 - 2 -
        // 1 gives %.2f; "7" has no dot and gives %.0f.
        final String format = "%." + (dot < 0 ? 0 : to.length() - dot - 1) + "f";
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Locale.US keeps the dot as the decimal sign, matching the strings this view
                // parses.
                setText(String.format(Locale.US, format, (Float) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end shows the exact target string rather than the formatted float, so
                // "12.50" is never left as a rounded value.
                setText(to);
            }
        });
        animator.start();
    }
}
