/*
 * Holds one signed-in cloud session: the token and its expiry, user id, profile, status, logged-in
 * devices, features and sync flags, plus per-service lists of server URLs. Each service getter
 * returns the list entry at that service's index when one fits, otherwise a static base address
 * whose values setSandbox chooses. getUrl maps a numeric service type to the matching getter or
 * base address and passes the result through serverUrl, so the cloud.server property can redirect
 * every request. The user info parser fills most of this state through the setters and add
 * methods, and reset drops the token, user data and collected URL lists.
 */
package com.pelrofen.api;

import java.util.ArrayList;
import java.util.Vector;

public class CloudSession {
    // Server address
    
    static String userBaseUrl = "https://api.vendor.example/user";
    
    /**
     * These static addresses are shared by every session; a getter falls back to its base when its
     * list is null, when the index is past the end, or when the index is negative and the list is
     * empty.
     */
    static String syncBaseUrl = "https://api.vendor.example/sync";
    static String msgBaseUrl = "https://api.vendor.example/msg";
    static String downloadBaseUrl = "https://download.vendor.example/app";
    /**
     * The constructor calls setSandbox(false), which replaces this initial bcrBaseUrl, so this
     * value holds only until the first session is created or setSandbox is called.
     */
    static String bcrBaseUrl = "https://bcr1.vendor.example/BCRService";    
    /**
     * setSandbox never assigns dpsBaseUrl or bugReportUrl, so both modes use these values.
     */
    static String dpsBaseUrl = "https://api.vendor.example/dps";
    static String bugReportUrl = "http://bug-report.vendor.example/";
    static String purchaseBaseUrl = "https://api.vendor.example/purchase";
    static String staticBaseUrl = "http://static.vendor.example/r/appdata/5d/";
    static String coBaseUrl = "https://api.vendor.example/co";
    static String appBaseUrl = "https://a.vendor.example";
    
    String userId;
    
    private UserProfile profile;

    private UserStatus userStatus;

    private String uniqueId;
    private String promoteEvent;
    private String promoteMsg;
    	
    /**
     * Each list stays null until its first add call; an add skips a URL already present, so a list
     * holds distinct entries in arrival order.
     */
    Vector userUrls;
    Vector syncUrls;
    Vector downloadUrls;
    Vector bcrUrls;
    Vector msgUrls;
    Vector coUrls;
    
    /**
     * An index selects the entry of its list; a negative index selects the first entry when the
     * list is not empty.
     */
    int userIndex = 0;
    int syncIndex = 0;

    int downloadIndex = 0;
    int bcrIndex = 0;
    int msgIndex = 0;
    int coIndex = 0;
    
    /**
     * Filled from the collected VCF element text by the user info parser.
     */
    String apiHost = null;
    private String apiVersion = "1.0";
    String token;
    /**
     * Seconds since the epoch, compared with the clock in isTokenValid.
     */
    long tokenExpiry;
    // Information of all logged in devices
    Vector clients = new Vector();
    // Sync flags
    ArrayList<SyncFlag> syncFlags = new ArrayList<SyncFlag>(1);
    // Features
    ArrayList<Feature> features = new ArrayList<Feature>();

