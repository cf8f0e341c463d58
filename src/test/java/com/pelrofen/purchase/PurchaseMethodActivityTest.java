/*
 * Opens PurchaseMethodActivity through PurchaseApi.startPurchase, with a listener that records its
 * callbacks in result. The tests check the method rows for the default and Chinese locales, that a
 * Stripe click reaches the listener and opens WebPurchaseActivity, and that a Chinese click
 * without an extra parameter starts nothing. The last test loads the web purchase from a local
 * CloudServer, presses back, and waits until the listener reports the order unpaid.
 */
package com.pelrofen.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The VIP purchase screens: the method list and the web purchase's order check. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseMethodActivityTest {
	/**
	 * JUnit makes a new instance for each test, so these start at 0 and -1 every time; -1 means
	 * onPurchaseFinished has not been called yet.
	 */
	final int[] result = {0, -1}; // method, success (1/0)

	/**
	 * Installs the recording listener before starting, so every callback of the purchase lands in
	 * result.
	 */
	PurchaseMethodActivity start(String extraParam) {
		PurchaseApi.setPurchaseListener(new PurchaseListener() {
			public void onPurchaseRequested(int method, Activity activity) {
				result[0] = method;
			}

			public void onPurchaseFinished(int method, boolean success) {
				result[0] = method;
				result[1] = success ? 1 : 0;
			}
		});
		Activity host = Robolectric.setupActivity(Activity.class);
		PurchaseApi.startPurchase("10000001", "CamScanner_VIP", "CamScanner_VIP_1Y", "us", extraParam, host);
		// The intent that startPurchase started from the host is used as the screen's launch
		// intent.
		return Robolectric.buildActivity(PurchaseMethodActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	static String titles(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText()).append(';');
		return sb.toString();
	}

	@Test
	public void methodListShowsTheLocaleRowsAndAClickReachesTheListener() {
		PurchaseMethodActivity activity = start("365");
		ListView list = (ListView) activity.findViewById(R.id.method_list);
		assertEquals("PayPal;Stripe;", titles(list)); // no store app here, not Chinese
		// Position 1 is the Stripe row.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		assertEquals(PurchaseApi.METHOD_STRIPE, result[0]);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebPurchaseActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(PurchaseApi.METHOD_STRIPE, web.getIntExtra("PURCHASE_METHOD", -1));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseListOffersAlipayAndAClickWithoutExpiryIsRefused() {
		PurchaseMethodActivity activity = start(null);
		ListView list = (ListView) activity.findViewById(R.id.method_list);
		assertEquals("Stripe;Alipay;", titles(list));
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		// result[0] keeps its initial 0, so the listener was never called.
		assertEquals(0, result[0]);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backOnTheWebPurchaseChecksTheLoadedOrderAndReportsItUnpaid() throws Exception {
		// Started for this test only and stopped in the finally block, even when an assertion
		// fails.
		CloudServer server = CloudServer.start();
		try {
			// Called only to install the listener; the returned screen is not used.
			start("365");
			WebPurchaseActivity web = Robolectric.buildActivity(WebPurchaseActivity.class,
					new Intent().putExtra("PURCHASE_METHOD", PurchaseApi.METHOD_PAYPAL)).setup().get();
			WebPurchaseFragment fragment = (WebPurchaseFragment) web.getSupportFragmentManager().findFragmentById(android.R.id.content);
			String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
			// The loaded page must be the server's /mpay/pp address carrying the fragment's
			// uniqueId and method=paypal; the URL is the failure message.
			assertTrue(url, url.startsWith(server.url() + "/mpay/pp?") && url.contains("&unique_id=" + fragment.uniqueId + "&method=paypal"));

			// onKeyDown returning true means the back key was handled by the purchase screen
			// itself.
			assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			// Polls for up to about four seconds until onPurchaseFinished sets result[1].
			for (int i = 0; i < 200 && result[1] == -1; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(PurchaseApi.METHOD_PAYPAL, result[0]);
			// 0 means the listener reported success as false.
			assertEquals(0, result[1]);
			assertTrue(web.isFinishing());
		} finally {
			server.stop();
		}
	}
}
