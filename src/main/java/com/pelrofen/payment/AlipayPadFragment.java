/*
 * Right-pane Alipay purchase view for tablets, showing a product name, a price and a buy button
 * handled by PayClickListener. Each time it resumes it starts an AlipayOrderTask with the host's
 * language and passes itself to the task.
 */
package com.pelrofen.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelrofen.alipay.PayOrder;

public class AlipayPadFragment extends Fragment {

    // UI
    private Button           buyButton;
    TextView                 nameView;
    TextView                 priceView;

    // variables
    PayMainActivity            payActivity = null;
    PayOrder  payHelper;
    float                    amount;
    String                   productCode;


    @Override
    public void onAttach(Activity activity) {
        // Only a PayMainActivity host is kept. onResume reads payActivity.language, so this
        // fragment depends on being attached to PayMainActivity.
        if (activity instanceof PayMainActivity) {
            payActivity = (PayMainActivity) activity;
        }
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        new AlipayOrderTask(this).execute(payActivity.language);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_alipay, null);
        nameView = (TextView)v.findViewById(R.id.name);
        priceView = (TextView)v.findViewById(R.id.price);
        buyButton = (Button) v.findViewById(R.id.alipay_buy);
        buyButton.setOnClickListener(new PayClickListener(this));
        return v;
    }

    @Override
    public void onDetach() {
        // Drops the activity reference so the detached fragment no longer holds the old host.
        payActivity = null;
        super.onDetach();
    }
}
