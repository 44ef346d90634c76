/*
 * A TextView that draws its text in a font loaded from the app's assets. The font is loaded once
 * and then shared by every instance.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptUtilsTwo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ApptHeliVnTextView extends TextView {
    /**
     * Shared by all instances. The first view to be constructed fills it, and every later view
     * reuses it, so the asset file is read only once per process.
     */
    private static Typeface typeface;

    public ApptHeliVnTextView(Context context) {
        this(context, null);
    }

    public ApptHeliVnTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApptHeliVnTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    "font/montserrat_regular.otf");
        }
        setTypeface(typeface);
    }
}
