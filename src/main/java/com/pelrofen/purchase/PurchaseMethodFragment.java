/*
 * Shows the payment methods as a single-choice list whose rows depend on the device and the
 * locale, and forwards row clicks to the hosting activity. onAttach saves the activity, and
 * onCreate builds the parallel title and icon lists. onActivityCreated binds the lists through
 * PurchaseMethodAdapter and installs the activity as the click listener.
 */
package com.pelrofen.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 显示不同的购买方式，Google Play、支付宝、paypal、stripe等
 */
public class PurchaseMethodFragment extends Fragment {

	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<Integer> iconIds = new ArrayList<Integer>();
	
	private ListAdapter adapter;
	private ListView methodList;
	private boolean marketOnly;
	private boolean marketAvailable = true;
	private View rootView;
	private AdapterView.OnItemClickListener itemClickListener = null;
	private Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		marketAvailable = PurchaseUtils.isGooglePlayInstalled(getActivity());
		// A true is_market_payment_only resource reduces the list to Google Play alone, even when
		// Google Play is not installed.
		marketOnly = getResources().getBoolean(R.bool.is_market_payment_only);
		if (!marketOnly) {
			if (marketAvailable) {
				titles.add(getString(R.string.payment_method_market));
				iconIds.add(R.drawable.ic_logo_google_play);
			}
			// Uses the activity saved in onAttach, which runs before onCreate. PayPal is left out
			// only for the tag zh-cn, and Alipay is added for any tag starting with zh. So zh-cn
			// gets Stripe and Alipay, zh-tw gets PayPal, Stripe and Alipay, and both also get
			// Google Play first when it is installed.
			if (!PurchaseUtils.getLanguageTag(activity).equals("zh-cn")) {
				titles.add(getString(R.string.payment_method_paypal));
				iconIds.add(R.drawable.ic_logo_paypal);
			}
			titles.add(getString(R.string.payment_method_stripe));
			iconIds.add(R.drawable.ic_logo_stripe);
			if (PurchaseUtils.getLanguageTag(activity).startsWith("zh")) {
				titles.add(getString(R.string.payment_method_alipay_item));
				iconIds.add(R.drawable.pur_alipay_logo);
			}
		} else {
			titles.add(getString(R.string.payment_method_market));
			iconIds.add(R.drawable.ic_logo_google_play);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vip_purchase_method, null);
		return rootView;
	}
  
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		methodList = (ListView) rootView.findViewById(R.id.method_list);
		adapter = new PurchaseMethodAdapter(this, titles, iconIds);
		methodList.setAdapter(adapter);
		methodList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Without Google Play the first row is checked, and that row is PayPal or Stripe depending
		// on the language tag.
		if (!marketOnly && !marketAvailable) {
			methodList.setItemChecked(0, true);
		}
		
		try {
			// A host that does not implement the interface makes this cast throw
			// ClassCastException, which is caught and leaves the list without a click listener.
			itemClickListener = (AdapterView.OnItemClickListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
			itemClickListener = null;
		}
		
		if (itemClickListener != null) {
			methodList.setOnItemClickListener(itemClickListener);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
}
