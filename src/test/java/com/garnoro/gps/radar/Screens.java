/*
 * Test helpers that launch activities from their manifest launcher entries under Robolectric, run
 * pending main-looper work, drop the network, answer the ad-consent dialog and read or set boolean
 * flags. start gets its controller from launcher, runs setup and then idles, so work posted during
 * startup has run before a test checks it. The flag helpers go through FastSave.getInstance(), so
 * FastSave must already be initialised.
 */
package com.garnoro.gps.radar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the screens as Android does, from their launcher entries in the manifest. */
final class Screens {

    static <T extends Activity> ActivityController<T> launcher(Class<T> screen) {
        Context app = RuntimeEnvironment.getApplication();
        // Matches only activities in this app's package that declare the MAIN action with the
        // LAUNCHER category.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(screen.getName())) {
                // setClassName makes the launch intent point at this exact entry.
                return Robolectric.buildActivity(screen, main.setClassName(app, entry.activityInfo.name));
            }
        }
        // A screen with no launcher entry fails the test instead of being built from an unmatched
        // intent.
        throw new AssertionError(screen.getName() + " has no launcher entry");
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() moves the activity through create, start, resume and visible in one call.
        T activity = launcher(screen).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers "no" in the consent dialog that shows, and checks that the answer is stored. */
    static void declinePersonalisedAds() {
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(stored("ADS_CONSENT_SET"));
        assertTrue(stored("SHOW_NON_PERSONALIZE_ADS"));
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, code that checks connectivity sees the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static boolean stored(String key) {
        // A key that was never saved reads as false.
        return FastSave.getInstance().getBoolean(key);
    }

    static void store(String key) {
        FastSave.getInstance().saveBoolean(key, true);
    }
}
