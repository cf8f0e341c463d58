package com.pelrofen.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelrofen.purchase2.PurchaseApi;

/**
 * The web store's page for buying on a computer, for this device and product.
 */
public class PayOnPCWebFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment, null);
        WebView webView = (WebView) rootView.findViewById(R.id.web);
        webView.loadUrl(PurchaseApi.getStoreConfirmUrl() + "/order/pc?pid=" + PaymentUtils.productId
                + "&uid=" + PaymentUtils.getDeviceId() + "&langid=" + PaymentUtils.getLocaleTag(getActivity()));
        return rootView;
    }
}
