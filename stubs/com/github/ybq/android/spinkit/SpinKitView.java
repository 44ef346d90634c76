/*
 * A plain View here, whereas the library's SpinKitView extends ProgressBar.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the spinner library (com.github.ybq.android.spinkit), which Maven Central does
 * not serve. Written from this app's calls only: a white circle that grows from the centre and
 * fades out, once a second. It reads no attributes of its own.
 */
public class SpinKitView extends View {
    private static final long PERIOD_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float phase = (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
        paint.setAlpha((int) (255 * (1f - phase)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f * phase, paint);
        // Redraws only while drawn, so a hidden spinner costs nothing.
        postInvalidateOnAnimation();
    }
}
