/*
 * Unlike the library's wheel, this draws no rim, text or progress.
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the progress wheel library (com.todddavies.components.progressbar), which Maven
 * Central does not serve. Written from this app's calls only: a white quarter arc that turns a
 * step per redraw while spinning. It reads no attributes of its own.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private int delayMillis = 10;
    private float angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    /**
     * @param delayMillis the wait between two steps of the spin.
     */
    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float left = (getWidth() - size + stroke) / 2f;
        float top = (getHeight() - size + stroke) / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStrokeWidth(stroke);
        canvas.drawArc(bounds, angle, 90f, false, paint);
        // The next step is asked for only when a frame is drawn, so a hidden wheel costs nothing.
        if (spinning) {
            angle = (angle + 6f) % 360f;
            postInvalidateDelayed(delayMillis);
        }
    }
}
