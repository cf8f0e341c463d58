/*
 * Robolectric checks of the VIP purchase path, each test against a local CloudServer started
 * before it and stopped after it. In the first test a logged-in account gets a Wi-Fi connectivity
 * broadcast, which starts the sync and message services and stores the server's product prices.
 * The settings entry then opens the upgrade page showing those prices, and the yearly plan goes
 * through the purchase method list to the billing screen. The billing result intent is handed to
 * the buy service, and the account stays non-VIP. The second test checks that a logged-out plan
 * click only leads to the login screen.
 */
package com.pelrofen.tsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.Preference;
import android.widget.Button;
import android.widget.ListView;

import com.android.vending.billing.StoreInAppBillingService;
import com.pelrofen.camscanner.BillingHelpActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.service.BuyVipService;
import com.pelrofen.camscanner.settings.UpgradeAndChargeSettingActivity;
import com.pelrofen.purchase.PurchaseMethodActivity;
import com.pelrofen.server.CloudServer;
import com.pelrofen.tsapp.message.MessageService;
import com.pelrofen.tsapp.sync.SyncService;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The VIP page: reached from the settings, priced by the server, bought through the store (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class AccountUpgradeTest {
	final Application app = RuntimeEnvironment.getApplication();
	CloudServer server;

	@Before
	public void start() throws Exception {
		server = CloudServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	static void idle() {
		// Advances the main looper's clock by 100 ms, running every task posted to it that falls
		// due in that window, so handlers posted with short delays after a broadcast or click have
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The actions of the services the app started, as "Class:action". */
	List<String> startedServices() {
		List<String> started = new ArrayList<String>();
		// Each call removes the intent it returns from the shadow's queue, so a later call lists
		// only services started since the previous drain.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			started.add(i.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + i.getAction());
		return started;
	}

	@Test
	public void vipPageFromTheSettingsShowsTheServersPricesAndTheStoreLeavesItUnpaid() throws Exception {
		AccountScreensTest.fromLogin(AccountScreensTest.newEmail(), "secret1", R.id.login_btn, -1, SyncSettingActivity.class);
		// Called only to empty the queue of services the login started, so the list taken after
		// the broadcast holds just what the connection change started.
		startedServices();
		// A connection comes up: sync and messages wake, and the start's talk fetches the VIP prices.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		idle();
		List<String> started = startedServices();
		assertTrue(started.toString(), started.contains(SyncService.class.getSimpleName() + ":com.pelrofen.camscanner_NET_STATE_CHANGE")
				&& started.contains(MessageService.class.getSimpleName() + ":com.pelrofen.camscanner_NET_STATE_CHANGE"));
		// The page reads the stored price bundle when it is set up, so the test waits for the
		// yearly product's bundle before opening it.
		AccountScreensTest.until(() -> SyncUtil.getProductPriceBundle(app, "CamScanner_VIP_1Y") != null);

		UpgradeAndChargeSettingActivity settings = Robolectric.buildActivity(UpgradeAndChargeSettingActivity.class).setup().get();
		Preference entry = settings.findPreference("KEY_PURCHASE_VIP");
		entry.getOnPreferenceClickListener().onPreferenceClick(entry);
		AccountUpgradeLocalActivity page = Robolectric.buildActivity(AccountUpgradeLocalActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// These labels come from the prices the server sent, not from the app's resources.
		assertEquals("USD 4.99/month", ((Button) page.findViewById(R.id.vip_month)).getText().toString());
		assertEquals("USD 49.99/year", ((Button) page.findViewById(R.id.vip_year)).getText().toString());
		AccountScreensTest.until(() -> SyncUtil.getVipInfo(app)[0] == 3); // the server: never VIP

		// The store app is there; the page's buy service and the store's billing can be bound.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		// Registers a package under the store's name so the app's check for the store app finds
		// it.
		shadowOf(app.getPackageManager()).installPackage(store);
		ServiceController<BuyVipService> buy = Robolectric.buildService(BuyVipService.class).create();
		// Binds to BuyVipService reach this controller's instance, the same one that later
		// receives the billing result command.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BuyVipService.class),
				new ComponentName(app, BuyVipService.class), buy.get().onBind(null));
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// The billing bind intent, matched by action and package, is answered with the in-process
		// StoreInAppBillingService binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", StoreInAppBillingService.class.getName()), new StoreInAppBillingService().onBind(bind));

		page.findViewById(R.id.vip_year).performClick();
		PurchaseMethodActivity methods = Robolectric.buildActivity(PurchaseMethodActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		ListView list = (ListView) methods.findViewById(R.id.method_list);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0)); // Google Play
		idle();
		Intent billing = shadowOf(methods).getNextStartedActivity();
		assertEquals("com.pelrofen.camscanner.yearly", billing.getStringExtra("IAP.PRODUCT_ID"));
		// The developer payload is a JSON-style string that must carry the logged-in account's uid
		// as user_id.
		assertTrue(billing.getStringExtra("IAP.DEV_PAYLOAD").contains("\"user_id\":\"" + SyncUtil.getAccountUid(app) + "\""));
		BillingHelpActivity pay = Robolectric.buildActivity(BillingHelpActivity.class, billing).setup().get();
		idle();
		// After the looper idles, the billing screen has finished itself instead of staying open.
		assertTrue(pay.isFinishing());
		Intent result = null;
		// Looks through every queued service intent and keeps the last one carrying
		// BILLING_RESULT.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (i.hasExtra("BILLING_RESULT"))
				result = i;
		assertEquals("BuyService.Failed", result.getStringExtra("BILLING_RESULT"));
		// Delivers the result to the buy service as the host would, with start id 1.
		buy.withIntent(result).startCommand(0, 1);
		idle();
		// A failed purchase leaves the upgrade page open.
		assertFalse(page.isFinishing());
		SyncUtil.refreshVipStatus(app);
		assertFalse(SyncUtil.isVipActive(app));
	}

	@Test
	public void loggedOutAPlanOnlyOffersTheLogin() {
		// Built with no login, so a plan click meets the logged-out dialog.
		AccountUpgradeLocalActivity page = Robolectric.buildActivity(AccountUpgradeLocalActivity.class).setup().get();
		page.findViewById(R.id.vip_month).performClick();
		// button3 is the dialog's neutral button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Only the login screen was started, and nothing after it.
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}
}
