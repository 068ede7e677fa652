/*
 * Turns raw location and sensor values into display text, most of it as a Spannable whose unit
 * suffix is drawn at half size. Unit choices come from the default SharedPreferences and are read
 * on every call, so a changed setting applies to the next format: the int "distance_units" drives
 * altitude, accuracy and distance, the int "speed_units" drives speed, and string keys select the
 * pressure and temperature units. getInstance hands out one shared instance built from the first
 * context it receives. Coordinates are rendered as degrees, minutes and seconds with hemisphere
 * letters, and rotation rates and bearings get compass-style labels.
 */
package com.garnoro.gps.radar;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Formatter {

    /**
     * Created on the first getInstance call; later calls reuse it and ignore the context they
     * pass.
     */
    private static Formatter formatter;

    private Context context;
    private SharedPreferences prefs;

    private final double METERS_TO_MILES = 0.000621371192d;
    private final float MS_TO_KH = 3.6f;
    private final float MS_TO_MPH = 2.236936f;
    private final float M_TO_FT = 3.28084f;

    public Formatter(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Formatter getInstance(Context context) {
        if(formatter == null) {
            formatter = new Formatter(context);
        }

        return formatter;
    }

    /**
     * Location.convert gives colon-separated degrees, minutes and seconds; e.g. latitude -33.5
     * becomes 33° 30' followed by the seconds, a closing quote and S. Returns latitude at index 0
     * and longitude at index 1.
     */
    public String[] getFormattedLocationInDegree(double latitude, double longitude) {
        // The hemisphere letter alone carries the sign.
        String lat = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS);
        String lng = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS);
        String latitudeStr = "", longitudeStr = "";
        // Turn the first two ":" separators into degree and minute marks
        lat = lat.replaceFirst(":", "\u00B0 ");
        lat = lat.replaceFirst(":", "' ");
        lat+="\"";
        lng = lng.replaceFirst(":", "\u00B0 ");
        lng = lng.replaceFirst(":", "' ");
        lng+="\"";
        // Zero counts as north or east.
        if (latitude < 0.0) {
            latitudeStr=lat+"S";
        } else {
            latitudeStr=lat+"N";
        }
        if (longitude < 0.0) {
            longitudeStr = lng + "W";
        } else {
            longitudeStr=lng + "E";
        }
        String[] data = new String[2];
        data[0]=latitudeStr;
        data[1]=longitudeStr;
        return data;
    }

    public Spannable formatAltitude(double altitude) {
        String valueStr;
        String unitStr;

        // A value of 0 means metres and any other value means feet; e.g. 100 m becomes
        // round(328.084) = 328 ft.
        if (prefs.getInt("distance_units", 0) == 0) {
            valueStr = "" + (int) Math.round(altitude);
            unitStr = context.getString(R.string.m);
        } else {
            valueStr = "" + (int) Math.round(altitude * M_TO_FT);
            unitStr = context.getString(R.string.ft);
        }

        Spannable sp = new SpannableString(valueStr + " " + unitStr);
        // The span runs from the end of the number through the space and the unit, so only the
        // unit is halved.
        sp.setSpan(new RelativeSizeSpan(0.5f), valueStr.length(), sp.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    public Spannable formatAccuracy(float accuracy) {
        String valueStr;
        String unitStr;

        if (prefs.getInt("distance_units", 0) == 0) {
            valueStr = "" + Math.round(accuracy);
            unitStr = context.getString(R.string.m);
        } else {
            valueStr = "" + Math.round(accuracy * M_TO_FT);
            unitStr = context.getString(R.string.ft);
        }

        Spannable sp = new SpannableString(valueStr + " " + unitStr);
        sp.setSpan(new RelativeSizeSpan(0.5f), valueStr.length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    /**
     * Truncates rather than rounds to one decimal: 1999 m gives "1.9 km" and 12345 m gives "12.3
     * km" with "12" in bold. String.format follows the default locale, so the decimal mark may be
     * a comma, which is why both marks are searched for.
     */
    public Spannable formatDistance(float meters) {
        SpannableStringBuilder sp = null;

        if (prefs.getInt("distance_units", 0) == 0) {
            String distance = String.format("%.1f",
                    BigDecimal.valueOf(meters / 1000f).setScale(1, RoundingMode.DOWN));

            sp = new SpannableStringBuilder();
            sp.append(distance + " " + context.getString(R.string.km));
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            StyleSpan normalSpan = new StyleSpan(android.graphics.Typeface.NORMAL);
            int dot = distance.indexOf(".");

            if (dot == -1) {
                dot = distance.indexOf(",");
            }
            if (dot == -1) {
                // With no mark found, the whole number is bold and the normal and half-size spans
                // cover only the space and unit.
                dot = distance.length();
            }

            sp.setSpan(boldSpan, 0, dot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(normalSpan, dot, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new RelativeSizeSpan(0.5f), dot, sp.length(), 0);
        } else {
            // Truncation also applies to miles: 1609 m × 0.000621371192 ≈ 0.9998, which shows as
            // "0.9 mi".
            String distance = String.format("%.1f",
                    BigDecimal.valueOf(meters * METERS_TO_MILES).setScale(1, RoundingMode.DOWN));

            sp = new SpannableStringBuilder();
            sp.append(distance + " " + context.getString(R.string.mi));
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            StyleSpan normalSpan = new StyleSpan(android.graphics.Typeface.NORMAL);
            int dot = distance.indexOf(".");

            if (dot == -1) {
                dot = distance.indexOf(",");
            }
            if (dot == -1) {
                dot = distance.length();
            }

            sp.setSpan(boldSpan, 0, dot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(normalSpan, dot, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new RelativeSizeSpan(0.5f), dot, sp.length(), 0);
        }

        return sp;
    }

    public Spannable formatSpeed(float speed) {
        // "#.#" keeps at most one decimal and drops a trailing zero: 10 m/s gives "36 km/h", and 1
        // m/s gives "3.6 km/h" or "2.2 mph".
        DecimalFormat dec = new DecimalFormat("#.#");

        String valueStr;
        String unitStr;

        if (prefs.getInt("speed_units", 0) == 0) {
            valueStr = dec.format(speed * MS_TO_KH);
            unitStr = context.getString(R.string.km_h);
        } else {
            valueStr = dec.format(speed * MS_TO_MPH);
            unitStr = context.getString(R.string.mph);
        }

        Spannable sp = new SpannableString(valueStr + " " + unitStr);
        sp.setSpan(new RelativeSizeSpan(0.5f), valueStr.length(), sp.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    public Spannable formatPressure(float pressure) {
        DecimalFormat noDecimals = new DecimalFormat("#");
        DecimalFormat twoDecimals = new DecimalFormat("#.##");

        // The input is in hPa, the unit of Android's pressure sensor.
        String rawPressure = "";
        String pressureUnit = "";

        // The preference is stored as a string, and unknown values fall through to hPa like "0".
        // With 1013 as input: mbar shows 1013, mmHg shows 760 (759.81 rounded), inHg shows 29.91
        // and psi shows 14.69.
        switch (prefs.getString("pressure_units_prefs", "0")) {
            case "1":
                rawPressure = noDecimals.format(pressure);
                pressureUnit = context.getString(R.string.mbar);
                break;
            case "2":
                rawPressure = noDecimals.format(pressure * 0.750062);
                pressureUnit = context.getString(R.string.mmhg);
                break;
            case "3":
                rawPressure = twoDecimals.format(pressure * 0.0295300);
                pressureUnit = context.getString(R.string.inhg);
                break;
            case "4":
                rawPressure = twoDecimals.format(pressure * 0.0145038);
                pressureUnit = context.getString(R.string.psi);
                break;
            case "0":
            default:
                rawPressure = noDecimals.format(pressure);
                pressureUnit = context.getString(R.string.hpa);
                break;
        }

        Spannable sp = new SpannableString(rawPressure + " " + pressureUnit);
        sp.setSpan(new RelativeSizeSpan(0.5f), rawPressure.length(), sp.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    public Spannable formatTemperature(float temperature) {
        String valueStr;
        String unitStr;

        // Any value other than "0" selects Fahrenheit. The int cast truncates toward zero: 21.7
        // gives 21 °C, and 21.7 × 1.8 + 32 = 71.06 gives 71 °F.
        if (prefs.getString("temperature_units_prefs", "0").equals("0")) {
            valueStr = "" + (int) temperature;
            unitStr = context.getString(R.string.celsius);
        } else {
            valueStr = "" + (int) (32 + temperature * 1.8f);
            unitStr = context.getString(R.string.fahrenheit);
        }

        Spannable sp = new SpannableString(valueStr + " " + unitStr);
        sp.setSpan(new RelativeSizeSpan(0.5f), valueStr.length(), sp.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    public Spannable formatHumidity(float humidity) {
        // The cast truncates, so 55.9 shows as 55.
        String rawHumidity = "" + (int) humidity;
        String humidityUnit = "%";

        Spannable sp = new SpannableString(rawHumidity + " " + humidityUnit);
        sp.setSpan(new RelativeSizeSpan(0.5f), rawHumidity.length(), sp.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    /**
     * Converts rad/s to degrees per second, labelled L for negative and R for positive and padded
     * to two digits. E.g. -0.5 rad/s is -28.6, shown as "L28"; 0.1 rad/s is 5.7, shown as "R05"; a
     * whole part between -1 and 1 shows "000".
     */
    public Spannable formatRotationalSpeed(float rad) {
        double rawDpsD = Math.toDegrees(rad);
        int rawDpsI = (int) rawDpsD;
        String rawDps;
        String dpsUnit = "\u00B0/s";

        if (rawDpsI < -1) {
            if (rawDpsD <= -10) {
                rawDps = "L" + Math.abs(rawDpsI);
            } else {
                rawDps = "L0" + Math.abs(rawDpsI);
            }
        } else if (rawDpsI >= -1 && rawDpsI <= 1) {
            rawDps = "000";
        } else {
            if (rawDpsD >= 10) {
                rawDps = "R" + Math.abs(rawDpsI);
            } else {
                rawDps = "R0" + Math.abs(rawDpsI);
            }
        }

        Spannable sp = new SpannableString(rawDps + " " + dpsUnit);
        sp.setSpan(new RelativeSizeSpan(0.5f), rawDps.length(), sp.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;

    }

    /**
     * The sectors are applied to 360 minus the bearing: bearing 90 gives angle 270, which returns
     * "W", and bearing 45 gives 315, which returns "NW". Bearing 0 gives 360, which passes every
     * test and ends at the final "N".
     */
    public String formatBearing(float bearing) {
        float angle = 360 - bearing;

        if (angle <= 22)
            return "N";

        if (angle <= 67)
            return "NE";

        if (angle <= 112)
            return "E";

        if (angle <= 157)
            return "SE";

        if (angle <= 202)
            return "S";

        if (angle <= 247)
            return "SW";

        if (angle <= 292)
            return "W";

        if (angle <= 337)
            return "NW";

        return "N";
    }

}
