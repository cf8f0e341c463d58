/*
 * Shows the fax balance passed in the starting intent and three pack buttons, each asking the
 * shared BillingHelper to buy one product id with FaxFragment.account as the third argument.
 * onAttach sets the helper up and builds a PurchaseListener. onStart installs that listener and
 * asks whether billing is supported, and onStop removes it, so store callbacks reach the fragment
 * only while it is started. The listener's answers become the state text or toasts, and a signed
 * order is verified on a worker thread before its outcome is toasted.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.billing.BillingUtil;
import com.pelrofen.camscanner.R;
import com.pelrofen.inappbilling.BillingHelper;
import com.pelrofen.inappbilling.PurchaseListener;
import com.pelrofen.inappbilling.PurchaseState;
import com.pelrofen.inappbilling.RequestPurchaseRequest;
import com.pelrofen.inappbilling.ResponseCode;

/**
 * Buys fax pages (1, 2 or 10) through the store's older market billing: a pack's button asks the
 * store for it, and a signed order goes to the purchase server before the balance counts it.
 */
public class FaxOldChargeFragment extends Fragment {
	Activity activity;
	BillingHelper billing;
	TextView stateView;
	TextView balanceView;

	PurchaseListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		billing = BillingHelper.getInstance();
		billing.setPublicKey(BillingUtil.getPublicKey(), activity.getApplicationContext());
		billing.initialize(activity.getApplicationContext());
		listener = new PurchaseListener(activity) {
			public void onBillingSupported(boolean supported) {
				// This writes to stateView, so the callback must not come before onCreateView;
				// onStart, which installs the listener, runs after the view exists.
				stateView.setText(supported ? R.string.a_fax_msg_choose_pack : R.string.a_msg_billing_unavailable);
			}

			public void onRequestPurchaseResponse2(RequestPurchaseRequest request, ResponseCode code) {
				if (code != ResponseCode.RESULT_OK) {
					Toast.makeText(activity, R.string.a_global_msg_fail, Toast.LENGTH_LONG).show();
				}
			}

			public void onPurchaseStateChange2(PurchaseState state, String productId, long time, String payload, String token) {
			}

			public void onSignatureChecked(final String signedData, final String signature) {
				new Thread(new Runnable() {
					public void run() {
						// The verification runs on a new thread so the UI thread does not wait on
						// it, and the result is posted back because the toast must be shown from
						// the UI thread.
						final boolean ok = BillingUtil.verifyPurchaseSignature("google_play", signature, signedData);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, ok ? R.string.a_global_msg_success : R.string.a_global_msg_fail, Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fax_charge, container, false);
		stateView = (TextView) view.findViewById(R.id.fax_charge_state);
		balanceView = (TextView) view.findViewById(R.id.tv_fax_balance);
		// The balance comes from the intent's fax_balance extra, 0 when absent, and nothing here
		// updates it after a purchase.
		balanceView.setText(getString(R.string.a_fax_msg_balance, activity.getIntent().getIntExtra("fax_balance", 0)));
		int[] buttons = {R.id.fax_pay_1, R.id.fax_pay_2, R.id.fax_pay_10};
		for (int i = 0; i < buttons.length; i++) {
			// Button i buys FaxIabChargeFragment.SKUS[i], so that array must list the packs in the
			// buttons' order and hold at least three entries, or this line throws
			// ArrayIndexOutOfBoundsException.
			final String sku = FaxIabChargeFragment.SKUS[i];
			view.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					billing.requestPurchase(sku, null, FaxFragment.account(activity));
				}
			});
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The answer to checkBillingSupported arrives through this listener as onBillingSupported.
		billing.setPurchaseListener(listener);
		billing.checkBillingSupported(null);
	}

	@Override
	public void onStop() {
		billing.clearPurchaseListener();
		super.onStop();
	}
}
