/*
 * Keeps Google OAuth tokens per scope in a private shared-preferences file. Each key is the scope
 * plus a fixed suffix, and four values are stored: the access token, the refresh token, the
 * lifetime in seconds and the save time in milliseconds. Tokens come from exchanging an
 * authorization code, from a refresh-token request, or from the external account service, whose
 * callback sets accountAuthState while refreshByAccountManager polls it. Both network paths post
 * form bodies through postTokenRequest. Results are int codes: 0 success, -4 no refresh token or
 * no access token in the reply, -8 not signed in or rejected, 1 for account-service refresh.
 */
package com.pelrofen.webstorage.googleaccount;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pelrofen.account.AccountChecker;
import com.pelrofen.account.AccountServiceClient;
import com.pelrofen.account.RefreshCallback;
import com.pelrofen.api.CloudSession;
import com.pelrofen.webstorage.exception.InvalidTokenException;
import com.pelrofen.webstorage.util.CloudServiceUtils;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * @Description: googleauth
 */
public class GoogleAuthUtil {

	  /**
	   * Exchanges an authorization code and stores all four values for the scope. If the post or
	   * the parse fails, nothing is written. The call blocks on the network, so it runs on
	   * TokenFetchTask's background thread.
	   */
	  public static void saveTokenFromCode(String code, Context context, String scope) {

		  InputStream response = postAuthCodeExchange(code);
		    if(response!=null){
		    	try {
		    		  JSONParser parser=new JSONParser();
		    		  Object json=parser.parse(new InputStreamReader(response));
		    		  JSONObject jsonMap=(JSONObject) json;
		    		  String at = (String) jsonMap.get("access_token");
		    		  // json-simple parses whole JSON numbers as Long, which is why this cast is
		    		  // used.
		    		  Long expire = (Long) jsonMap.get("expires_in");
		    		  String tokenType = (String)jsonMap.get("token_type");
		    		  // json-simple returns null when refresh_token is absent. The emptiness
		    		  // checks in refreshAccessToken then treat the scope as having no refresh
		    		  // token.
		    		  String rt = (String)jsonMap.get("refresh_token");
		    		  CloudServiceUtils.logInfo("GoogleAuthUtil", "Get Token: "+expire+", "+tokenType);
		    		  context.getSharedPreferences("camscanner", Context.MODE_PRIVATE).edit().
		    		  	putString(scope + "dd2vr", at).
		    		  	putString(scope + "d32r4v", rt).
		    		  	putLong(scope + "d2r34r", expire).
		    		  	putLong(scope + "dy6y", System.currentTimeMillis()).
		    		  	commit();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    	} catch (ParseException e) {
		    		e.printStackTrace();
		    	} finally {
		    		// The response is closed here whether or not parsing succeeded.
		    		try {
		    			response.close();
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    }
	  }

	/**
	 * Empties all four values and sets the scope + "dy56y" flag, so GoogleAuthActivity loads the
	 * logout page before the next sign-in.
	 */
	public static void clearToken(Context context,String scope) {
		context.getSharedPreferences("camscanner", Context.MODE_PRIVATE).edit().
	  	putString(scope + "dd2vr", "").
	  	putString(scope + "d32r4v", "").
	  	putLong(scope + "d2r34r", 0).
	  	putLong(scope + "dy6y", 0).
	  	putBoolean(scope + "dy56y", true).
	  	commit();
	}

	/**
	 * Builds the authorization_code form body and posts it. Returns null when the post fails,
	 * InvalidTokenException included, so callers only ever see null.
	 */
	private static InputStream postAuthCodeExchange(String code) {
		
	    StringBuilder sb = new StringBuilder();
	    sb.append("grant_type=authorization_code");
	    sb.append("&code=" + code);
	    sb.append("&client_id=" + "YOUR_CLIENT_ID.apps.googleusercontent.com");
	    // The redirect_uri must match the one that buildAuthUrl sends, or the exchange fails.
	    sb.append("&redirect_uri=" + "http://localhost:9004");
	    InputStream result = null;
	
	    try {
	    	result = postTokenRequest(sb.toString().getBytes());
	    } catch (InvalidTokenException e) {
	    	e.printStackTrace();
	    }
	
	    return result;
	}
	
	/**
	 * Builds the authorization URL with response_type=code, form-encoding every parameter; for
	 * example, scope "a b" becomes "a+b". The result goes through CloudSession.serverUrl. Returns
	 * null if the URI cannot be created.
	 */
	public static String buildAuthUrl(String scope) {
	    String url=null;
	    List<NameValuePair> qParams = new ArrayList<NameValuePair>();
	    qParams.add(new BasicNameValuePair("scope", scope));
	    qParams.add(new BasicNameValuePair("redirect_uri", "http://localhost:9004"));
	    qParams.add(new BasicNameValuePair("response_type", "code"));
	    qParams.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID.apps.googleusercontent.com"));
	    try {
	    	URI uri = URIUtils.createURI("https", "accounts.google.com", -1,
	    			"/o/oauth2/auth", URLEncodedUtils.format(qParams, "utf-8"), null);
	    	url = CloudSession.serverUrl(uri.toString());
	    } catch (URISyntaxException e) {
	    	e.printStackTrace();
	    }
	
	    return url;
	}

	/**
	 * Chooses the refresh path from the stored values. A refresh token leads to refreshOnline;
	 * otherwise a stored access token alone leads to the account service, and neither gives -8.
	 * For example, an empty refresh token and access token "x" go to refreshByAccountManager. Both
	 * paths block, so call this off the main thread.
	 */
	public static int refreshAccessToken(Context context,String scope) {
		int res = 0;
		SharedPreferences prefs = context.getSharedPreferences("camscanner",Context.MODE_PRIVATE);
		String rt = prefs.getString(scope + "d32r4v", "");
		String at = prefs.getString(scope + "dd2vr", "");
		if(TextUtils.isEmpty(rt)) {
			//refresh by account
			if(!TextUtils.isEmpty(at)){
				CloudServiceUtils.logVerbose("GoogleAuthUtil", "refreshAccessTokenByAccountManager");
				res = refreshByAccountManager(context,scope,at);
			}else {
				CloudServiceUtils.logVerbose("GoogleAuthUtil", "accessToken is empty");
				res = -8;
			}
		}else {
			//refresh by refresh token
			CloudServiceUtils.logVerbose("GoogleAuthUtil", "refreshAccessTokenByOnline");
			res = refreshOnline(context,scope);
		}
		CloudServiceUtils.logVerbose("GoogleAuthUtil", "refreshAccessToken res = "+res);
		return res;
	}
	

	/**
	 * Makes the same decision as refreshAccessToken without refreshing anything. It returns 0 when
	 * a refresh token exists, 1 when only an access token exists, and -8 when neither does.
	 */
	public static int getRefreshStatus(Context context,String scope) {
		int res = 0;
		SharedPreferences prefs = context.getSharedPreferences("camscanner",Context.MODE_PRIVATE);
		String rt = prefs.getString(scope + "d32r4v", "");
		String at = prefs.getString(scope + "dd2vr", "");
		if(TextUtils.isEmpty(rt)) {
			//refresh by account
			if(!TextUtils.isEmpty(at)){
				CloudServiceUtils.logVerbose("GoogleAuthUtil", "refreshAccessTokenByAccountManager");
				res = 1;
			}else {
				res = -8;
				CloudServiceUtils.logVerbose("GoogleAuthUtil", "accessToken is empty, not login");
			}	
		}else {
			//refresh by refresh token
			CloudServiceUtils.logVerbose("GoogleAuthUtil", "refreshAccessTokenByOnline");
		}
		CloudServiceUtils.logVerbose("GoogleAuthUtil", "refreshAccessToken res = "+res);
		return res;
	}

	// 1 = waiting for the account service, 0 = refreshed, 2 = refresh failed
	public static volatile int accountAuthState = 0;

	/**
	 * Returns -8 without binding if the account checker does not report AVAILABLE or the access
	 * token is empty. Otherwise it binds to the account service with a new callback and blocks,
	 * checking accountAuthState every second until the callback moves it off 1, then unbinds.
	 * State 2 gives -8 and any other state gives 0.
	 */
	private static int refreshByAccountManager(
		final Context context,final String scope, String at) {
		  int res = 0;	    
		  
		  if((AccountChecker.check(context) != AccountChecker.AVAILABLE)||TextUtils.isEmpty(at)) {
			  res = -8;		  
		  }else {
			  RefreshCallback newGAO;
			newGAO = new AccountRefreshCallback(context,scope);
			AccountServiceConnection accountConnection = new AccountServiceConnection(newGAO);
			 // The state is set to 1 before binding, so a callback that arrives quickly is not
			 // overwritten afterwards.
			 accountAuthState = 1;
			AccountServiceClient.bindToRefresh(context,
				  scope, at, accountConnection);
			 CloudServiceUtils.logDebug("GoogleAuthUtil", "waiting refreshAccessTokenByAccountManager");
			 // wait until the callback reports the result
			 while(accountAuthState==1) {
				 try {
					 Thread.sleep(1000);
				 } catch (InterruptedException e) {
					 e.printStackTrace();
				 }
			 }
			 CloudServiceUtils.logDebug("GoogleAuthUtil", "unbindFromService IS_WAITING_ACCOUNT_AUTH = "+accountAuthState);
			 AccountServiceClient.unbindFromService(context);
			 res = accountAuthState!=2?0:-8;
		  }
		  
		  return res;
	}

	/**
	 * Returns "" when nothing is stored. It does not check expiry; isTokenExpired does that.
	 */
	public static String getAccessToken(Context context,String scope) {
		return context.getSharedPreferences("camscanner", Context.MODE_PRIVATE).
		getString(scope + "dd2vr", "");
	}

	/**
	 * Sends the stored refresh token. If the reply has access_token, it stores the new token, its
	 * lifetime and the current time and keeps the refresh token. A null reply or one without
	 * access_token gives -4, and InvalidTokenException gives -8.
	 */
	private static int refreshOnline(Context context,String scope) {
		int res = 0;
	    SharedPreferences prefs = context.getSharedPreferences("camscanner",Context.MODE_PRIVATE);
	    String refreshToken = prefs.getString(scope + "d32r4v", "");
	    if(!TextUtils.isEmpty(refreshToken)) {
	    	JSONObject json = null;
			try {
				json = requestRefreshedToken(refreshToken);
				if(json!=null&&json.containsKey("access_token")) {
					String at = (String)json.get("access_token");
					long expires = (Long)json.get("expires_in");
					long curTime = System.currentTimeMillis();
					CloudServiceUtils.logInfo("GoogleAuthUtil", "refresh access token at "+curTime);
					prefs.edit()
					.putString(scope + "dd2vr", at)
					.putLong(scope + "d2r34r", expires)
					.putLong(scope + "dy6y",curTime)
					.commit();
				} else {
					res = -4;
				}
			} catch (InvalidTokenException e) {
				e.printStackTrace();
				res = -8;
			}
	    }else
	    	res = -4;
	    return res;
	}

	/**
	 * Returns the parsed JSON reply, or null if the post returned nothing or parsing failed.
	 * InvalidTokenException from the post passes on to the caller.
	 */
	private static JSONObject requestRefreshedToken(String refreshToken) throws InvalidTokenException {
		JSONObject json  = null;
	    StringBuilder sb = new StringBuilder();
	    sb.append("grant_type=refresh_token");
	    sb.append("&refresh_token=" + refreshToken);
	
	    sb.append("&client_id=" + "YOUR_CLIENT_ID.apps.googleusercontent.com");
	    InputStream response = postTokenRequest(sb.toString().getBytes());
	    if(response!=null){
	    	try {
	    		JSONParser parser=new JSONParser();
	    		Object jo = parser.parse(new InputStreamReader(response));
	    		json = (JSONObject) jo;
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	} catch (ParseException e) {
	    		e.printStackTrace();
	    	} finally {
	    		try {
	    			response.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	    return json;
	}

	/**
	 * Posts the form body to the token endpoint and returns the open response stream, which the
	 * caller must close. Most failures are logged and give null. A FileNotFoundException, which
	 * HttpURLConnection raises for statuses such as 404, becomes InvalidTokenException.
	 */
	private static InputStream postTokenRequest(final byte[] post) throws InvalidTokenException {
		InputStream result=null;
		try {
			URI requestURI = URIUtils.createURI("https", "accounts.google.com", -1,
					"/o/oauth2/token", null, null);
			
			CloudServiceUtils.logInfo("GoogleAuthUtil", "post uri = "+requestURI.toString());
			HttpURLConnection conn = (HttpURLConnection)
					new java.net.URL(CloudSession.serverUrl(requestURI.toString())).openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.connect();
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(post);
			out.flush();
			out.close();
			
			result = conn.getInputStream();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
			throw new InvalidTokenException();		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * A token counts as not expired only when an access token exists and the time since saving is
	 * positive and under the lifetime less 20 seconds. Example: a lifetime of 3600 saved 3500 s
	 * ago gives 3,500,000 < 3,580,000, so it is not expired, while 3590 s ago is expired. A zero
	 * lifetime or a save time in the future also counts as expired.
	 */
	public static boolean isTokenExpired(Context context,String scope) {
		boolean res = true;
		SharedPreferences prefs = context.getSharedPreferences("camscanner",Context.MODE_PRIVATE);
		String AT = prefs.getString(scope + "dd2vr", "");
	    long expiresIn = prefs.getLong(scope + "d2r34r", 0);
	    long startTime = prefs.getLong(scope + "dy6y", 0);
	    if(!TextUtils.isEmpty(AT)) {
	    	//expriesIn为秒单位
	    	long curTime = System.currentTimeMillis();
	    	long escaped = (curTime-startTime);
	    	if((escaped > 0)&&((escaped)<(expiresIn-20)*1000))
	    		res = false;
	    }
	    CloudServiceUtils.logDebug("GoogleAuthUtil", "isAuthTokenExpired = "+res);
	    return res;
	}
	/**
	 * An authType of 0 opens GoogleAuthActivity for the scope. Any other value asks the external
	 * account app through the READ_ACCOUNT action; a SecurityException is reported as a cancelled
	 * sign-in, and a missing activity is only logged. The method always returns false.
	 */
	public static boolean startAuth(Context context,int authType,String serviceName){
		boolean value = false;
		if(authType==0){
			Intent logInIntent =new Intent(context, GoogleAuthActivity.class);
			logInIntent.putExtra("scope",serviceName);
			context.startActivity(logInIntent);
		}else{
			Intent accountIntent = new Intent("com.pelrofen.account.READ_ACCOUNT");
			accountIntent.putExtra("scope", serviceName);
			try {
				context.startActivity(accountIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			catch(SecurityException se){
				CloudServiceUtils.onAuthCancelled(context);
			}
		}
		return value;
	}

	/**
	 * Works like startAuth but starts from a Fragment, so the result comes back with requestCode.
	 * It always returns false.
	 */
	public static boolean startAuthForResult(Fragment context,int authType,String serviceName,int requestCode){
		boolean value = false;
		if(authType==0){
			Intent logInIntent =new Intent(context.getActivity(), GoogleAuthActivity.class);
			logInIntent.putExtra("scope",serviceName);
			context.startActivityForResult(logInIntent, requestCode);
		}else{
			Intent accountIntent = new Intent("com.pelrofen.account.READ_ACCOUNT");
			accountIntent.putExtra("scope", serviceName);
			try {
				context.startActivityForResult(accountIntent, requestCode);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			catch(SecurityException se){
				CloudServiceUtils.onAuthCancelled(context.getActivity());
			}
		}
		return value;
	}

	/**
	 * Stores a token with the given lifetime and clears the refresh token, so later refreshes go
	 * through the account service rather than refreshOnline.
	 */
	public static void saveToken(Context context, String scope, String token,
		int expiresIn) {
		context.getSharedPreferences("camscanner", Context.MODE_PRIVATE).edit()
		.putString(scope + "dd2vr", token).putString(scope + "d32r4v", "")
		.putLong(scope + "d2r34r", expiresIn)
		.putLong(scope + "dy6y", System.currentTimeMillis()).commit();
	}
}
