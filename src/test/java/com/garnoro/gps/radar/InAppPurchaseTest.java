/*
 * Robolectric checks of InfoActivity's ad-free row, which buys through IabHelper from a test
 * billing service: no Play Store, a buy that answers "already owned", and a purchase whose
 * signature fails. installBilling registers that service under the Play Store's package and BIND
 * action, so startSetup finds and binds it. Results are judged by the stored REMOVE_ADS flag and
 * the visibility of the ads.
 */
package com.garnoro.gps.radar;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

    /** Play billing as a test installs it: billing supported, and every buy answers buyResponse. */
    static class TestBilling extends IInAppBillingService.Stub {
        /**
         * Code put in every buy-intent Bundle: 0 lets the purchase flow start, and 7 is the
         * "already owned" answer.
         */
        final int buyResponse;

        TestBilling(int buyResponse) {
            this.buyResponse = buyResponse;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Answers 0, supported, only for API 3 and "inapp", the values IabHelper sends; any
            // other pair gets 3.
            return apiVersion == 3 && type.equals("inapp") ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", buyResponse);
            // An immutable pending intent around an empty intent is enough for launchPurchaseFlow
            // to start an intent sender.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }
    }

    static void installBilling(int buyResponse) {
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // Registering the service with the BIND filter makes queryIntentServices in startSetup
        // non-empty.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // Binding to this component yields the TestBilling instance as the binder, so asInterface
        // gives it back directly.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new TestBilling(buyResponse));
    }

    @Test
    public void withoutPlayStoreAdFreeChangesNothing() {
        InfoActivity info = Screens.start(InfoActivity.class);
        info.rel_ad_free.performClick();
        assertFalse(Screens.stored("REMOVE_ADS"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, info.rel_ad_free.getVisibility());
    }

    @Test
    public void alreadyOwnedRemovesTheAdsForGood() {
        // The 7 from getBuyIntent reaches InfoActivity's listener as the response; the screen is
        // expected to treat it as owned, with a toast, REMOVE_ADS stored and the ads hidden now
        // and on a new screen.
        installBilling(7);
        InfoActivity info = Screens.start(InfoActivity.class);
        info.rel_ad_free.performClick();
        assertEquals("Item already purchased.", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.stored("REMOVE_ADS"));
        InfoActivityTest.assertAdsHidden(info);
        InfoActivityTest.assertAdsHidden(Screens.start(InfoActivity.class));
    }

    @Test
    public void aPurchaseThatFailsVerificationChangesNothing() throws Exception {
        installBilling(0);
        InfoActivity info = Screens.start(InfoActivity.class);
        info.rel_ad_free.performClick();
        // A recorded intent sender shows the buy intent was launched after the service answered 0.
        assertNotNull(shadowOf(info).getLastIntentSenderRequest());

        String purchase = "{\"productId\":\"remove_ads\",\"purchaseState\":0}";
        // Signed with a fresh random key pair rather than the app's key, so verify fails even
        // though the data and signature match each other.
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(purchase.getBytes("UTF-8"));
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.DEFAULT));
        // Another request's result is not the purchase's, even one that says "already owned".
        info.onActivityResult(InfoActivity.BUY_REQUEST_CODE + 1, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
        // handleActivityResult returns false for the other request code, so nothing is stored.
        assertFalse(Screens.stored("REMOVE_ADS"));
        // Right code, RESULT_OK and response 0, but the failed signature gives an error result
        // with no Purchase.
        info.onActivityResult(InfoActivity.BUY_REQUEST_CODE, Activity.RESULT_OK, result);

        assertFalse(Screens.stored("REMOVE_ADS"));
        assertEquals(View.VISIBLE, info.rel_ad_free.getVisibility());
    }
}
