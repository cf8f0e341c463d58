/*
 * Loads the store's order confirmation page for this device in a WebView. onCreateView builds the
 * start URL, shows a progress dialog, and wires up an SslWebViewClient, a ProgressChromeClient and
 * a PayJsBridge, each given this fragment. handleBackKey compares currentUrl against success
 * prefixes, which lets the host turn the back key into a one-time success signal.
 */
package com.pelrofen.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.purchase2.PurchaseApi;

import java.util.Locale;

public class PayOnMobileFragment extends Fragment {
    // UI object
    private WebView webView;
    ProgressDialog2 progressDialog = null;
    private View rootView;
    private PayOnMobileFragment$MyDialogFragment dialogFragment;
    // variables
    static String deviceId = null;
    Activity activity;
    private String language;
    private String startUrl = null;

    private final int successResultCode = 4;
    boolean isLoaded = false;
    String pendingUrl = null;
    String logTag = "PayOnMobileFragment";
    String currentUrl = "";
    /**
     * Prefixes of pages treated as a completed purchase. A current URL with extra query text still
     * matches because the test is startsWith.
     */
    private final String[] successUrls = {"http://api.payments.example/payment_mobile/checkout_success.php",
    "http://api.payments.example/payment_mobile/callback/gen_activation_code.php"};
    /**
     * Cleared on the first match, so handleBackKey reports success only once per fragment
     * instance.
     */
    private boolean backEnabled = true;
    private static String country;

    Handler handler = new PayOnMobileHandler(this);
    
    /**
     * Returns true only for the back key while currentUrl starts with a success prefix, and only
     * the first time. Example: with currentUrl on the checkout success page plus a query string,
     * the first call returns true and later calls return false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(currentUrl != null){
                PaymentUtils.logInfo("onKeyDown", "url:" + currentUrl);
                for(int i=0;i<successUrls.length;i++){
                    if(currentUrl.startsWith(successUrls[i]) && backEnabled){
                        backEnabled = false;
                        PaymentUtils.logInfo("onKeyDown", "compare string success");
                        return true;
                    }
                }
            }
            PaymentUtils.logInfo("onKeyDown", "compare string failure");
        }
        return false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment, null);
        deviceId = PaymentUtils.getDeviceId();
        // country is static and shared across instances. Its value comes from
        // PaymentUtils.getUserId and is sent as the _cn parameter.
        country = PaymentUtils.getUserId();
        language = getLanguageTag();

        // Example: for language zh-tw the URL continues with &langid=zh-tw, followed by whatever
        // PaymentUtils.getNetParam appends.
        startUrl = PurchaseApi.getStoreConfirmUrl()
                + "/order/confirm?pid=" + PaymentUtils.productId
                + "&uid=" + deviceId + "&_cn=" + country;
        startUrl += "&langid=" + language + PaymentUtils.getNetParam(getActivity());
        PaymentUtils.logInfo(logTag, "mLanguage = " + language);
        PaymentUtils.logInfo(logTag, "startUrl = " + startUrl);
        PaymentUtils.logInfo(logTag, "mDeviceId " + deviceId);

        progressDialog = new ProgressDialog2(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(R.string.a_global_msg_loading));
        progressDialog.show();
        webView = (WebView) rootView.findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // 显示缩放比例
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new SslWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        // Page JavaScript reaches PayJsBridge under the name payment, which relies on JavaScript
        // being enabled above.
        webView.addJavascriptInterface(new PayJsBridge(this), "payment");
        webView.loadUrl(startUrl);
        return rootView;
    }
    
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }
    
    /**
     * Maps the UI locale to the store's langid values. Chinese with country CN gives zh-cn,
     * Chinese with any other country (or none) gives zh-tw, and unlisted languages fall back to
     * en-us, so es-ES gives en-us.
     */
    private String getLanguageTag() {
        Locale locale = getResources().getConfiguration().locale;
        String lang = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();
        if ("zh".equals(lang)) {
            return "cn".equals(country) ? "zh-cn" : "zh-tw";
        } else if ("de".equals(lang)) {
            return "de-de";
        } else if ("fr".equals(lang)) {
            return "fr-fr";
        } else if ("ja".equals(lang)) {
            return "ja-jp";
        } else if ("ko".equals(lang)) {
            return "ko-kr";
        } else if ("ru".equals(lang)) {
            return "ru-ru";
        } else {
            return "en-us";
        }
    }

    /**
     * Makes this fragment the dialog's target and reuses logTag as the fragment tag. Failures
     * while showing are printed, not thrown.
     */
    final void showDialog(int id){
        try {
            dialogFragment = PayOnMobileFragment$MyDialogFragment.newInstance(id);
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), logTag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    // 遇到证书错误时的处理
    void showSslErrorDialog(final Activity activity, final SslErrorHandler handler) {
        // The dialog is not cancelable, so the user must pick OK or Cancel, and both listeners get
        // the SslErrorHandler. If there is no live activity to show it on, the load is cancelled
        // at once so the error is never left unanswered.
        if (activity != null && !activity.isFinishing())
        {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.verify_failure);
            builder.setMessage(R.string.a_msg_ssl_err);
            builder.setPositiveButton(R.string.ok, new SslProceedListener(this, handler));
            builder.setNegativeButton(R.string.cancel, new SslCancelListener(this, handler, activity));
            builder.setCancelable(false);
            builder.create().show();
        }
        else
        {
            handler.cancel();
        }
    }
}
