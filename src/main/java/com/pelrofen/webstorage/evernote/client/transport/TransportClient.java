/*
 * Each Thrift call runs in three phases. write() appends to the request buffer. flush() posts the
 * buffered bytes with Thrift content headers and installs the answer body as the stream that
 * read() draws from, and the request buffer is discarded whatever the outcome. The HTTP client is
 * built on the first flush and shut down by close(). HTTP codes other than 200 and I/O failures
 * surface as TTransportException. open() does nothing and isOpen() always answers true.
 */
package com.pelrofen.webstorage.evernote.client.transport;

import com.evernote.thrift.transport.TTransport;
import com.evernote.thrift.transport.TTransportException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Thrift transport of the note store over HTTP: a call's request is written into a buffer that
 * spills to a file in the temp folder once it grows past 512 KB (a note carries whole files), then
 * flush() posts it and the answer is read back. Connections are kept and reused between calls.
 */
public class TransportClient extends TTransport {
	private static final int MEMORY_LIMIT = 512 * 1024;
	private final String url;
	private final String userAgent;
	private final SpillableOutputStream request;
	private InputStream response;
	private DefaultHttpClient client;

	public TransportClient(String url, String userAgent, File tempDir) throws TTransportException {
		try {
			// The URL is parsed only to check it, so a malformed one fails the constructor rather
			// than the first call.
			new URL(url);
		} catch (MalformedURLException e) {
			throw new TTransportException(e);
		}
		this.url = url;
		this.userAgent = userAgent;
		this.request = new SpillableOutputStream(tempDir, "http", MEMORY_LIMIT);
	}

	/**
	 * Connect timeout is 20 s and read timeout 60 s; both reuse and keep-alive strategies are
	 * given this transport.
	 */
	private DefaultHttpClient getClient() {
		if (client == null) {
			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
			client.setReuseStrategy(new AlwaysReuseStrategy(this));
			client.setKeepAliveStrategy(new FixedKeepAliveStrategy(this));
		}
		return client;
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
		request.discard();
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	/**
	 * Reads only the answer of the last flush. Before any flush it fails, and at the end of the
	 * answer it throws instead of returning -1.
	 */
	@Override
	public int read(byte[] buf, int off, int len) throws TTransportException {
		if (response == null) {
			throw new TTransportException("Response buffer is empty, no request.");
		}
		try {
			int n = response.read(buf, off, len);
			if (n == -1) {
				throw new TTransportException("No more data available.");
			}
			return n;
		} catch (IOException e) {
			throw new TTransportException(e);
		}
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		request.write(buf, off, len);
	}

	@Override
	public void flush() throws TTransportException {
		try {
			// write() throws nothing, so a failure to buffer the request is kept in request.error
			// and reported here before anything is sent.
			if (request.error != null) {
				throw new TTransportException("Could not buffer the request: " + request.error);
			}
			HttpPost post = new HttpPost(url);
			post.setHeader("Content-Type", "application/x-thrift");
			post.setHeader("Accept", "application/x-thrift");
			post.setHeader("User-Agent", userAgent);
			// The size is passed with the stream, so the body goes out with its exact length.
			post.setEntity(new InputStreamEntity(request.toInputStream(), request.size()));
			HttpResponse answer = getClient().execute(post);
			int code = answer.getStatusLine().getStatusCode();
			// The body is read in full before the status is checked, which consumes the entity so
			// the connection can be reused even on an error code.
			byte[] body = EntityUtils.toByteArray(answer.getEntity());
			if (code != 200) {
				throw new TTransportException("HTTP Response code: " + code);
			}
			// Replaces any unread rest of the previous answer.
			response = new ByteArrayInputStream(body);
		} catch (IOException e) {
			throw new TTransportException(e);
		} finally {
			// Runs on success and failure alike, so the next call starts with an empty request
			// buffer.
			request.discard();
		}
	}
}
