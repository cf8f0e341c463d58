package com.pelrofen.inappbilling.error;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.pelrofen.inappbilling.PurchaseVerifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the store's in-app billing service (v3): setup, the bought items and their
 * consumption. Orders whose signature does not match the app's public key are left out.
 */
public class BillingClient {
    final Context context;
    final String publicKey;
    boolean debug;
    String tag = "BillingClient";
    IInAppBillingService service;
    ServiceConnection connection;

    public BillingClient(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debug = enable;
        this.tag = tag;
    }

    void log(String msg) {
        if (debug)
            Log.d(tag, msg);
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                ErrorInfo result = new ErrorInfo(3, "Billing service unavailable on device.");
                try {
                    int code = service == null ? 3 : service.isBillingSupported(3, context.getPackageName(), "inapp");
                    result = code == 0 ? new ErrorInfo(0, "Setup successful.") : new ErrorInfo(code, "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new ErrorInfo(6, "RemoteException while setting up in-app billing.");
                }
                log("setup: " + result.getMessage());
                listener.onSetupFinished(result);
            }

            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new ErrorInfo(3, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        if (connection != null)
            context.unbindService(connection);
        connection = null;
        service = null;
    }

    /** This client starts no buy page, so there is never a buy-page result of its own to take. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The bought items; SKU details (prices) are not asked for, whatever querySkuDetails says. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws ResultException {
        IInAppBillingService s = connected();
        Inventory inventory = new Inventory();
        String token = null;
        try {
            do {
                Bundle owned = s.getPurchases(3, context.getPackageName(), "inapp", token);
                int code = owned.getInt("RESPONSE_CODE");
                if (code != 0)
                    throw new ResultException(code, "Error refreshing inventory (querying owned items).");
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; data != null && i < data.size(); i++) {
                    if (PurchaseVerifier.verifySignature(PurchaseVerifier.generatePublicKey(publicKey), data.get(i), signatures.get(i))) {
                        Purchase p = new Purchase(data.get(i), signatures.get(i));
                        inventory.purchases.put(p.getSku(), p);
                    } else {
                        log("signature does not match: " + data.get(i));
                    }
                }
                token = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (token != null);
        } catch (RemoteException e) {
            throw new ResultException(new ErrorInfo(6, "Remote exception while refreshing inventory."), e);
        } catch (org.json.JSONException e) {
            throw new ResultException(new ErrorInfo(6, "Error parsing JSON response while refreshing inventory."), e);
        }
        return inventory;
    }

    public void consume(Purchase purchase) throws ResultException {
        IInAppBillingService s = connected();
        try {
            int code = s.consumePurchase(3, context.getPackageName(), purchase.getToken());
            if (code != 0)
                throw new ResultException(code, "Error consuming sku " + purchase.getSku());
            log("consumed " + purchase.getSku());
        } catch (RemoteException e) {
            throw new ResultException(new ErrorInfo(6, "Remote exception while consuming."), e);
        }
    }

    IInAppBillingService connected() throws ResultException {
        if (service == null)
            throw new ResultException(3, "Billing service unavailable on device.");
        return service;
    }
}
