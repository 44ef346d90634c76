/*
 * Custom View that keeps progress, colors, start angle, edge style and text in fields; each setter
 * stores its value and calls invalidate, and onDraw redraws from them on every pass. onDraw fits a
 * square ring into the smaller side of the view, centred. It then draws the full track, the
 * clockwise progress arc and the centred text, in that order, so the arc covers the track and the
 * text lies on top. ProgressController supplies setProgress and reset.
 */
package com.synetro.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.synetro.progressviews.common.Orientation;
import com.synetro.progressviews.common.ProgressController;

/**
 * Round progress view: a track circle (the progress color, faint, unless set), a progress arc for
 * 0 to 100 drawn clockwise from the start angle, and an optional text in the centre. The ring
 * width follows the view size. It reads no attributes of its own.
 */
public class CircleProgressBar extends View implements ProgressController {
    /**
     * Full scale: a progress of 100 sweeps the whole circle.
     */
    private static final float MAX_PROGRESS = 100f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private int progressColor = Color.DKGRAY;
    /**
     * Null until setBackgroundColor is called; while null, the track color is derived from
     * progressColor.
     */
    private Integer trackColor;
    private float startAngle = Orientation.DEFAULT.getAngle();
    private boolean roundEdge = true;
    private String text;
    private float textSize;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default text size is 14 sp, converted to pixels for this display.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
    }

    /**
     * @param progress the new progress, kept within 0 and 100.
     */
    @Override
    public void setProgress(float progress) {
        // Out-of-range values are clamped: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(progress, MAX_PROGRESS));
        invalidate();
    }

    @Override
    public void reset() {
        setProgress(0f);
    }

    /**
     * @param text the centre text, or null for none.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * @param size the text size in pixels. 0 hides the text.
     */
    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    /**
     * @param roundEdge true for round ends on the progress arc, false for square ones.
     */
    public void setRoundEdgeProgress(boolean roundEdge) {
        this.roundEdge = roundEdge;
        invalidate();
    }

    /**
     * @param degrees where the arc starts, in screen degrees: 0 right, 90 down, 270 up.
     */
    public void setStartPositionInDegrees(int degrees) {
        startAngle = degrees;
        invalidate();
    }

    /**
     * Sets the arc color. The track is the same color, faint.
     */
    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    /**
     * Sets the track color, the full circle behind the arc; the view itself stays without a
     * background, so a centre text in the same color still shows.
     */
    @Override
    public void setBackgroundColor(int color) {
        trackColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the smaller side. Its stroke is a twelfth of that side, and the oval is
        // inset by half a stroke so the stroke's outer edge meets the square. For a 240 x 120
        // view: size 120, stroke 10, left 65, top 5, bounds 65,5 to 175,115.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float left = (getWidth() - size + stroke) / 2f;
        float top = (getHeight() - size + stroke) / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        arcPaint.setStrokeWidth(stroke);

        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        // The derived track keeps the progress color's RGB and replaces its alpha with 0x33, about
        // 20% opaque. The track is always drawn with flat ends.
        arcPaint.setColor(trackColor != null ? trackColor : (progressColor & 0x00FFFFFF) | 0x33000000);
        canvas.drawOval(bounds, arcPaint);

        // At 0 only the track is drawn.
        if (progress > 0f) {
            arcPaint.setStrokeCap(roundEdge ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            arcPaint.setColor(progressColor);
            // The sweep grows clockwise from startAngle: progress 25 sweeps 90 degrees.
            canvas.drawArc(bounds, startAngle, 360f * progress / MAX_PROGRESS, false, arcPaint);
        }

        // Null text, or a size of 0 or less, skips the text.
        if (text != null && textSize > 0f) {
            textPaint.setTextSize(textSize);
            // Centres the text's height on the middle of the view.
            float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            // With ascent -14 and descent 4, the baseline sits 5 px below the middle; the CENTER
            // alignment set in the constructor centres the text across.
            canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
        }
    }
}
