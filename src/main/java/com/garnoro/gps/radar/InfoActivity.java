/*
 * Shows an info screen whose rows buy an ad-removal product, share or rate the app, open the
 * privacy policy and show license notices, and which also hosts a banner and an interstitial ad.
 * onCreate builds the views and starts billing setup. onResume reads flags kept in FastSave
 * (REMOVE_ADS, EEA_USER, ADS_CONSENT_SET, SHOW_NON_PERSONALIZE_ADS) to decide whether to show and
 * load ads or run the consent flow. A purchase result returns through onActivityResult to the
 * billing helper's listener; on success it saves REMOVE_ADS and hides the ad views. Back presses
 * show a loaded interstitial whose close ends the activity, or finish directly.
 */
package com.garnoro.gps.radar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.garnoro.gps.radar.inapp.IabHelper;
import com.garnoro.gps.radar.inapp.IabResult;
import com.garnoro.gps.radar.inapp.Purchase;

import de.psdev.licensesdialog.LicensesDialog;

public class InfoActivity extends Activity {

    TextView lbl_header,lbl_ad_free,lbl_share_app,lbl_rate_us,lbl_privacy,lbl_license;
    Typeface font_type;
    RelativeLayout rel_ad_layout,rel_ad_free,rel_share_app,rel_rate_us,rel_privacy,rel_license;
    /**
     * Set in SetView to this instance and handed to the consent flow as its activity.
     */
    public Activity info_activity;
    View view_below_ad_free;
    String TAG="InfoActivity:";

