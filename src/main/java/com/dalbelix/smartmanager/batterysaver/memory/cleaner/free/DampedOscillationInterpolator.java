/*
 * Animation interpolator producing a damped oscillation that settles at 1.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free;

import android.view.animation.Interpolator;

public class DampedOscillationInterpolator implements Interpolator {

    double damping;
    double frequency;

    public DampedOscillationInterpolator(double damping, double frequency) {
        this.damping=damping;
        this.frequency=frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // Computes 1 − e^(−input/damping)·cos(frequency·input), which gives 0 at input 0 and can
        // overshoot 1 while cos is negative. For example, damping 1 and frequency 0 give 1 − e^−1
        // ≈ 0.632 at input 1.
        float output=(float) (-1 * (Math.pow(Math.E, -input/damping)) * (Math.cos(frequency * input)) + 1);
        return output;
    }
}
