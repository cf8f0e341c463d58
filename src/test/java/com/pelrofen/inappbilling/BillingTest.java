package com.pelrofen.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.market.billing.aidl.StoreBillingService;
import com.pelrofen.billing.BillingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The market billing engine: the demo purchase against a store without billing, and the order check's refusals. */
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

	/** Orders that the store did not sign with the app's key are refused, and a nonce serves once. */
	@Test
	public void anOrderWithoutTheStoresSignatureIsRefused() {
		Application app = RuntimeEnvironment.getApplication();
		PurchaseVerifier.publicKey = BillingUtil.getPublicKey(); // as the fax purchase screen sets it
		long nonce = PurchaseVerifier.generateNonce(app);
		String data = "{\"nonce\":" + nonce + ",\"orders\":[{\"purchaseState\":0,\"productId\":\"item1\","
				+ "\"packageName\":\"p\",\"purchaseTime\":1,\"notificationId\":\"n1\"}]}";
		assertNull(PurchaseVerifier.verifyPurchase(data, Base64.encodeToString(new byte[256], Base64.NO_WRAP), app));
		assertTrue(PurchaseVerifier.verifyPurchase(data, "", app).isEmpty()); // unsigned: the bought order is left out
		assertNull(PurchaseVerifier.verifyPurchase(data, "", app)); // the nonce is used up
	}
}
