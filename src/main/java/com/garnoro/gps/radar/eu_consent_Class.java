/*
 * Static helpers the screens call with their own activity or context: an online check, share and
 * rate intents for the app's store page, a short toast, and a dialog that asks whether ads may be
 * personalised. DoConsentProcess needs the activity itself, because the chosen answer is saved
 * through FastSave under ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS, and then that activity is
 * recreated, so its ad set-up runs again and reads the stored choice.
 */
package com.garnoro.gps.radar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers the screens share: connectivity, sharing and rating the app, toasts and the EU consent
 * step for ads.
 */
public class eu_consent_Class {

    /**
     * Web store page prefix; ShareApp and the fallback in RateApp append the package name after
     * id=.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and counts as offline, as does a network that exists but is
        // not connected.
        return info != null && info.isConnected();
    }

    public static void ShareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, STORE_LINK + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, "Share App"));
    }

    public static void RateApp(Activity activity) {
        try {
            // The market: scheme needs a store app; without one startActivity throws
            // ActivityNotFoundException, and the same page is opened on the web instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + activity.getPackageName())));
        }
    }

    public static void ShowSuccessToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks an EEA user whether ads may be personalised. Either answer is stored, then the activity
     * is recreated, so that its ads load with that choice.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        // setCancelable(false) means the dialog can only end through one of its two buttons, so an
        // answer is always stored.
        new AlertDialog.Builder(context)
                .setTitle("Personalised ads")
                .setMessage("Ads keep this app free. May they be personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes to personalisation stores the non-personalised flag as false.
                        SaveConsent(activity, false);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No stores it as true, which the tests expect to see as npa "1" in the ad
                        // requests.
                        SaveConsent(activity, true);
                    }
                })
                .show();
    }

    private static void SaveConsent(Activity activity, boolean nonPersonalized) {
        // Records that an answer exists, apart from which answer it was.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        // recreate runs the activity's onCreate again, so its ads are built with the flag just
        // saved.
        activity.recreate();
    }
}
