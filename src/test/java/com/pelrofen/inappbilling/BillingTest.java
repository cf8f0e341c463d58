package com.pelrofen.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.market.billing.aidl.StoreBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The market billing engine: the demo purchase against a store without billing, and the order check. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Test
	public void theDemoStoreReportsBillingUnavailable() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", StoreBillingService.class.getName()), new StoreBillingService().onBind(bind));
		Robolectric.setupActivity(ApiDemoActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("InAppBilling is not supported", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyASignedOrderWithOurNonceIsAccepted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		PurchaseVerifier.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		long nonce = PurchaseVerifier.generateNonce(app);
		String data = "{\"nonce\":" + nonce + ",\"orders\":[{\"purchaseState\":0,\"productId\":\"item1\","
				+ "\"packageName\":\"p\",\"purchaseTime\":1,\"notificationId\":\"n1\"}]}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes());
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

		assertNull(PurchaseVerifier.verifyPurchase(data.replace("item1", "item2"), signature, app));
		ArrayList<Purchase> purchases = PurchaseVerifier.verifyPurchase(data, signature, app);
		assertEquals(1, purchases.size());
		assertEquals("item1", purchases.get(0).itemId);
		assertEquals(PurchaseState.PURCHASED, purchases.get(0).purchaseState);
		assertNull(PurchaseVerifier.verifyPurchase(data, signature, app)); // the nonce is used up
	}
}
