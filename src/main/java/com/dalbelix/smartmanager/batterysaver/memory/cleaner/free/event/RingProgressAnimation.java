/*
 * An Animation that moves a RingProgressBar from one value to another. On each frame it
 * interpolates linearly between the start and end values and sets the result, cut to an int, on
 * the bar.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class RingProgressAnimation extends Animation {
    private RingProgressBar bar;
    private float from;
    private float to;

    public RingProgressAnimation(RingProgressBar bar, float from, float to) {
        this.bar = bar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation trans) {
        super.applyTransformation(interpolatedTime, trans);
        // Example: from 0 to 100 at interpolatedTime 0.25 gives 25. A negative step such as from
        // 80 to 20 counts down the same way.
        float value = from + (to - from) * interpolatedTime;

        bar.setProgress((int)value);
    }

}
