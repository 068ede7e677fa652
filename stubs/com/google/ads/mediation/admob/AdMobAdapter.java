// Stand-in for Google Mobile Ads' AdMob adapter, which no reachable registry serves: the app uses
// only its class, as the key of the "npa" network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
