/*
 * Drives the licence purchase screens under Robolectric while a CloudServer runs for the whole
 * class. A verifier that signs no licence makes pre-verification report failure and open
 * PayMainActivity, whose third row leads to ActivateActivity. A typed code and an online
 * activation both end in the verify-failure dialog, and the screen stays open. Background work is
 * awaited by pumping the main looper in idleUntil.
 */
package com.pelrofen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.server.CloudServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The licence purchase screens; the licence check stays in force against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Shared by all tests: it is started once before them and stopped after them.
	 */
	static CloudServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = CloudServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Runs at most 200 rounds of 20 ms, about four seconds, and returns without failing, so a
	 * timeout shows up in the caller's next assertion.
	 */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Reads the title view of the app's dialog layout; a dialog without that view throws
	 * NullPointerException, which is why the online test checks for the view first.
	 */
	static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(com.pelrofen.app.R$id.label_title)).getText().toString();
	}

	@Test
	public void preVerifySendsADeviceWithoutLicenceToThePayMethods() throws Exception {
		// An array lets the anonymous verifier write the result; null means onActivateResult was
		// never called, which is kept apart from false.
		final Boolean[] activated = {null};
		PaymentVerifier verifier = new PaymentVerifier() {
			public String getDeviceId() {
				return "dev-42";
			}

			public String getUserId() {
				return "us";
			}

			public boolean verify(String deviceId, String userId, String license, Context context) {
				return false; // no licence signed for this device
			}

			public void onActivateResult(Context context, boolean success) {
				activated[0] = success;
			}
		};
		Activity host = Robolectric.setupActivity(Activity.class);
		PaymentUtils.startPreVerify(host, "CamScanner_License", "CamScanner", "market://details?id=x", verifier, true);
		// The intent that startPreVerify started from the host becomes the launch intent of
		// PreVerifyActivity.
		PreVerifyActivity pre = Robolectric.buildActivity(PreVerifyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// PreVerifyActivity finishes once the verifier's answer has been handled.
		idleUntil(() -> pre.isFinishing());
		assertEquals(Boolean.FALSE, activated[0]);
		Intent next = shadowOf(pre).getNextStartedActivity();
		PayMainActivity pay = Robolectric.buildActivity(PayMainActivity.class, next).setup().get();
		assertEquals("dev-42", ((TextView) pay.findViewById(R.id.device)).getText().toString());
		ListView list = (ListView) pay.findViewById(android.R.id.list);
		assertEquals(3, list.getCount()); // mobile, PC, already bought: no store app, not Chinese
		// Position 2 is the third row; the adapter's id is passed as performItemClick requires.
		list.performItemClick(null, 2, list.getAdapter().getItemId(2));
		assertEquals(ActivateActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTypedActivationCodeIsRefused() {
		ActivateActivity activity = Robolectric.setupActivity(ActivateActivity.class);
		activity.findViewById(R.id.btn_manual).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The newest dialog is the code input that the manual button opens.
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.ac_input)).setText("ABCDE-12345-FGHIJ");
		input.findViewById(android.R.id.button3).performClick(); // "Activate"
		shadowOf(Looper.getMainLooper()).idle();
		// After the code is refused, a new dialog with the failure title replaces the input as the
		// newest one.
		assertEquals(activity.getString(R.string.verify_failure), title(ShadowDialog.getLatestDialog()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void onlineActivationFindsNoPurchaseOnTheServer() throws Exception {
		ActivateActivity activity = Robolectric.setupActivity(ActivateActivity.class);
		activity.findViewById(R.id.btn_onlin).performClick();
		String failure = activity.getString(R.string.verify_failure);
		// Waits until a dialog exists, has a title view and shows the failure title, so a dialog
		// without a title never reaches title().
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(com.pelrofen.app.R$id.label_title) != null
				&& failure.equals(title(ShadowDialog.getLatestDialog())));
		assertEquals(failure, title(ShadowDialog.getLatestDialog()));
		assertFalse(activity.isFinishing());
	}
}
