// Stands in for the Facebook Android SDK's client (obfuscated as com.d.a.b), which the like, reward
// and send screens sign in with and make Graph requests through (SnsData posts to a feed). It signs
// in as the device's Facebook app would, with no page of its own: the Facebook sign-in dialog of
// the social networks' stand-in (server.SnsServer, on the host that api.CloudSession.serverUrl
// gives) allows the app, and the token that it gives signs each Graph request, whose answer comes
// back as the Graph API's JSON text.
package com.d.a;

import android.app.Activity;
import android.os.Bundle;

import com.pelrofen.api.CloudSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class b {
    static final String APP_ID = "YOUR_APP_ID";
    String accessToken = "";

    /** A Graph GET of the path. */
    public String a(String path) throws IOException {
        return a(path, new Bundle(), "GET");
    }

    /** A Graph request of the path with its parameters and HTTP method, signed with the token. */
    public String a(String path, Bundle params, String method) throws IOException {
        StringBuilder form = new StringBuilder("access_token=").append(URLEncoder.encode(accessToken, "UTF-8"));
        for (String key : params.keySet()) {
            form.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        boolean get = "GET".equals(method);
        String url = CloudSession.serverUrl("https://graph.facebook.com/" + path);
        HttpURLConnection connection = (HttpURLConnection) new URL(get ? url + "?" + form : url).openConnection();
        connection.setRequestMethod(method);
        if (!get) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Signs in on a worker thread; the listener hears on the UI thread: the token's values, or a
     * dialog error -101 when the sign-in page could not load or gave no token.
     */
    public void a(final Activity activity, final String[] permissions, final d listener) {
        new Thread("FacebookSignIn") {
            public void run() {
                final Bundle values = new Bundle();
                try {
                    String query = "client_id=" + APP_ID + "&redirect_uri=" + URLEncoder.encode("fbconnect://success", "UTF-8")
                            + "&response_type=token&scope=" + URLEncoder.encode(String.join(",", permissions), "UTF-8") + "&allow=1";
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            CloudSession.serverUrl("https://m.facebook.com/dialog/oauth?" + query)).openConnection();
                    connection.setInstanceFollowRedirects(false);
                    String location = connection.getResponseCode() == 302 ? connection.getHeaderField("Location") : null;
                    for (String pair : location == null ? new String[0] : location.substring(location.indexOf('#') + 1).split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            values.putString(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        }
                    }
                } catch (IOException e) {
                    values.clear();
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        String token = values.getString("access_token");
                        if (token == null) {
                            listener.a(new a("The Facebook sign-in page could not load", -101));
                        } else {
                            accessToken = token;
                            listener.a(values);
                        }
                    }
                });
            }
        }.start();
    }
}
