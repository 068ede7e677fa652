/*
 * A TextView that sets the "Nexa Light.otf" asset with bold style from each constructor, so
 * layouts can use it in place of TextView to get that font.
 */
package com.garnoro.gps.radar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class NexaLightTextView extends TextView {
    public NexaLightTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public NexaLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NexaLightTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Loads "Nexa Light.otf" from assets for every instance, so a missing asset fails at
     * inflation.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Nexa Light.otf");
        // If the loaded face has no bold style, TextView turns on fake bold in the paint to
        // produce it.
        setTypeface(tf, Typeface.BOLD);
    }
}
