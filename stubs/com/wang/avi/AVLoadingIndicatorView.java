/*
 * The library picks among many indicator styles by attribute and has show and hide; this draws
 * only three dots.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the loading indicator library (com.wang.avi), which Maven Central does not serve.
 * Written from this app's calls only: three white dots in a row that grow and shrink in turn.
 * It reads no attributes of its own.
 */
public class AVLoadingIndicatorView extends View {
    private static final long PERIOD_MS = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            // Each dot runs a third of a period behind the one before it.
            float phase = ((now + i * PERIOD_MS / 3) % PERIOD_MS) / (float) PERIOD_MS;
            float scale = 0.3f + 0.7f * Math.abs(1f - 2f * phase);
            canvas.drawCircle(getWidth() / 2f + (i - 1) * 2f * radius, getHeight() / 2f,
                    radius * 0.8f * scale, paint);
        }
        // Redraws only while drawn, so a hidden indicator costs nothing.
        postInvalidateOnAnimation();
    }
}
