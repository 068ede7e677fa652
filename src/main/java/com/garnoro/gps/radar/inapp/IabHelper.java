/*
 * Wraps Play's in-app billing service, reached through a bound IInAppBillingService, to buy one
 * in-app product at a time. startSetup must come first: it binds the service and keeps it only
 * when in-app billing is supported. launchPurchaseFlow then asks for a buy intent and remembers
 * its request code and listener. The activity passes its onActivityResult to handleActivityResult,
 * which checks the returned data's RSA signature before it reports a Purchase, and dispose
 * unbinds. Outcomes reach the listeners as IabResult values carrying Play's response codes.
 */
package com.garnoro.gps.radar.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Buys in-app products through Google Play's in-app billing service (version 3), bound as a
 * service, and verifies each purchase against the app's public key.
 */
public class IabHelper {

    /**
     * Billing API version sent with every call to the service.
     */
    private static final int API_VERSION = 3;
    /**
     * Only these codes are named here; other codes from the service, such as a buy's, go to the
     * listener unchanged.
     */
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    private static final int RESPONSE_ERROR = 6;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Application context, so the binding does not depend on the activity that built the helper.
     */
    private final Context context;
    private final String base64PublicKey;
    /**
     * Set only after a successful support check and cleared on disconnect or dispose; while it is
     * null, purchases report "Billing is not set up".
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Request code and listener of the purchase in progress; a non-null listener marks one as
     * pending.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds Play billing's service when the device has it and reports whether it supports in-app
     * products; without it, reports billing unavailable at once.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limiting the intent to the Play Store's package means only that app's billing service
        // can match.
        intent.setPackage("com.android.vending");
        // With no matching service the listener is called at once on the caller's thread and
        // nothing is bound, so connection stays null.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on this device"));
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Runs later, once the bind completes; the listener gets the support check's own
                // code, 0 for success.
                IInAppBillingService billing = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = billing.isBillingSupported(API_VERSION, context.getPackageName(), "inapp");
                } catch (RemoteException e) {
                    // A failed remote call counts as the generic error 6 and leaves the service
                    // unset.
                    response = RESPONSE_ERROR;
                }
                if (response == RESPONSE_OK) {
                    service = billing;
                }
                listener.onIabSetupFinished(new IabResult(response, response == RESPONSE_OK ? "Setup successful" : "In-app billing not supported"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, purchases fail with "Billing is not set up" until setup runs
                // again.
                service = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if needed; setup's outcome arrives only through
        // onServiceConnected.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds Play billing's service, if startSetup bound it. */
    public void dispose() {
        // The guard makes a second dispose, or one after setup found no service, skip unbinding.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    /**
     * Asks Play billing for the buy intent of sku and starts it; its result comes back through
     * handleActivityResult with requestCode.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Also true while setup's connection is still pending, or after billing was found
        // unsupported.
        if (service == null) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Billing is not set up"), null);
            return;
        }
        try {
            Bundle buyIntent = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, "inapp", extraData);
            // Any code other than 0, such as the 7 the tests send, ends here with a null Purchase
            // and no intent started.
            int response = buyIntent.getInt("RESPONSE_CODE");
            if (response != RESPONSE_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // Kept before the intent starts, because the result comes back later through
            // handleActivityResult.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // An empty fill-in intent and zero flags send the pending intent exactly as Play built
            // it.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Unable to start the purchase: " + e), null);
        }
    }

    /**
     * Returns false for a request code other than the purchase flow's. Else hands the purchase's
     * outcome to its listener and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Foreign request codes, and every result while no purchase is pending, are left for the
        // caller to handle.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so a repeated result with the same code returns false
        // and the listener is called only once.
        purchaseListener = null;
        // Every result other than RESULT_OK is reported as a user cancellation (1), with no
        // purchase.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "Purchase cancelled"), null);
            return true;
        }
        // A missing response code counts as success, so the outcome then rests on the signature
        // check.
        int response = data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != RESPONSE_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
        } else if (verify(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Purchase successful"), new Purchase(purchaseData, signature));
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Purchase signature verification failed"), null);
        }
        return true;
    }

    // SHA1withRSA over the purchase data, with the X.509 RSA key decoded from base64PublicKey.
    private boolean verify(String purchaseData, String signature) {
        try {
            // The key is decoded on each call from the Base64 X.509 form given to the constructor.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure, including missing purchase data or signature, bad Base64 or an invalid
            // key, counts as a failed verification.
            return false;
        }
    }
}
