package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.billing.BillingUtil;
import com.pelrofen.camscanner.R;
import com.pelrofen.inappbilling.error.BillingClient;
import com.pelrofen.inappbilling.error.Purchase;

/**
 * Buys fax pages (1, 2 or 10) through the store's in-app billing: once the store is reached, the
 * purchases it still holds are consumed and the balance is asked for; a bought pack goes to the
 * purchase server (FaxChargeTask) before it counts.
 */
public class FaxIabChargeFragment extends Fragment {
	static final String[] SKUS = {"com.pelrofen.camscanner.faxonepage", "com.pelrofen.camscanner.faxtwopage",
			"com.pelrofen.camscanner.faxtenpage"};
	static final int REQUEST_PURCHASE = 10002;

	Activity activity;
	int faxBalance;
	BillingClient billingHelper;
	boolean setupDone;
	/** A bought pack is on its way to the purchase server. */
	boolean busy;
	/** The store is being reached. */
	boolean loading = true;
	String sku = SKUS[0];
	TextView balanceView;
	View progress;

	/** 1 the store did not answer in time, 2 the store's part is done, 3 the balance came. */
	final Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 3) {
				balanceView.setText(getString(R.string.a_fax_msg_balance, faxBalance));
				return true;
			}
			loading = false;
			progress.setVisibility(View.GONE);
			if (msg.what == 1) {
				Toast.makeText(activity, R.string.a_msg_billing_unavailable, Toast.LENGTH_LONG).show();
			}
			return true;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		faxBalance = getArguments() == null ? 0 : getArguments().getInt("fax_balance", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fax_charge_iab, container, false);
		balanceView = (TextView) view.findViewById(R.id.tv_fax_balance);
		balanceView.setText(getString(R.string.a_fax_msg_balance, faxBalance));
		progress = view.findViewById(R.id.fax_charge_progress);
		for (int id : new int[] {R.id.fax_pay_1, R.id.fax_pay_2, R.id.fax_pay_10}) {
			view.findViewById(id).setOnClickListener(new FaxPayClickListener(this));
		}
		view.findViewById(R.id.btn_fax_charge).setOnClickListener(new FaxChargeClickListener(this));
		billingHelper = new BillingClient(activity, BillingUtil.getPublicKey());
		handler.sendEmptyMessageDelayed(1, 20000);
		billingHelper.startSetup(new FaxSetupListener(this));
		return view;
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(1);
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
		super.onDestroy();
	}

	/** A pack's button: the pack to buy. */
	void onPayClick(View v) {
		sku = SKUS[v.getId() == R.id.fax_pay_1 ? 0 : v.getId() == R.id.fax_pay_2 ? 1 : 2];
	}

	void startPurchase() {
		if (!setupDone || billingHelper == null) {
			Toast.makeText(activity, R.string.a_msg_billing_unavailable, Toast.LENGTH_LONG).show();
			return;
		}
		billingHelper.launchPurchaseFlow(activity, sku, "inapp", REQUEST_PURCHASE, new FaxPurchaseListener(this),
				FaxFragment.account(activity));
	}

	void handlePurchase(Purchase purchase) {
		busy = true;
		new FaxChargeTask(this, purchase).start();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (billingHelper != null) {
			billingHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
