/*
 * Checks Formatter's text for coordinates, lengths, speed, pressure, temperature, humidity,
 * rotational speed and bearing under the unit settings held in default SharedPreferences. Each
 * spanned result is compared as its text plus the index where the half-size unit part begins.
 * distance_units and speed_units are stored as ints, while pressure and temperature units are
 * stored as strings.
 */
package com.garnoro.gps.radar;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

    private Formatter formatter;
    private SharedPreferences prefs;

    @Before
    public void freshFormatter() throws Exception {
        // getInstance keeps its first instance for good; each test runs in a new application.
        Field single = Formatter.class.getDeclaredField("formatter");
        // The field is private, so reflection must open it first.
        single.setAccessible(true);
        // A null instance makes the next getInstance build a new Formatter for this test's
        // application.
        single.set(null, null);
        formatter = Formatter.getInstance(RuntimeEnvironment.getApplication());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The text, and where the half-size unit starts. */
    private static String shown(Spannable text) {
        RelativeSizeSpan[] half = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        // Uses the first RelativeSizeSpan, so a result without one would throw; for "100 m" it
        // starts at 3, the space before the unit.
        return text + "|" + text.getSpanStart(half[0]);
    }

    @Test
    public void coordinatesCarryTheSignInTheHemisphereLetterAlone() {
        // For -33.8688: 0.8688 × 60 = 52.128 minutes, and 0.128 × 60 = 7.68 seconds; a negative
        // latitude gives S and a negative longitude W, while the digits stay unsigned.
        assertArrayEquals(new String[]{"33° 52' 7.68\"S", "70° 30' 0\"W"}, formatter.getFormattedLocationInDegree(-33.8688, -70.5));
        assertArrayEquals(new String[]{"48° 30' 0\"N", "2° 15' 36\"E"}, formatter.getFormattedLocationInDegree(48.5, 2.26));
    }

    @Test
    public void lengthsFollowDistanceUnits() {
        // 100.4 m is shown as 100 and 5.4 m as 5.
        assertEquals("100 m|3", shown(formatter.formatAltitude(100.4)));
        assertEquals("5 m|1", shown(formatter.formatAccuracy(5.4f)));
        Spannable km = formatter.formatDistance(1999f);
        // 1999 m is 1.999 km, shown as 1.9 because the value is cut, not rounded; the half-size
        // part starts at 1, so ".9 km" is small and the first digit is bold.
        assertEquals("1.9 km|1", shown(km));
        assertEquals(Typeface.BOLD, km.getSpans(0, 1, StyleSpan.class)[0].getStyle());

        // Setting 1 switches to feet and miles: 100 m × 3.28084 = 328 ft, 10 m = 32.8 ft shown as
        // 33, and 3000 m = 1.86 mi shown as 1.8.
        prefs.edit().putInt("distance_units", 1).commit();
        assertEquals("328 ft|3", shown(formatter.formatAltitude(100)));
        assertEquals("33 ft|2", shown(formatter.formatAccuracy(10f)));
        assertEquals("1.8 mi|1", shown(formatter.formatDistance(3000f)));
    }

    @Test
    public void speedFollowsSpeedUnits() {
        // 10 m/s × 3.6 = 36 km/h; 1 m/s keeps one decimal, 3.6.
        assertEquals("36 km/h|2", shown(formatter.formatSpeed(10f)));
        assertEquals("3.6 km/h|3", shown(formatter.formatSpeed(1f)));
        prefs.edit().putInt("speed_units", 1).commit();
        // 10 m/s is 22.37 mph, shown as 22.4.
        assertEquals("22.4 mph|4", shown(formatter.formatSpeed(10f)));
    }

    @Test
    public void pressureFromHectopascalsInEachUnit() {
        // "9" is no known unit and falls back to hPa, like "0"; 1013.25 hPa gives 760 mmHg, 29.92
        // inHg and 14.7 psi.
        String[] units = {"0", "1", "2", "3", "4", "9"};
        String[] shown = {"1013 hPa|4", "1013 mbar|4", "760 mmHg|3", "29.92 inHg|5", "14.7 psi|4", "1013 hPa|4"};
        for (int i = 0; i < units.length; i++) {
            prefs.edit().putString("pressure_units_prefs", units[i]).commit();
            assertEquals(shown[i], shown(formatter.formatPressure(1013.25f)));
        }
    }

    @Test
    public void temperatureAndHumidityAreTruncated() {
        // 21.7 is shown as 21, cut rather than rounded; in Fahrenheit 21.7 × 9/5 + 32 = 71.06,
        // shown as 71.
        assertEquals("21 °C|2", shown(formatter.formatTemperature(21.7f)));
        prefs.edit().putString("temperature_units_prefs", "1").commit();
        assertEquals("71 °F|2", shown(formatter.formatTemperature(21.7f)));
        assertEquals("45 %|2", shown(formatter.formatHumidity(45.9f)));
    }

    @Test
    public void rotationalSpeedNamesItsSideAndPads() {
        // The readings behave as radians per second turned into degrees: 0.1 becomes 5.7 and is
        // shown as 05, and 0.5 becomes 28.6, shown as 28. R marks positive and L negative, while
        // 0.03, about 1.7 °/s, shows 000 with no side letter.
        assertEquals("R05 °/s|3", shown(formatter.formatRotationalSpeed(0.1f)));
        assertEquals("R28 °/s|3", shown(formatter.formatRotationalSpeed(0.5f)));
        assertEquals("L05 °/s|3", shown(formatter.formatRotationalSpeed(-0.1f)));
        assertEquals("L28 °/s|3", shown(formatter.formatRotationalSpeed(-0.5f)));
        assertEquals("000 °/s|3", shown(formatter.formatRotationalSpeed(0.03f)));
    }

    @Test
    public void bearingIsMirroredIntoEightSectors() {
        // Each name is the point for 360 minus the bearing: 90 gives W, 30 gives NW (as 330
        // would), and 350 and 0 both give N.
        float[] bearings = {350, 330, 270, 225, 180, 135, 90, 30, 0};
        String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        for (int i = 0; i < bearings.length; i++) {
            assertEquals(names[i], formatter.formatBearing(bearings[i]));
        }
    }
}
