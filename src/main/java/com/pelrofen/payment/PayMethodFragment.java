/*
 * Left-pane list of payment methods, with the device ID shown above it. onCreate builds parallel
 * title and icon lists, and onActivityCreated binds them through PayMethodAdapter. Row clicks are
 * handed to the host activity if it implements AdapterView.OnItemClickListener. PayMainActivity
 * routes those clicks by comparing row ids with these same drawable IDs.
 */
package com.pelrofen.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class PayMethodFragment extends Fragment{
    // UI
    private ListAdapter adapter;
    private View rootView;
    private ListView listView;
    //variables
    private AdapterView.OnItemClickListener itemClickListener = null;
    private Activity activity;
    private boolean marketEnabled = true;
    /**
     * titles and iconIds stay index-aligned; each step in onCreate adds one entry to both.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Integer> iconIds = new ArrayList<Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.action_main, null);
        TextView deviceView = (TextView)rootView.findViewById(R.id.device);
        deviceView.setText(PaymentUtils.getDeviceId());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView)rootView.findViewById(android.R.id.list);
        adapter = new PayMethodAdapter(this, titles, iconIds);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With no market row, the first row is the mobile method. That is what PayMainActivity's
        // tablet layout shows first, so the row is checked to match.
        if (!marketEnabled)
            listView.setItemChecked(0, true);
        try {
            // A host that is not a listener throws ClassCastException here. It is caught, and the
            // list is left without a click handler.
            itemClickListener = (AdapterView.OnItemClickListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
            itemClickListener = null;
        }
        if(itemClickListener != null)
            listView.setOnItemClickListener(itemClickListener);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is already set here because onAttach runs before onCreate.
        marketEnabled = PaymentUtils.isMarketAvailable(activity);
        if (marketEnabled) {
            titles.add(getString(R.string.payment_method_market));
            iconIds.add(Integer.valueOf(R.drawable.android_market_logo));
        }
        titles.add(getString(R.string.payment_method_mobile));
        iconIds.add(Integer.valueOf(R.drawable.ic_mobile));
        titles.add(getString(R.string.payment_method_pc));
        iconIds.add(Integer.valueOf(R.drawable.ic_computer));
        // Example: a zh locale without the market yields four rows (mobile, PC, Alipay, already
        // purchased). An en locale with the market yields market, mobile, PC and already
        // purchased.
        if(PaymentUtils.getLocaleTag(activity).startsWith("zh")){
        	titles.add(getString(R.string.buy_licence_alipay));
        	iconIds.add(Integer.valueOf(R.drawable.ic_alipay));
        }
        titles.add(getString(R.string.payment_method_have_purchase));
        iconIds.add(Integer.valueOf(R.drawable.ic_activated));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
