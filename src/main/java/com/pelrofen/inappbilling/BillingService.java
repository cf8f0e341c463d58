/*
 * Android service that talks to the market's billing service over a bound connection.
 * runNextRequest drains the static pendingRequests queue once onServiceConnected supplies the
 * remote interface, and binds again if a request can't run yet. handleCommand2 routes each start
 * intent by action. Notification ids trigger purchase-information or confirmation requests.
 * Purchase-state broadcasts are verified and passed on through ResponseHandler. Response codes are
 * matched by id in pendingRequestsById and handed back to the waiting request.
 */
package com.pelrofen.inappbilling;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.pelrofen.inappbilling.network.VipPropertyUpdater;
import com.market.billing.aidl.MarketBillingService;
import com.market.billing.aidl.MarketBillingServiceStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection {
	
    /**
     * Static, so the queue and the id map are shared between the instance BillingHelper builds and
     * any instance the system starts.
     */
    static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
    static HashMap<Long, BillingRequest> pendingRequestsById = new HashMap<Long, BillingRequest>();

    /**
     * Remote interface, null until onServiceConnected and again after onServiceDisconnected;
     * request classes such as ConfirmNotificationsRequest read it directly.
     */
    static MarketBillingService billingService;
    
    /**
     * Gives a service constructed by BillingHelper a usable Context, since the system never
     * attached one; attachBaseContext throws if a base context is already set, so call this once
     * per instance.
     */
    public void attachContext(Context base) {
    	attachBaseContext(base);
    }
    
	@Override
	public void onCreate() {
		VipPropertyUpdater.logInfo("BillingService", "onCreate()");
		super.onCreate();
		
	}

	@Override
	public void onDestroy() {
		VipPropertyUpdater.logInfo("BillingService", "onDestroy()");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {
		handleCommand2(startIntent, startId);
		// START_STICKY lets the system restart the service after it is killed, and a restart can
		// deliver a null intent, which handleCommand2 ignores.
		return START_STICKY;
	}

	public void handleCommand2(Intent intent, int startId) {
		if (intent == null) {
			VipPropertyUpdater.logWarning("BillingService", "handleCommand() intent==null");
			return;
		}

		String action = intent.getAction();
		VipPropertyUpdater.logInfo("BillingService", "handleCommand() action: " + action);
		// Each branch matches one action string; any other action falls through and is ignored.
		if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
			String[] notifyIds = intent.getStringArrayExtra("notification_id");
			confirmNotifications(startId, notifyIds);
		} else

		if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
			String notifyId = intent.getStringExtra("notification_id");
			// The single id is wrapped in an array so the same request type handles one or many
			// ids.
			String[] notifyIds = new String[] { notifyId };
			getPurchaseInformation(startId, notifyIds);
		} else

		if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			purchaseStateChanged2(startId, signedData, signature);
		} else

		if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			long requestId = intent.getLongExtra("request_id", -1);
			// A missing code defaults to RESULT_ERROR's ordinal, and fromOrdinal also maps
			// out-of-range values to RESULT_ERROR, e.g. 9 becomes RESULT_ERROR.
			int responseCodeIndex = intent.getIntExtra("response_code",
					ResponseCode.RESULT_ERROR.ordinal());
			ResponseCode responseCode = ResponseCode.fromOrdinal(responseCodeIndex);
			handleResponse(requestId, responseCode);
		}
	}

    final boolean bindToMarketService() {
        try {
            VipPropertyUpdater.logInfo("BillingService", "binding to Market billing service");
            // Binding is asynchronous: true only means the connection was started, and queued
            // requests run later in onServiceConnected.
            boolean bindResult = bindService(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                this, // ServiceConnection.
                Context.BIND_AUTO_CREATE);
            
            if (bindResult) {
                return true;
            } else {
                VipPropertyUpdater.logError("BillingService", "Could not bind to service.");
            }
        } catch (SecurityException e) {
            VipPropertyUpdater.logError("BillingService", "Security exception: " + e);
        }
        return false;
    }
    
    public boolean checkBillingSupported(String currency) {
    	return new CheckBillingSupportedRequest(this, currency).runRequest();
    }

    public boolean requestPurchase(String itemId, String itemFilePath, String developerPayload) {
    	return new RequestPurchaseRequest(this, itemId, itemFilePath, developerPayload).runRequest();
    }

    private boolean confirmNotifications(int startId, String[] notifyIds) {
        return new ConfirmNotificationsRequest(this, startId, notifyIds).runRequest();
    }

    private boolean getPurchaseInformation(int startId, String[] notifyIds) {
        return new GetPurchaseInformationRequest(this, startId, notifyIds).runRequest();
    }

    private void purchaseStateChanged2(int startId, String signedData, String signature) {
    	Log.d("BillingService", "purchaseStateChanged()" );
    	ArrayList<Purchase> purchases = PurchaseVerifier.verifyPurchase(signedData, signature, getApplicationContext());
    	// A null list ends handling here, so no listener call, no confirmation and no signature
    	// check happen.
    	if(purchases == null) {
    		Log.d("BillingService", "purchaseStateChanged "
    				+ " parsed purchase item is null");
    		return;
    	}
    	
    	ArrayList<String> notifyList = new ArrayList<String>();

        for (Purchase purchase : purchases) {
            // Only purchases that carry a notification id are confirmed, but every purchase is
            // reported to the listener.
            if (purchase.notificationId != null) {
                notifyList.add(purchase.notificationId);
            }

        	ResponseHandler.notifyPurchaseStateChanged(this, 
        			purchase.purchaseState, 
        			purchase.itemId, 
        			purchase.orderId, 
        			purchase.purchaseTime, 
        			purchase.developerPayload,
        			purchase.purchaseToken);
        }

        // All collected ids go out in one confirmation request tied to this intent's startId.
        if (!notifyList.isEmpty()) {
            String[] notifyIds = notifyList.toArray(new String[notifyList.size()]);
            confirmNotifications(startId, notifyIds);
        }
        
        Log.d("BillingService", "purchaseStateChanged "
        		+ " do checkSignByServer" );
		// With a listener registered, the signed data goes to it; without one, a background
		// SignCheckThread checks it with the server, so exactly one of the two paths runs.
		if(ResponseHandler.hasListener()) {
			Log.d("BillingService", "purchaseStateChanged "
	        		+ " listener is not null" );
			ResponseHandler.notifySignatureChecked(signedData, signature);
		} else {
			Log.d("BillingService", "purchaseStateChanged "
					+ " listener is  null" );
			new SignCheckThread(this, signature, signedData).start();
		}
    }

    private void handleResponse(long requestId, ResponseCode responseCode) {
        // Unknown ids, such as the default -1, find no request; the id is removed either way, so a
        // second response for the same id is dropped.
        BillingRequest request = pendingRequestsById.get(requestId);
        if (request != null) {
            VipPropertyUpdater.logDebug("BillingService", request.getClass().getSimpleName() + ": " + responseCode);
            request.responseCodeReceived(responseCode);
        }
        pendingRequestsById.remove(requestId);
    }
    
    /**
     * Runs queued requests while connected. Stops the service once the queue
     * is empty, otherwise binds to the market service to run the rest.
     */
    private void runNextRequest() {
    	// Tracks the highest startId among the requests that finished; -1 means none ran, so the
    	// service is not stopped.
    	int startId = -1;
        while (true) {
            BillingRequest request = pendingRequests.peek();
            if (request != null) {
                // A false result leaves the request at the head of the queue and breaks out of the
                // loop to bind again.
                if (request.runIfConnected()) {
                    pendingRequests.remove();
                    int requestStartId = request.getStartId();
                    if (startId < requestStartId) {
                        startId = requestStartId;
                    }
                } else {
                    break;
                }
            } else {
            	if(startId >= 0) {
            		VipPropertyUpdater.logInfo("BillingService", "stopping service, startId: " + startId);
            		// stopSelf(startId) stops the service only if no later start request has
            		// arrived; e.g. after requests with startIds 3 and 5 finish, it passes 5.
            		stopSelf(startId);
            	}
                return;
            }
        }
        // Reached only through the break above, when a queued request could not run.
        bindToMarketService();
    }
	
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        VipPropertyUpdater.logDebug("BillingService", "Billing service connected");
        // Stored before the queue is drained, because requests read BillingService.billingService
        // when they execute.
        billingService = MarketBillingServiceStub.asInterface(service);
        runNextRequest();
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        VipPropertyUpdater.logWarning("BillingService", "Billing service disconnected");
        billingService = null;
    }
}
