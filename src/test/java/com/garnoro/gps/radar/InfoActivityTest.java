/*
 * Robolectric checks of InfoActivity's rows and ads: the share and rate intents for the store
 * page, the privacy policy screen, the licence dialog, and banner and interstitial behaviour with
 * the device online or offline, with REMOVE_ADS stored and after the EEA consent answer.
 * assertAdsHidden is also used by InAppPurchaseTest.
 */
package com.garnoro.gps.radar;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * The package name in the test build, matching getPackageName in the shared helpers.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.garnoro.gps.radar";

    @Test
    public void shareAppOffersTheStoreLink() {
        InfoActivity info = Screens.start(InfoActivity.class);
        info.rel_share_app.performClick();
        // createChooser wraps the send intent, which sits in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text must contain the store page for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
    }

    @Test
    public void rateUsOpensTheMarketElseTheWebStore() {
        InfoActivity info = Screens.start(InfoActivity.class);
        info.rel_rate_us.performClick();
        // Robolectric does not check by default whether an activity resolves, so the market intent
        // counts as started.
        assertEquals("market://details?id=com.garnoro.gps.radar", shadowOf(info).getNextStartedActivity().getDataString());

        // A device with a browser and no store app.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity adds the default category to implicit intents, so the filter must list it
        // or the browser would not match.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(info.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(info.getPackageManager()).addIntentFilterForActivity(browser, web);
        // From here an intent no activity resolves throws ActivityNotFoundException; market: has
        // no handler, so RateApp falls back to https, which the browser handles.
        shadowOf(info.getApplication()).checkActivities(true);
        info.rel_rate_us.performClick();
        assertEquals(STORE_LINK, shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyRowShowsThePolicy() {
        InfoActivity info = Screens.start(InfoActivity.class);
        info.rel_privacy.performClick();
        Intent started = shadowOf(info).getNextStartedActivity();
        // Builds the policy screen from the very intent InfoActivity started.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        TextView text = policy.findViewById(R.id.privacy_text);
        assertTrue(text.getText().toString().contains("AdMob"));
    }

    @Test
    public void licensesRowShowsTheNoticesInAnAppCompatDialog() {
        InfoActivity info = Screens.start(InfoActivity.class);
        info.rel_license.performClick();
        // The support library's AppCompat AlertDialog, not the platform's.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlineAdsLoadAndBackGoesThroughTheInterstitial() {
        InfoActivity info = Screens.start(InfoActivity.class);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, info.rel_ad_free.getVisibility());
        // No npa extras while no consent answer exists.
        assertNull(info.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        // The interstitial is ready as the screen opens; back then still finishes the screen.
        assertTrue(info.ad_mob_interstitial.isLoaded());

        info.onBackPressed();
        assertTrue(info.isFinishing());
    }

    @Test
    public void removedAdsOrOfflineHideTheAdsAndTheAdFreeRow() {
        Screens.store("REMOVE_ADS");
        assertAdsHidden(Screens.start(InfoActivity.class));

        // Clearing the removal flag leaves being offline as the only reason for the hidden ads.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        Screens.offline();
        InfoActivity info = Screens.start(InfoActivity.class);
        assertAdsHidden(info);
        // Back finishes the screen even with no interstitial.
        info.onBackPressed();
        assertTrue(info.isFinishing());
    }

    @Test
    public void eeaUserIsAskedAndTheAnswerLoadsTheAds() {
        Screens.store("EEA_USER");
        ActivityController<InfoActivity> controller = Screens.launcher(InfoActivity.class).setup();
        // With EEA_USER stored, ads wait for the consent answer.
        assertNull(controller.get().ad_mob_interstitial);
        Screens.declinePersonalisedAds();
        // The controller now holds the activity recreated after the answer was saved.
        InfoActivity recreated = controller.get();
        assertTrue(recreated.ad_mob_interstitial.isLoaded());
        // The No answer reaches AdMob as npa "1".
        assertEquals("1", recreated.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    /**
     * Hidden means GONE, not just invisible, for the ad layout, the ad-free row and
     * view_below_ad_free.
     */
    static void assertAdsHidden(InfoActivity info) {
        assertEquals(View.GONE, info.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, info.rel_ad_free.getVisibility());
        assertEquals(View.GONE, info.view_below_ad_free.getVisibility());
    }
}
