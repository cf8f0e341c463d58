/*
 * Talks to the store's in-app billing service, API version 3, through a bound
 * IInAppBillingService. startSetup must run first: it binds, stores the binder in service, checks
 * that in-app billing is supported and tells the listener. launchPurchaseFlow, queryInventory and
 * consume fail with code 3 before the binder arrives or after dispose. launchPurchaseFlow
 * remembers the request code and listener, which handleActivityResult later matches and clears.
 * queryInventory pages through the owned items, and consume spends one by its token.
 */
package com.pelrofen.inappbilling.error;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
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
    /**
     * Off by default; log writes to Logcat under tag only while it is on.
     */
    boolean debug;
    String tag = "BillingClient";
    IInAppBillingService service;
    ServiceConnection connection;
    /**
     * purchaseRequestCode and purchaseListener hold the one purchase in flight.
     * handleActivityResult clears the listener, so each result is handled once.
     */
    int purchaseRequestCode;
    BillingListener purchaseListener;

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
                    // A null binder counts as code 3 (Billing Unavailable). Otherwise the store
                    // answers for item type inapp; for example, 0 gives "Setup successful."
                    int code = service == null ? 3 : service.isBillingSupported(3, context.getPackageName(), "inapp");
                    result = code == 0 ? new ErrorInfo(0, "Setup successful.") : new ErrorInfo(code, "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new ErrorInfo(6, "RemoteException while setting up in-app billing.");
                }
                log("setup: " + result.getMessage());
                listener.onSetupFinished(result);
            }

            public void onServiceDisconnected(ComponentName name) {
                // Losing the connection leaves connection set, so dispose still unbinds, while
                // connected() now fails with code 3.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When the bind cannot start, no connection callback follows, so the listener is told here
        // with code 3.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new ErrorInfo(3, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        // Unbinds only what startSetup bound; a second call does nothing because connection is
        // then null.
        if (connection != null)
            context.unbindService(connection);
        connection = null;
        service = null;
    }

    /**
     * Takes the store's buy-page result of launchPurchaseFlow's request code: the listener hears
     * the order, or why there is none. Orders whose signature does not match are refused.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other request codes, or a second result for the same purchase, are left to
        // the caller by returning false.
        if (requestCode != purchaseRequestCode || purchaseListener == null)
            return false;
        BillingListener listener = purchaseListener;
        purchaseListener = null;
        // Missing data counts as code 6 (Error), while a missing RESPONSE_CODE extra reads as 0.
        int code = data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 0);
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode != Activity.RESULT_OK || code != 0 || json == null) {
            // A cancelled page gives 1. Otherwise the store's code is used, or 6 when the store
            // said 0 but the result or the JSON was missing. For example, RESULT_OK with code 0
            // and no JSON gives 6.
            listener.onPurchaseFinished(new ErrorInfo(resultCode == Activity.RESULT_CANCELED ? 1 : code == 0 ? 6 : code, "Purchase failed."), null);
            return true;
        }
        try {
            // The public key is rebuilt from publicKey on each call. A mismatch reports code 5 and
            // no order.
            if (!PurchaseVerifier.verifySignature(PurchaseVerifier.generatePublicKey(publicKey), json, signature)) {
                listener.onPurchaseFinished(new ErrorInfo(5, "Signature verification failed for sku " + json), null);
                return true;
            }
            listener.onPurchaseFinished(new ErrorInfo(0, "Success"), new Purchase(json, signature));
        } catch (org.json.JSONException e) {
            // JSON that the Purchase constructor cannot parse gives code 6.
            listener.onPurchaseFinished(new ErrorInfo(6, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Opens the store's buy page of a sku (itemType "inapp" or "subs"); the result comes back to
     * the activity under requestCode, for handleActivityResult. A store that offers no buy page
     * is told to the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode, BillingListener listener, String payload) {
        try {
            Bundle buy = connected().getBuyIntent(3, context.getPackageName(), sku, itemType, payload);
            int code = buy.getInt("RESPONSE_CODE");
            PendingIntent page = buy.getParcelable("BUY_INTENT");
            // A code of 0 with no page still fails and is reported as 6.
            if (code != 0 || page == null) {
                log("no buy page for " + sku + ": " + code);
                listener.onPurchaseFinished(new ErrorInfo(code == 0 ? 6 : code, "Unable to buy item"), null);
                return;
            }
            // Stored only once the page is about to open, so a failed lookup leaves any earlier
            // pending purchase as it was.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(page.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (ResultException e) {
            listener.onPurchaseFinished(e.error, null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new ErrorInfo(6, "Remote exception while starting purchase flow"), null);
        } catch (IntentSender.SendIntentException e) {
            // The page never opened, so the pending listener is dropped and no later result will
            // match.
            purchaseListener = null;
            listener.onPurchaseFinished(new ErrorInfo(6, "Failed to send intent."), null);
        }
    }

    /** The bought items; SKU details (prices) are not asked for, whatever querySkuDetails says. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws ResultException {
        IInAppBillingService s = connected();
        Inventory inventory = new Inventory();
        String token = null;
        try {
            do {
                // The store returns owned items in pages; each reply's continuation token asks for
                // the next page until none is given.
                Bundle owned = s.getPurchases(3, context.getPackageName(), "inapp", token);
                int code = owned.getInt("RESPONSE_CODE");
                if (code != 0)
                    throw new ResultException(code, "Error refreshing inventory (querying owned items).");
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are read in step by index. A reply without a data
                // list adds nothing for that page.
                for (int i = 0; data != null && i < data.size(); i++) {
                    if (PurchaseVerifier.verifySignature(PurchaseVerifier.generatePublicKey(publicKey), data.get(i), signatures.get(i))) {
                        Purchase p = new Purchase(data.get(i), signatures.get(i));
                        // Keyed by SKU, so a later order for the same SKU replaces an earlier one.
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
            // The token comes from the order's token or purchaseToken field. A nonzero code
            // becomes a ResultException naming the SKU.
            int code = s.consumePurchase(3, context.getPackageName(), purchase.getToken());
            if (code != 0)
                throw new ResultException(code, "Error consuming sku " + purchase.getSku());
            log("consumed " + purchase.getSku());
        } catch (RemoteException e) {
            throw new ResultException(new ErrorInfo(6, "Remote exception while consuming."), e);
        }
    }

    IInAppBillingService connected() throws ResultException {
        // Guard shared by launchPurchaseFlow, queryInventory and consume: it fails with code 3
        // before setup has connected or after dispose.
        if (service == null)
            throw new ResultException(3, "Billing service unavailable on device.");
        return service;
    }
}
