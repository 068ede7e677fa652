/*
 * A TextView that sets the "Nexa Bold.otf" asset with bold style from each constructor, so layouts
 * can use it in place of TextView to get that font.
 */
package com.garnoro.gps.radar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class NexaTextView extends TextView {
    public NexaTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public NexaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NexaTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Loads "Nexa Bold.otf" from assets for every instance, so a missing asset fails at inflation.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Nexa Bold.otf");
        // If the loaded face has no bold style, TextView turns on fake bold in the paint to
        // produce it.
        setTypeface(tf, Typeface.BOLD);
    }
}