    /**
     * Created in SetView, so it is set from onCreate on; onDestroy disposes it.
     */
    private IabHelper buyHelper;
    /**
     * Request code passed to launchPurchaseFlow, under which the purchase result comes back to
     * onActivityResult.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    // Banner and Interstitial Ad.
    AdView ad_mob_banner_view;
    com.google.android.gms.ads.InterstitialAd ad_mob_interstitial;
    com.google.android.gms.ads.AdRequest banner_adRequest,interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView(){
        setContentView(R.layout.activity_info);

        font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);
        info_activity = this;

        // In App Purchase.
        buyHelper = new IabHelper(this, "YOUR_BASE64_PUBLIC_KEY_PLACEHOLDER");
        // Setup runs asynchronously and its outcome is only logged; nothing in this class waits on
        // it or checks it later.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("InApp","Failed: " + result);
                }
                else{
                    Log.e("InApp","In-app set up OK");
                }
            }
        });

        lbl_header= (TextView)findViewById(R.id.setting_lbl_header);
        lbl_header.setTypeface(font_type);

        lbl_ad_free = (TextView)findViewById(R.id.setting_lbl_ad_free);
        lbl_share_app= (TextView)findViewById(R.id.setting_lbl_share_app);
        lbl_rate_us= (TextView)findViewById(R.id.setting_lbl_rate_us);
        lbl_privacy= (TextView)findViewById(R.id.setting_lbl_privacy);
        lbl_license= (TextView)findViewById(R.id.setting_lbl_license);

        rel_ad_free= (RelativeLayout) findViewById(R.id.setting_rel_ad_free);
        rel_share_app= (RelativeLayout) findViewById(R.id.setting_rel_share_app);
        rel_rate_us= (RelativeLayout) findViewById(R.id.setting_rel_rate_us);
        rel_privacy= (RelativeLayout) findViewById(R.id.setting_rel_privacy);
        rel_license= (RelativeLayout) findViewById(R.id.setting_rel_license);
        view_below_ad_free=findViewById(R.id.setting_view_1);



        lbl_ad_free.setTypeface(font_type);
        lbl_share_app.setTypeface(font_type);
        lbl_rate_us.setTypeface(font_type);
        lbl_privacy.setTypeface(font_type);
        lbl_license.setTypeface(font_type);

        // Ad Free.
        rel_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase flow for the ad-removal SKU held in eu_consent_Helper.
                InAppProductProcess(eu_consent_Helper.remove_ads_sku);
            }
        });
        // Share App.
        rel_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_Class.ShareApp(InfoActivity.this);
            }
        });
        // Rate Us.
        rel_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_Class.RateApp(InfoActivity.this);
            }
        });
        // Privacy.
        rel_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyScreen();
            }
        });

        // License.
        rel_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure while building or showing the license dialog is caught and printed, so
                // the tap does not end the screen.
                try {
                    LicenseAgreement();
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    private void InAppProductProcess(String sku) {
        // The listener's result arrives through onActivityResult, which hands the returned intent
        // to buyHelper.handleActivityResult.
        buyHelper.launchPurchaseFlow(this, sku, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {

                try {
                    // A successful purchase and response code 7, which this branch treats as
                    // already purchased, both store REMOVE_ADS as true and hide the ad container,
                    // the ad-free row and its divider, so later resumes and back presses skip ads.
                    // Any other result changes nothing and shows no message.
                    if (result.isSuccess()) {

                        // purchase succeeded
                        eu_consent_Class.ShowSuccessToast(InfoActivity.this,"Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

                        // Looked up again here because rel_ad_layout is otherwise assigned only in
                        // AdMobConsent.
                        rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_ad_free.setVisibility(View.GONE);
                        view_below_ad_free.setVisibility(View.GONE);
                    }else if (result.getResponse() == 7) {

                        // item was already purchased
                        eu_consent_Class.ShowSuccessToast(InfoActivity.this,"Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

                        rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_ad_free.setVisibility(View.GONE);
                        view_below_ad_free.setVisibility(View.GONE);
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }, "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no billing helper there is nothing to route the result to.
        if (buyHelper == null) return;

        // Results the billing helper reports as not handled fall through to the base
        // implementation.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen(){
        startActivity(new Intent(InfoActivity.this,PrivacyPolicyActivity.class));
    }

    private void LicenseAgreement(){

        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .showAppCompat();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so ad visibility and loading follow the current network state and
        // the REMOVE_ADS flag, including after a purchase has set it.
        AdMobConsent();
    }

    private void AdMobConsent(){
        // Three outcomes: with ads removed, all ad views are hidden; offline, they are hidden for
        // now; online, they are shown, and then EEA users without a recorded consent get the
        // consent flow instead of an ad load, while everyone else loads ads. For example, EEA_USER
        // true and ADS_CONSENT_SET false leads to DoConsentProcess and no LoadAd on this resume.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if(eu_consent_Class.isOnline(this)){
                // Shown again in case an offline resume hid them.
                rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.VISIBLE);
                rel_ad_free.setVisibility(View.VISIBLE);
                view_below_ad_free.setVisibility(View.VISIBLE);
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    }else {
                        // Passes this activity both as the context and through info_activity,
                        // which SetView set to the same instance.
                        eu_consent_Class.DoConsentProcess(this,info_activity);
                    }
                }else {
                    LoadAd();
                }
            }else {
                rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_ad_free.setVisibility(View.GONE);
                view_below_ad_free.setVisibility(View.GONE);
            }
        }else {
            rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_ad_free.setVisibility(View.GONE);
            view_below_ad_free.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper created in SetView.
        buyHelper.dispose();
    }

    // Load Ad.
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
            // The "npa" extra with value "1" asks AdMob for non-personalized ads; it is attached
            // only when SHOW_NON_PERSONALIZE_ADS is set, otherwise plain requests are built.
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){

                // Banner.
                banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();

                // Interstitial.
                interstitial_adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            }else {

                // Banner.
                banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

                // Interstitial.
                interstitial_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            }

            // Banner.
            ad_mob_banner_view = (AdView) findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);

            // Interstitial.
            ad_mob_interstitial = new com.google.android.gms.ads.InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(eu_consent_Helper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            ad_mob_interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLoaded() {
                }

                // Closing the interstitial finishes the activity, completing the back press that
                // showed it.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onBackPressed() {
        // With ads not removed, back shows the interstitial if one is loaded and finishes
        // otherwise; with REMOVE_ADS set, it finishes at once.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            ShowInterstitialAd();
        }else {
            BackScreen();
        }
    }

    // Show AdMob Interstitial.
    private void ShowInterstitialAd(){
        // Still null when LoadAd has not run, for example offline or while consent is pending, so
        // back simply finishes.
        if(ad_mob_interstitial!=null){
            if(ad_mob_interstitial.isLoaded()){
                ad_mob_interstitial.show();
            }else {
                BackScreen();
            }
        }else {
            BackScreen();
        }
    }

    private void BackScreen(){
        finish();
    }
}
