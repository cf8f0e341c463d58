package com.pelrofen.inappbilling;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.inappbilling.network.Base64;
import com.pelrofen.inappbilling.network.Base64DecoderException;
import com.pelrofen.inappbilling.network.VipPropertyUpdater;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifier {

	public static String publicKey;
	
    /** Generates a nonce (a random number used once). */
    private static final SecureRandom random = new SecureRandom();

    /** The set of pending nonces. */
    private static HashSet<Long> pendingNonces = new HashSet<Long>();

    public static long generateNonce(Context context) {
        long nonce = random.nextLong();
        pendingNonces.add(nonce);
        PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .putBoolean(""+nonce, true)
        .commit();
        return nonce;
    }

    public static void removeNonce(long nonce, Context context) {
        pendingNonces.remove(nonce);
        PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .remove(""+nonce)
        .commit();
    }

    public static boolean containsNonce(long nonce, Context context) {
    	return pendingNonces.contains(nonce) || PreferenceManager.getDefaultSharedPreferences(context).contains(""+nonce);
    }

    /**
     * Verifies that the data was signed with the given signature, and returns
     * the list of verified purchases. The data is in JSON format and contains
     * a nonce (number used once) that we generated, and the orders with their
     * purchase state.
     * @param context Context
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     */
    public static ArrayList<Purchase> verifyPurchase(String signedData,
            String signature, Context context) {
        if (signedData == null) {
            Log.e("Security", "signedData is null");
            return null;
        }
        Log.d("Security", "signature"+signature);
        Log.d("Security", "signedData: " + signedData);

        boolean verified = false;
        if (!TextUtils.isEmpty(signature)) {
        	Log.d("Security", "verifyPurchase  step1");
        	String publicKey = getPublicKey(context);
        	if (TextUtils.isEmpty(publicKey)){
        		Log.e("Security", "public key is empty.");
        		return null;
        	}
        	Log.d("Security", "verifyPurchase  step2");
        	verified = verifySignature(generatePublicKey(publicKey),
                    signedData, signature);
			if (!verified) {
				Log.e("Security", "signature does not match data.");
				return null;
			}
        }

        Log.d("Security", "verifyPurchase  step3");
        
        long nonce;
        JSONArray orders;
        int numOrders;
        try {
            JSONObject jObject = new JSONObject(signedData);

            // The "nonce" field is set to the random number we sent in the request.
            nonce = jObject.optLong("nonce");
            orders = jObject.optJSONArray("orders");
            numOrders = orders != null ? orders.length() : 0;
        } catch (JSONException e) {
            return null;
        }

        // Check that the nonce matches the one we generated.
        if (containsNonce(nonce, context)) {
        	Log.d("Security", "verifyPurchase  step4");
	        ArrayList<Purchase> purchases = new ArrayList<Purchase>(); 
	        for (int i = 0; i < numOrders; i++) {
	            try {
	                JSONObject jElement = orders.getJSONObject(i);
	                int response = jElement.getInt("purchaseState");
	                PurchaseState purchaseState = PurchaseState.fromOrdinal(response);
	                String productId = jElement.getString("productId");
	                String packageName = jElement.getString("packageName");
	                long purchaseTime = jElement.getLong("purchaseTime");
	                String orderId = jElement.optString("orderId", "");
	                String notifyId = null;
	                if (jElement.has("notificationId")) {
	                    notifyId = jElement.getString("notificationId");
	                }
	                String developerPayload = jElement.optString("developerPayload", null);
	                String purchaseToken = jElement.optString("purchaseToken", null);
	                
	                // If the purchase state is PURCHASED, then we require a
	                // verified signature.
	                if (purchaseState == PurchaseState.PURCHASED && !verified) {
	                    continue;
	                }
	                purchases.add(new Purchase(purchaseState, notifyId, productId, orderId, 
	                        purchaseTime, developerPayload, purchaseToken));
	            } catch (JSONException e) {
	            	VipPropertyUpdater.logException("Security", "JSON exception: ", e);
	                return null;
	            }
	        }
	        removeNonce(nonce, context);
	        Log.d("Security", "verifyPurchase  step5");
	        return purchases;
        }
        Log.d("Security", "Nonce not found: " + nonce);
        return null;
    }

	public static String getPublicKey(Context context) {
		if (!TextUtils.isEmpty(publicKey)){
			return publicKey;
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getString("PUBLISH_KEY", "");
	}
    
    
    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            VipPropertyUpdater.logError("Security", "Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (Base64DecoderException e) {
        	VipPropertyUpdater.logError("Security", "Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    public static boolean verifySignature(PublicKey publicKey,
            String signedData, String signature) {
        Log.d("Security", "signature: " + signature);
        Signature sig;
        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature))) {
            	VipPropertyUpdater.logError("Security", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
        	VipPropertyUpdater.logError("Security", "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
        	VipPropertyUpdater.logError("Security", "Invalid key specification.");
        } catch (SignatureException e) {
        	VipPropertyUpdater.logError("Security", "Signature exception.");
        } catch (Base64DecoderException e) {
        	VipPropertyUpdater.logError("Security", "Base64 decoding failed.");
        }
        return false;
    }
}
