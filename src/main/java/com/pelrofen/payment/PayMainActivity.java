/*
 * Entry screen for buying or activating the product, with a method list on the left and, on
 * tablets, a detail pane on the right. The layout type is detected from whether rightLayout
 * exists. Phones open each method in its own activity for a result, while tablets swap the right
 * pane and track it in currentFragment. Clicks from PayMethodFragment's list arrive in onItemClick
 * and go to one of the goTo methods. Results from child activities are handled in
 * onActivityResult, which can finish this screen or show a dialog built in onCreateDialog.
 */
package com.pelrofen.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.pelrofen.actionbar.ActionBarActivity;
import com.pelrofen.alipay.PayResultHandler;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.ProgressDialog2;

public class PayMainActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
    static String logTag = "PayMainActivity";
    /**
     * Filled in onCreate. The mobile, PC and Alipay paths show dialog 6 and stop when
     * PaymentUtils.isValidString rejects it.
     */
    static String deviceId = null;
    // variables
    private FragmentManager fragmentManager;
    private boolean marketEnabled = true;
    private PayMethodFragment methodFragment = null;
    private ActivateFragment activateFragment = null;
    private PayOnMobileFragment mobileFragment = null;
    private PayOnPCWebFragment pcFragment = null;
    private AlipayPadFragment alipayFragment;
    private BlankFragment blankFragment = null;
    private boolean isPhone = true;
    String language;
    /**
     * Fragment currently in rightLayout on tablets. It stays null on phones, so every instanceof
     * check against it is false there.
     */
    private Fragment currentFragment;
    /**
     * payCallback must be declared before alipay because the result handler is constructed with
     * it, and field initializers run top to bottom.
     */
    public AlipayInterface payCallback = new AlipayInterface(this);
    public PayResultHandler alipay = new PayResultHandler(payCallback);
    String orderSubject;

    Handler handler = new PayHandler(this);
    /**
     * Started on a new thread when the back key leaves a mobile purchase page whose URL matched a
     * success prefix. That happens either from onKeyDown on tablets or from result code 4 on
     * phones.
     */
    private Runnable backRunnable = new VerifyRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentUtils.lockOrientation(this);
        setContentView(R.layout.buy_main);
        fragmentManager = this.getSupportFragmentManager();
        // Must be set before setupPadLayout, which uses it to choose the first right-pane
        // fragment.
        marketEnabled = PaymentUtils.isMarketAvailable(getApplicationContext());
        // A null rightLayout is taken to mean the single-pane phone layout.
        if (this.findViewById(R.id.rightLayout) == null) {
            isPhone = true;
            setupPhoneLayout();
        } else {
            isPhone = false;
            setupPadLayout();
        }
        deviceId = PaymentUtils.getDeviceId();
        language = PaymentUtils.getLocaleTag(this);

        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        PaymentUtils.logInfo(logTag, "device is" + (isPhone ? "phone" : "pad") + ",   deviceId:" + deviceId + ",   language:"
                + language + ",      market enable:" + marketEnabled);
    }

    private void setupPhoneLayout() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        methodFragment = new PayMethodFragment();
        transaction.add(R.id.leftLayout, methodFragment);
        transaction.commit();
    }
    
    /**
     * Creates the mobile and blank fragments up front so later swaps can reuse them without null
     * checks. With the market available the right pane starts blank. Otherwise it starts on the
     * mobile purchase page, which matches PayMethodFragment checking its first row, then the
     * mobile entry.
     */
    private void setupPadLayout(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        methodFragment = new PayMethodFragment();
        mobileFragment = new PayOnMobileFragment();
        blankFragment = new BlankFragment();
        transaction.add(R.id.leftLayout, methodFragment);
        if (marketEnabled) {
            transaction.add(R.id.rightLayout, blankFragment);
            currentFragment = blankFragment;
        } else {
            transaction.add(R.id.rightLayout, mobileFragment);
            currentFragment = mobileFragment;
        }
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    }
        
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is matched against the same drawable IDs that PayMethodFragment puts in
        // iconIds, so routing does not depend on row position. Positions shift when the market or
        // Alipay rows are left out.
        if (id == R.drawable.android_market_logo) {
            goToGooglePlay();
        } else if (id == R.drawable.ic_mobile) {
            goToMobilePurchase();
        } else if (id == R.drawable.ic_computer) {
            goToPcPurchase();
        } else if (id == R.drawable.ic_alipay) {
            goToAlipayPurchase();
        } else if (id == R.drawable.ic_activated) {
            goToActivate();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg;
        switch (id) {
        case 5:
            ProgressDialog2 pd = new ProgressDialog2(this);
            dlg = pd;
            pd.setMessage(getString(R.string.activating));
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(false);
            break;
        case 7:
            ProgressDialog2 pd1 = new ProgressDialog2(this);
            dlg = pd1;
            pd1.setMessage(getString(R.string.label_query_proce));
            pd1.setCancelable(false);
            break;
        case 9:
            dlg = new AlertDialogBuilder(this)
            .setTitle(R.string.title_alipay_success)
            .setMessage(getString(R.string.msg_alipay_success, orderSubject))
            .setPositiveButton(R.string.btn_return_app, new CloseClickListener(this))
            .setNegativeButton(R.string.btn_save_code, new ShareClickListener(this))
            .setCancelable(false)
            .create();
            break;
        case 8:
            dlg = new AlertDialogBuilder(this)
            .setTitle(R.string.title_alipay_fail)
            .setMessage(getString(R.string.msg_alipay_fail))
            .setPositiveButton(R.string.contact_with_server, new QueryRetryClickListener(this))
            .setNegativeButton(R.string.cancel, null)
            .create();
            break;
        case 6:
            dlg = new AlertDialogBuilder(this)
            .setTitle(R.string.title_warning)
            .setMessage(getString(R.string.msg_deviceid_invalid))
            .setNegativeButton(R.string.ok, null)
            .create();
            break;
        case 1:
            dlg = new AlertDialogBuilder(this)
            .setTitle(R.string.verify_success)
            .setMessage(R.string.verify_success_msg)
            .setPositiveButton(R.string.ok, new FinishActivityClickListener(this))
            .create();
            break;
        case 3:
            dlg = new AlertDialogBuilder(this)
            .setTitle(R.string.verify_failure)
            .setMessage(R.string.verify_failure_message)
            .setPositiveButton(R.string.try_later, new NoOpClickListener(this))
            .setNegativeButton(R.string.contact_with_server, new QueryClickListener(this))
            .create();
            break;
        default:
            dlg = super.onCreateDialog(id);
            break;
        }
        return dlg;
    }

    /**
     * Unlike the purchase paths, activation is not gated on a valid device ID. On phones
     * ActivateActivity is started with request code 1002, and RESULT_OK from it finishes this
     * screen.
     */
    final void goToActivate() {
        PaymentUtils.logInfo(logTag, "go2Activate()");
        if (isPhone) {
            Intent intent = new Intent(PayMainActivity.this, ActivateActivity.class);
            try {
                this.startActivityForResult(intent, 1002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!(currentFragment instanceof ActivateFragment)) {
                if (activateFragment == null)
                    activateFragment = new ActivateFragment();
                // The swap is skipped when the pane already shows this kind of fragment, so
                // repeated clicks do not re-add it. The activate fragment is created once and
                // reused.
                fragmentManager.beginTransaction().remove(currentFragment).add(R.id.rightLayout, activateFragment).commit();
                currentFragment = activateFragment;
            }
        }
    }

    private void goToPcPurchase() {
        PaymentUtils.logInfo(logTag, "go2PurchaseByPc()");
        if (!PaymentUtils.isValidString(deviceId)) {
            showDialog(6);
            return;
        }
        if (isPhone) {
            Intent intent = new Intent(PayMainActivity.this, PayOnPCActivity.class);
            try {
                this.startActivityForResult(intent, 1001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!(currentFragment instanceof PayOnPCWebFragment)) {
                if (pcFragment == null)
                    pcFragment = new PayOnPCWebFragment();
                fragmentManager.beginTransaction().remove(currentFragment).add(R.id.rightLayout, pcFragment).commit();
                currentFragment = pcFragment;
            }
        }
    }
    
    private void goToMobilePurchase(){
        PaymentUtils.logInfo(logTag, "go2PurchaseByPhone()");
        if (!PaymentUtils.isValidString(deviceId)) {
            showDialog(6);
            return;
        }
        
        if (isPhone) {
            Intent intent = new Intent(PayMainActivity.this, PayOnMobileActivity.class);
            try {
                this.startActivityForResult(intent, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!(currentFragment instanceof PayOnMobileFragment)) {
                // mobileFragment needs no null check because setupPadLayout created it on this
                // tablet path.
                fragmentManager.beginTransaction().remove(currentFragment).add(R.id.rightLayout, mobileFragment).commit();
                currentFragment = mobileFragment;
            }
        }
    }
    
    private void goToAlipayPurchase(){
        PaymentUtils.logInfo(logTag, "go2PurchaseByAlipay()");
        if (!PaymentUtils.isValidString(deviceId)) {
            showDialog(6);
            return;
        }
        // On phones nothing happens when checkAvailable reports Alipay unavailable; otherwise
        // AlipayOrderTask2 runs with the shared handler and callback.
        boolean alipayEnabled = alipay.checkAvailable(this);
        if (isPhone) {
            if (alipayEnabled) {
                AlipayOrderTask2 task = new AlipayOrderTask2(this, alipay, payCallback);
                task.execute();
            }
        } else {
            if (!(currentFragment instanceof AlipayPadFragment)) {
                if (alipayFragment == null)
                    alipayFragment = new AlipayPadFragment();
                fragmentManager.beginTransaction().remove(currentFragment).add(R.id.rightLayout, alipayFragment).commit();
                currentFragment = alipayFragment;
            }
        }
    }


    private void goToGooglePlay() {
        PaymentUtils.logInfo(logTag, "go2GooglePlay()");
        if (!isPhone) {
            // On tablets the right pane is reset to blank before leaving for the store.
            if (!(currentFragment instanceof BlankFragment)) {
                fragmentManager.beginTransaction().remove(currentFragment).add(R.id.rightLayout, blankFragment).commit();
                currentFragment = blankFragment;
            }  
        }
        // Because the intent is restricted to the Play Store package, a device without it throws.
        // That exception is caught and printed, and no other app is opened.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PaymentUtils.marketUrl));
        intent.setPackage("com.android.vending");
        try{
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On tablets the back key is consumed only the first time it leaves a success page in the
        // mobile fragment, which also starts backRunnable. On phones currentFragment is null, so
        // the key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PaymentUtils.logInfo(logTag, "press the back key");
            if (currentFragment instanceof PayOnMobileFragment) {
                boolean result = mobileFragment.handleBackKey(keyCode, event);
                if (result) {
                    new Thread(backRunnable).start();
                    return result;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the ones used in the goTo methods. For 1002 (activation) and 1001
        // (PC), RESULT_OK finishes this screen. For 1000 (mobile), RESULT_OK shows dialog 1,
        // result 3 shows dialog 3, and result 4 starts backRunnable; PayOnMobileActivity sets 4
        // when back leaves a success page. Other results, including RESULT_CANCELED, only reach
        // the superclass.
        PaymentUtils.logInfo(logTag, "onActivityResult result code = " + resultCode + " request code = " + requestCode);
        // 成功激活
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            this.finish();
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            this.finish();
        }else if(requestCode == 1000){
            if (resultCode == Activity.RESULT_OK) {
                showDialog(1);
            }else if(resultCode == 3){
                showDialog(3);
            }else if (resultCode == 4) {
                new Thread(backRunnable).start();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
