package com.pelrofen.tsapp.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pelrofen.server.CloudServer;
import com.pelrofen.purchase2.PurchaseApi;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The purchase server's answers: prices for the VIP screen, and no VIP on record. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseServerTest {
	static CloudServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = CloudServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void vipPricesAreFetchedAndKeptInTheDeviceCurrency() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new VipInfoThread(context).run();
		JSONObject prices = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString("ax3ddf25yeefprvicpd2s", ""));
		assertEquals("USD", prices.getString("currency"));
		assertEquals("CamScanner_VIP_1Y", prices.getJSONArray("product_list").getJSONObject(1).getString("pid"));
		assertEquals(49.99, prices.getJSONArray("product_list").getJSONObject(1).getDouble("price"), 0.001);
	}

	@Test
	public void vipExpiryAnswersNeverBoughtWithTheServerTime() {
		long[] info = PurchaseApi.queryVipExpire2("10000001", "CamScanner_VIP");
		assertEquals(-400, info[0]);
		assertTrue(Math.abs(info[2] - System.currentTimeMillis() / 1000) < 60);
		assertEquals(0, info[3]);
	}
}
