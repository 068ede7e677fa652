package com.garnoro.gps.radar;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's privacy policy in a scrolling view.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
