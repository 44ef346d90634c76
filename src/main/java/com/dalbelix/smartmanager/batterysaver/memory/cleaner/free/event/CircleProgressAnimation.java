/*
 * An Animation that moves a CircleProgressBar from one value to another. On each frame it
 * interpolates linearly between the start and end values and sets the result, cut to an int, on
 * the bar.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.synetro.progressviews.CircleProgressBar;

public class CircleProgressAnimation extends Animation {
    private CircleProgressBar bar;
    private float from;
    private float to;

    public CircleProgressAnimation(CircleProgressBar bar, float from, float to) {
        this.bar = bar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation trans) {
        super.applyTransformation(interpolatedTime, trans);
        // Example: from 20 to 80 at interpolatedTime 0.5 gives 20 + 60 * 0.5 = 50. The int cast
        // drops the fraction, so 49.9 shows as 49.
        float value = from + (to - from) * interpolatedTime;

        bar.setProgress((int)value);
    }

}
