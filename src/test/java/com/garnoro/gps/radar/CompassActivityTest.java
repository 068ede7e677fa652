/*
 * Robolectric checks of CompassActivity: orientation readings turning into the heading text and
 * the dial animation, the sensor listener's lifetime across resume and pause, up and back
 * finishing the screen, and ads following the stored REMOVE_ADS and EEA_USER flags, connectivity
 * and the consent answer. The Screens helper builds the activities and sets stored state.
 */
package com.garnoro.gps.radar;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    /**
     * is_come_from_first is static and would carry over into later tests in the same process, so
     * it is reset after each one.
     */
    @After
    public void notFromFirstScreen() {
        eu_consent_Helper.is_come_from_first = false;
    }

    @Test
    public void orientationTurnsTheDialAndNamesThePoint() {
        ActivityController<CompassActivity> controller = Screens.launcher(CompassActivity.class).create();
        CompassActivity compass = controller.get();
        ShadowSensorManager sensors = shadowOf((SensorManager) compass.getSystemService(CompassActivity.SENSOR_SERVICE));
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor is added after create but before the remaining lifecycle steps, the ones
        // after which the activity is expected to have registered for it.
        sensors.addSensor(orientation);
        controller.start().postCreate(null).resume().visible();
        assertTrue(sensors.hasListener(compass));

        // Only the first value, the azimuth, carries the reading; the other two axes are zero.
        float[][] readings = {{350f}, {30f}, {199.6f}};
        String[] points = {"N", "NE", "S"};
        // The text is the reading rounded to a whole degree and shown with one decimal: 199.6
        // gives "200.0".
        String[] degrees = {"350.0", "30.0", "200.0"};
        for (int i = 0; i < readings.length; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{readings[i][0], 0f, 0f}).build());
            assertEquals(degrees[i], compass.tvOrientation.getText().toString());
            assertEquals(points[i], compass.tvHeading.getText().toString());
        }
        // The dial carries an animation once readings have arrived.
        assertNotNull(compass.findViewById(R.id.img_compass).getAnimation());

        controller.pause();
        // Pause unregisters the activity, so no readings reach it while paused.
        assertFalse(sensors.hasListener(compass));
    }

    @Test
    public void upAndBackFinishTheScreen() {
        CompassActivity compass = Screens.start(CompassActivity.class);
        // The action bar's up button arrives as android.R.id.home.
        shadowOf(compass).clickMenuItem(android.R.id.home);
        assertTrue(compass.isFinishing());

        compass = Screens.start(CompassActivity.class);
        compass.onBackPressed();
        assertTrue(compass.isFinishing());
    }

    @Test
    public void backFromTheFirstScreenGoesThroughTheInterstitial() {
        // Set before the screen is built; with it the interstitial is expected to be loaded.
        eu_consent_Helper.is_come_from_first = true;
        CompassActivity compass = Screens.start(CompassActivity.class);
        assertTrue(compass.ad_mob_interstitial.isLoaded());
        compass.onBackPressed();
        assertTrue(compass.isFinishing());

        // With REMOVE_ADS stored no interstitial exists, and back still finishes the screen.
        Screens.store("REMOVE_ADS");
        compass = Screens.start(CompassActivity.class);
        assertNull(compass.ad_mob_interstitial);
        compass.onBackPressed();
        assertTrue(compass.isFinishing());
    }

    @Test
    public void adsShowOnlineAndHideWhenRemovedOrOffline() {
        CompassActivity compass = Screens.start(CompassActivity.class);
        assertEquals(View.VISIBLE, compass.findViewById(R.id.ad_layout).getVisibility());
        // No npa extras: without a consent answer, the banner asks for default ads.
        assertNull(compass.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));

        Screens.store("REMOVE_ADS");
        assertEquals(View.GONE, Screens.start(CompassActivity.class).findViewById(R.id.ad_layout).getVisibility());

        // Clearing the removal flag leaves being offline as the only reason for the hidden ads.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        Screens.offline();
        assertEquals(View.GONE, Screens.start(CompassActivity.class).findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void eeaUserIsAskedAndTheAnswerLoadsTheAds() {
        Screens.store("EEA_USER");
        // setup runs the whole lifecycle; with EEA_USER stored, no interstitial exists until the
        // question is answered.
        ActivityController<CompassActivity> controller = Screens.launcher(CompassActivity.class).setup();
        assertNull(controller.get().ad_mob_interstitial);
        Screens.declinePersonalisedAds();
        // The controller now holds the activity recreated after the answer was saved.
        CompassActivity recreated = controller.get();
        assertTrue(recreated.ad_mob_interstitial.isLoaded());
        // The No answer reaches AdMob as npa "1".
        assertEquals("1", recreated.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
