/*
 * Sync transport that opens DefaultHttpConnection instances, picks the fastest server by pinging
 * all of them in parallel, routes failure logs by priority, and obtains access tokens.
 * fastestServer starts one PingTask thread per URL on a shared speeds array and joins them all
 * before choosing.
 */
package com.pelrofen.tsapp;

import android.content.Context;
import android.util.Log;

import com.pelrofen.api.CloudSession;
import com.pelrofen.api.FileStamp;
import com.pelrofen.api.HttpConnection;
import com.pelrofen.api.SyncTransport;
import com.pelrofen.settings.Logger;
import com.pelrofen.snslogin.util.HttpClientFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TianShuApiClient implements SyncTransport
{
	Context context;
	private final String pingPath = "/ping";
    public TianShuApiClient (Context context)
    {		
		// Disables HTTP keep-alive process-wide as soon as a client is constructed.
		System.setProperty("http.keepAlive", "false");
		this.context = context;
    }

    /**
     * The serverType value is passed on as the pool selector of DefaultHttpConnection (4 and 1 are
     * tracked).
     */
    @Override
    public HttpConnection openConnection(String url, int timeout, int serverType) throws IOException
    {
        return new DefaultHttpConnection(url, timeout, serverType);
    }
	

	// Pings every server and returns the index of the one that answered fastest.
	@Override
	public int fastestServer(Vector urls, int timeout)
	{		
		// A null or empty list returns -1 and starts no threads.
		if(urls == null)
			return -1;
		
		int size = urls.size();
		if(size < 1)
			return -1;
		
		int speeds[] = new int[size];
		Thread threads[] = new Thread[size];
		
		for(int i = 0; i < size; i++)
		{
			// Each server is pinged at its base URL with "/ping" appended.
			String url = (String) urls.get(i)+pingPath;
			// Preset so that a failed or non-200 ping keeps the worst possible time.
			speeds[i] = Integer.MAX_VALUE;				
			Thread t = new Thread(new PingTask(this, url, timeout, speeds, i));
			threads[i] = t;
			t.start();				
			// Joining starts only after the last thread is launched, so all pings run at the same
			// time and the wait lasts about as long as the slowest one.
			if(i==size-1)
			{
				for(int j = 0; j < size; j++)
				{
					try {
						threads[j].join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}				
		}
		// The threshold sits below Integer.MAX_VALUE, so servers still holding the preset value
		// never win. For speeds [MAX, 350, 120] the result is index 2. Because the comparison is
		// strict, the earlier server wins a tie.
		int min = Integer.MAX_VALUE-1000;
		int server_index = -1;
		
		for(int i = 0; i < size; i++)
		{
			if(speeds[i] < min)
			{
				server_index = i;
				min = speeds[i];			
			}
		}				
		// When every ping failed, index 0 is returned rather than -1.
		if(server_index < 0)
			server_index = 0;
		
    	return server_index;
		
	}	
	
	/**
	 * Priorities 1 and 2 log at debug level and 3 at error level; any other priority is dropped.
	 */
	@Override
	public void logFailure(int priority, String message, Throwable t) 
	{		
		switch (priority) {		
		case 1:
			Logger.debug("TianShuAPI", message, t);
			break;
		case 2:
			Logger.debug("TianShuAPI", message, t);
			break;
		case 3:
			Logger.error("TianShuAPI", message, t);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the "weibo.com" account type is handled; every other type returns null. It posts a
	 * password-grant form and, on HTTP 200, builds a FileStamp from access_token, uid and an
	 * absolute expiry. For example, remind_in 3600 gives now plus 3,600,000 ms. Any other status
	 * or any exception returns null.
	 */
	@Override
	public FileStamp requestAccessToken(String accountType, String login, String password)
	{
		if (accountType.equals("weibo.com"))
		{
			HttpClient client=HttpClientFactory.createClient(); 
			HttpPost post = new HttpPost(CloudSession.serverUrl("https://api.weibo.com/oauth2/access_token"));
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("client_id", "YOUR_WEIBO_CLIENT_ID"));
			params.add(new BasicNameValuePair("client_secret", "YOUR_WEIBO_CLIENT_SECRET"));
			params.add(new BasicNameValuePair("grant_type", "password"));
			params.add(new BasicNameValuePair("username", login));
			params.add(new BasicNameValuePair("password",password));
			try {
				post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				HttpResponse response = client.execute(post);
				int code = response.getStatusLine().getStatusCode();
				Log.i("DEBUG","result: "+code);
				
				if (code == 200)
				{
					String body = EntityUtils.toString(response.getEntity());
					
					JSONObject json=new JSONObject(body);
					String oauth_token=json.getString("access_token");
					String oauth_token_sec=json.getString("uid");
					long expires =System.currentTimeMillis()+ json.getLong("remind_in") * 1000;
					return new FileStamp(oauth_token, oauth_token_sec, expires);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		return null;
	}
}