    /**
     * Where the cloud servers are, read here alone: when the system property "cloud.server" is
     * set (e.g. "http://127.0.0.1:8080"), it takes the place of the scheme and host of every
     * server URL; unset, the URLs stay as named.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("cloud.server");
        return server == null || url == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    public CloudSession(){
    	// Every new session resets the shared base addresses to production, which undoes an
    	// earlier setSandbox(true) for all sessions.
    	setSandbox(false);
    }
    /**
     * Static, so the switch changes the addresses for all sessions at once; downloadBaseUrl gets
     * the same value in both modes.
     */
    public static void setSandbox(boolean sandbox){
    	if (sandbox) {
        	userBaseUrl = "https://api-sandbox.vendor.example/user";
            syncBaseUrl = "https://api-sandbox.vendor.example/sync";
            msgBaseUrl = "https://api-sandbox.vendor.example/msg";
            downloadBaseUrl = "https://download.vendor.example/app";
            bcrBaseUrl = "https://bcrs-sandbox.vendor.example/bcr";
            purchaseBaseUrl = "https://api-sandbox.vendor.example/purchase";
            staticBaseUrl = "http://static.vendor.example/r/appdata/5d/sandbox/";
            coBaseUrl = "https://api-sandbox.vendor.example/co";
            appBaseUrl = "https://a-sandbox.vendor.example";
            
		}else{
			userBaseUrl = "https://api.vendor.example/user";
            syncBaseUrl = "https://api.vendor.example/sync";
            msgBaseUrl = "https://api.vendor.example/msg";
            downloadBaseUrl = "https://download.vendor.example/app";
            bcrBaseUrl = "https://bcrs.vendor.example/bcr";
            purchaseBaseUrl = "https://api.vendor.example/purchase";
            staticBaseUrl = "http://static.vendor.example/r/appdata/5d/";
            coBaseUrl = "https://api.vendor.example/co";
            appBaseUrl = "https://a.vendor.example";		
            
		}
    }
    public void reset() {
        
        // Lists are cleared in place, so a null list stays null and a filled one becomes an empty
        // Vector, which still sends the getters to their base addresses.
        clients.clear();
        token = null;
        tokenExpiry = 0;
        userId = null;
        
        profile = null;
        userStatus = null;
        uniqueId = null;
        promoteEvent = null;
        promoteMsg = null ;
        features.clear();
        syncFlags.clear();
        if (userUrls != null) {
			userUrls.clear();
		}
		if (syncUrls != null ) {
			syncUrls.clear();			
		}
		if (downloadUrls != null) {
			downloadUrls.clear();			
		}
		if (bcrUrls != null ) {
			bcrUrls.clear();			
		}
		if (msgUrls != null ) {
			msgUrls.clear();			
		}
        if (coUrls != null ) {
            coUrls.clear();         
        }
		
		userIndex = 0;
		syncIndex = 0;
		downloadIndex = 0 ;
		bcrIndex = 0;
		msgIndex = 0;
		
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * No duplicate check: each call adds another entry.
     */
    public void addClient(ClientDevice client) {
        clients.add(client);
    }

    public void addFeature(Feature feature2) {
        features.add(feature2);
    }

    public void addSyncFlag(SyncFlag syncFlag) {
        syncFlags.add(syncFlag);
    }

    /**
     * Linear search that returns the first feature whose id equals the argument, or null when none
     * matches.
     */
    public Feature findFeature(String id) {
        for (Feature f : features) {
            if (f.getId().equals(id)) {
                return f;
            }
        }
        return null;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Types 0 to 4 and 9 go through the index-aware getters, and 5 to 8 and 10 return a static
     * address; an unknown type gives an empty string, which serverUrl returns unchanged because
     * the pattern needs a scheme.
     */
    public String getUrl(int type){
    	String result = "";
    	switch (type) {
		case 0:
			result = getUserUrl();
			break;
		case 1:
			result = getSyncUrl();
			break;
		case 2:
			result = getDownloadUrl();
			break;
		case 3:
			result = getBcrUrl();
			break;
		case 4:
			result = getMsgUrl();
			break;
		case 5:
			result = dpsBaseUrl;
			break;
		case 6:
			result = bugReportUrl;
			break;
		case 7:
			result = purchaseBaseUrl;
			break;
		case 8:
			result = staticBaseUrl;
			break;
        case 9:
            result = getCoUrl();
            break;
		case 10:
		    result = appBaseUrl;
		    break;
		default:
			break;
		}
    	return serverUrl(result);
    }
    
    /**
     * Example: with two user URLs and userIndex 1 the second one is returned, with userIndex 5 it
     * falls back to userBaseUrl, and with userIndex -1 it returns the first.
     */
    public String getUserUrl() {

		if (userUrls != null) {
			if (userIndex >= 0 && userIndex< userUrls.size()) {
				return (String) userUrls.get(userIndex);
			}
			else if(userIndex < 0 && userUrls.size() > 0)
				return (String)userUrls.get(0);
		}
		return userBaseUrl;
	}
	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
	
	public void setSyncIndex(int syncIndex) {
		this.syncIndex = syncIndex;
	}
	/**
	 * The URL is logged even when it was already in the list and not added again.
	 */
	public void addUserUrl(String url){
		if (userUrls == null ) {
			userUrls = new Vector();
		}
		if (!userUrls.contains(url)) {
			userUrls.add(url);
		}
		ApiClient.logInfo(url);
	}
	/**
	 * Same selection as getUserUrl, over syncUrls and syncIndex.
	 */
	public String getSyncUrl() {
		if (syncUrls != null) {
			if (syncIndex >= 0 && syncIndex < syncUrls.size()) {
				return (String) syncUrls.get(syncIndex);
			}
			else if (syncIndex < 0&& syncUrls.size() > 0) {
				return (String) syncUrls.get(0);
			}
		}
		return syncBaseUrl;
	}
	public void addSyncUrl(String url){
		if (syncUrls == null) {
			syncUrls = new Vector();			
		}
		if (!syncUrls.contains(url)) {
			syncUrls.add(url);			
		}
		ApiClient.logInfo(url);
	}
	
	/**
	 * Same selection as getUserUrl, over bcrUrls and bcrIndex.
	 */
	public String getBcrUrl() {

		if (bcrUrls != null) {
			if (bcrIndex >= 0 && bcrIndex < bcrUrls.size()) {
				return (String) bcrUrls.get(bcrIndex);
			}
			else if (bcrIndex < 0&& bcrUrls.size() > 0) {
				return (String)bcrUrls.get(0);
			}
		}
		return bcrBaseUrl;
	}
	
	/**
	 * Unlike the user and sync adders, this one does not log the URL.
	 */
	public void addBcrUrl(String url){
		if (bcrUrls == null) {
			bcrUrls = new Vector();			
		}
		if (!bcrUrls.contains(url)) {
			bcrUrls.add(url);			
		}
	}
	
	/**
	 * Same selection as getUserUrl, over downloadUrls and downloadIndex.
	 */
	public String getDownloadUrl() {
		if (downloadUrls != null) {
			if (downloadIndex >= 0 && downloadIndex < downloadUrls.size()) {
				return (String) downloadUrls.get(downloadIndex);
			}
			else if (downloadIndex < 0 && downloadUrls.size() > 0) {
				return (String) downloadUrls.get(0);
			}
		}
		return downloadBaseUrl;
	}
	
	public void addDownloadUrl(String url) {
		if (downloadUrls == null) {
			downloadUrls = new Vector();
		}
		if (!downloadUrls.contains(url)) {
			downloadUrls.add(url);
		}
	}
	
	/**
	 * Same selection as getUserUrl, over msgUrls and msgIndex.
	 */
	public String getMsgUrl() {

		if (msgUrls != null) {
			if (msgIndex >= 0 && msgIndex < msgUrls.size()) {
				return (String) msgUrls.get(msgIndex);
			}
			else if (msgIndex < 0&& msgUrls.size() > 0) {
				return (String) msgUrls.get(0);
			}
		}
		return msgBaseUrl;
	}
	
	public void addMsgUrl(String url) {
		if (msgUrls == null) {
			msgUrls = new Vector();
		}
		if (!msgUrls.contains(url)) {
			msgUrls.add(url);
		}
	}
	
	/**
	 * Same selection as getUserUrl, over coUrls and coIndex.
	 */
	public String getCoUrl() {

        if (coUrls != null) {
            if (coIndex >= 0 && coIndex < coUrls.size()) {
                return (String) coUrls.get(coIndex);
            }
            else if (coIndex < 0&& coUrls.size() > 0) {
                return (String) coUrls.get(0);
            }
        }
        return coBaseUrl;
    }
    
    public void addCoUrl(String url) {
        if (coUrls == null) {
            coUrls = new Vector();
        }
        if (!coUrls.contains(url)) {
            coUrls.add(url);
        }
    }
    
    public String getToken() {
        return token;
    }

    /**
     * The expiry second itself still counts as valid: with tokenExpiry 1000 and the clock at
     * 1000.9 seconds, the division truncates now to 1000, so the check passes.
     */
    public boolean isTokenValid() {
        // the token value itself is masked in the log
        ApiClient.logInfo("Token " + (token == null ? "null" : "***") + "(" + tokenExpiry + ")");
        if (token == null || token.length() < 1) {
            return false;
        } else {
            long now = System.currentTimeMillis() / 1000;
            return (tokenExpiry >= now);
        }
    }

    /**
     * The expiry is stored as given and must be in seconds to match isTokenValid.
     */
    public void setToken(String token, long tokenExpiry) {
        this.token = token;
        this.tokenExpiry = tokenExpiry;
    }

    public String toString() {
        return token;
    }

    public void setUniqueId(String id) {
        uniqueId = id;
    }

    public void setPromoteEvent(String promotEvent) {
        promoteEvent = promotEvent;
    }
    
    public void setPromoteMsg(String promotMsg) {
        promoteMsg = promotMsg;
    }
    
    public String getPromoteMsg(){
    	return promoteMsg;
    }
}
