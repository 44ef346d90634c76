package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Stand-in for the snowfall library (com.jetradarmobile.snowfall), which Maven Central does not
 * serve. Written from this app's calls only: a few white flakes fall down the view and come back
 * at the top while falling. It falls from creation. It reads no attributes of its own.
 */
public class SnowfallView extends View {
    private static final int FLAKES = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    // Per flake: across as a fraction of the width, start height as a fraction of the height,
    // and speed in view heights per second.
    private final float[] xs = new float[FLAKES];
    private final float[] starts = new float[FLAKES];
    private final float[] speeds = new float[FLAKES];
    private long startTime;
    private boolean falling;

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        restartFalling();
    }

    /**
     * Scatters the flakes afresh and lets them fall.
     */
    public void restartFalling() {
        for (int i = 0; i < FLAKES; i++) {
            xs[i] = random.nextFloat();
            starts[i] = random.nextFloat();
            speeds[i] = 0.2f + 0.3f * random.nextFloat();
        }
        startTime = SystemClock.uptimeMillis();
        falling = true;
        invalidate();
    }

    /**
     * Takes the flakes away until restartFalling.
     */
    public void stopFalling() {
        falling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!falling) {
            return;
        }
        float seconds = (SystemClock.uptimeMillis() - startTime) / 1000f;
        float radius = Math.max(2f, getWidth() / 100f);
        for (int i = 0; i < FLAKES; i++) {
            float y = (starts[i] + speeds[i] * seconds) % 1f;
            canvas.drawCircle(xs[i] * getWidth(), y * (getHeight() + 2 * radius) - radius,
                    radius, paint);
        }
        // Redraws only while drawn, so hidden snow costs nothing.
        postInvalidateOnAnimation();
    }
}
