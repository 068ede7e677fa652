/*
 * Checks that the custom text views and InfoActivity's labels take their typefaces from font
 * assets, comparing each typeface's font family name and style number.
 */
package com.garnoro.gps.radar;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FontTextViewTest {

    /**
     * Reads the font description Robolectric's shadow keeps for a typeface; "Nexa Bold.otf/1" is
     * that name followed by style 1, bold.
     */
    private static String font(Typeface typeface) {
        ShadowTypeface.FontDesc description = ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription();
        return description.getFamilyName() + "/" + description.getStyle();
    }

    @Test
    public void textTakesItsFontsFromAssets() {
        assertEquals("Nexa Bold.otf/1", font(new NexaTextView(RuntimeEnvironment.getApplication()).getTypeface()));
        assertEquals("Nexa Light.otf/1", font(new NexaLightTextView(RuntimeEnvironment.getApplication()).getTypeface()));
        InfoActivity info = Screens.start(InfoActivity.class);
        // The Roboto labels use style 0, normal.
        assertEquals(eu_consent_Helper.roboto_font_path + "/0", font(info.lbl_header.getTypeface()));
        assertEquals(eu_consent_Helper.roboto_font_path + "/0", font(info.lbl_license.getTypeface()));
    }
}
