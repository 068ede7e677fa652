/*
 * Shows a compass dial that rotates against the orientation sensor's azimuth, with the rounded
 * degree and an eight-point heading letter beneath it, and runs ad consent and loading around it.
 * onCreate binds the views and the sensor manager, onResume registers the sensor listener and then
 * decides from stored FastSave flags whether to hide the ad area, start the consent process or
 * load a banner and an interstitial, and onPause unregisters the listener. Back navigation goes
 * through onBackPressed, which may show the loaded interstitial first; closing that ad then
 * finishes the screen. The static compass_activity handle is set while the screen lives and
 * cleared on destroy.
 */
package com.garnoro.gps.radar;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CompassActivity extends AppCompatActivity implements SensorEventListener{

	private static final String TAG = "CompassActivity";

	/**
	 * Static handle to the live screen, passed to the consent process; set in onCreate and
	 * onResume and cleared in onDestroy.
	 */
	public static Activity compass_activity;

	private ImageView img_compass;

	/**
	 * Angle the dial was last left at, which is the negated azimuth; each new animation starts
	 * from it so the dial turns on from where it stopped rather than jumping.
	 */
	private float currentDegree = 0f;
	private SensorManager mSensorManager;

	TextView tvHeading;
	TextView tvOrientation;
	String heading;

	AdView ad_mob_banner_view;
	AdRequest banner_adRequest;
	InterstitialAd ad_mob_interstitial;
	AdRequest interstitial_adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);

		compass_activity = CompassActivity.this;

		this.setTitle("Compass");

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_gradient_shape));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvOrientation = (TextView) findViewById(R.id.tvOrientation);
		tvHeading = (TextView) findViewById(R.id.tvHeading);

		img_compass = (ImageView) findViewById(R.id.img_compass);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

	}

	public void onStart() {
		super.onStart();
		Log.d(TAG,"start compass");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so sensor updates stop while the screen is not
		// in front.
		mSensorManager.unregisterListener(this);
	}

	public void onStop() {
		super.onStop();
		Log.d(TAG, "stop compass");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onResume sets it again on a live screen.
		compass_activity = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the azimuth in degrees; rounding keeps the shown number whole, e.g. 47.6
		// becomes 48.0.
		float degree = Math.round(event.values[0]);

		// Pivots on the image centre (half its own width and height); the target is the negated
		// azimuth so the dial's north keeps facing north as the device turns, e.g. azimuth 90
		// turns the dial to -90.
		RotateAnimation ra = new RotateAnimation(currentDegree, -degree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		ra.setDuration(210);
		// Keeps the dial at its end angle once the 210 ms animation ends; without it the image
		// would snap back to its layout angle.
		ra.setFillAfter(true);

		img_compass.startAnimation(ra);
		currentDegree = -degree;

		// Eight 45-degree sectors centred on the compass points, with N wrapping around 0; e.g.
		// 350 and 10 both give N and 100 gives E. Because degree is a whole number, no value falls
		// between two bounds.
		if( (degree >= 338) || (degree < 23)){
			heading = "N";
		} else if ((degree >= 23) && (degree < 68)) {
			heading = "NE";
		} else if ((degree >= 68) && (degree < 113)) {
			heading = "E";
		} else if ((degree >= 113) && (degree < 158)) {
			heading = "SE";
		} else if ((degree >= 158) && (degree < 203)) {
			heading = "S";
		} else if ((degree >= 203) && (degree < 248)) {
			heading = "SW";
		} else if ((degree >= 248) && (degree < 293)) {
			heading = "W";
		} else if ((degree >= 293) && (degree < 338)) {
			heading = "NW";
		}

		// Float.toString keeps a trailing ".0", so the text reads like "48.0".
		tvOrientation.setText(Float.toString(degree));
		tvHeading.setText(heading);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.blank_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// The home arrow takes the same path as the back key, including the interstitial
				// logic.
				this.onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onResume()
	{
		try
		{
			super.onResume();

			// SENSOR_DELAY_GAME delivers frequent updates, and each update starts a new rotation
			// animation.
			mSensorManager.registerListener(this, mSensorManager
							.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_GAME);

			CompassActivity.compass_activity = CompassActivity.this;
			AdMobConsent();
		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	RelativeLayout rel_ad_layout;

	private void AdMobConsent()
	{
		// REMOVE_ADS or being offline hides the ad area. Otherwise an EEA user without
		// ADS_CONSENT_SET goes through the consent process instead of loading ads, and every other
		// case loads ads at once.
		if(! FastSave.getInstance().getBoolean("REMOVE_ADS"))
		{
			if (eu_consent_Class.isOnline(CompassActivity.this))
			{
				// Shown again in case an offline resume hid it.
				findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
				if(FastSave.getInstance().getBoolean("EEA_USER"))
				{
					if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
					{
						LoadAd();
					}
					else
					{
						eu_consent_Class.DoConsentProcess(CompassActivity.this, CompassActivity.compass_activity);
					}
				}
				else
				{
					LoadAd();
				}
			}
			else
			{
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		}
		else
		{
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}
	}

	private void LoadAd()
	{
		// "npa" asks AdMob for non-personalized ads
		Bundle extras = new Bundle();
		extras.putString("npa", "1");

		if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
			banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		else
		{
			banner_adRequest = new AdRequest.Builder().build();
			interstitial_adRequest = new AdRequest.Builder().build();
		}

		ad_mob_banner_view = (AdView) findViewById(R.id.banner_ad);
		ad_mob_banner_view.loadAd(banner_adRequest);


		// A new interstitial is built and loaded on each call, so each resume that reaches LoadAd
		// replaces the previous one.
		ad_mob_interstitial = new InterstitialAd(CompassActivity.this);
		ad_mob_interstitial.setAdUnitId(eu_consent_Helper.ad_mob_interstitial_ad_id);
		ad_mob_interstitial.loadAd(interstitial_adRequest);
		ad_mob_interstitial.setAdListener(new AdListener() {

			public void onAdFailedToLoad(int errorCode) { }
			public void onAdLoaded() {
			}

			public void onAdOpened() {
				super.onAdOpened();
			}

			public void onAdClosed() {
				super.onAdClosed();
				// Closing the ad completes the back navigation that showed it.
				BackScreen();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// The interstitial is only tried when is_come_from_first is set and ads are not removed;
		// in every other case back finishes the screen directly.
		if(eu_consent_Helper.is_come_from_first)
		{
			if(! FastSave.getInstance().getBoolean("REMOVE_ADS")) {
				ShowInterstitialAd();
			}
			else
			{
				BackScreen();
			}
		}
		else
		{
			BackScreen();
		}
	}

	private void ShowInterstitialAd(){

		// The field stays null when LoadAd never ran, for example when offline or while consent is
		// pending, and the ad may still be loading; both cases finish at once so back is never
		// swallowed.
		if (ad_mob_interstitial != null) {
			if (ad_mob_interstitial.isLoaded()) {
				ad_mob_interstitial.show();
			} else {
				BackScreen();
			}
		} else {
			BackScreen();
		}
	}


	/**
	 * Finishes the screen directly rather than calling super.onBackPressed.
	 */
	protected void BackScreen()
	{
		this.finish();
	}

}
