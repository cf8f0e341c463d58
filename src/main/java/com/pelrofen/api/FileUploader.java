/*
 * Streams a batch of SyncEntry files as one chunked POST body, gzip-encoded when requested, and
 * reports through the shared TransferState. prepareRequest first writes a version line plus CRLF.
 * It then copies each item's stream in order and stops early when ApiClient reports a download or
 * when more than 1 MB has been sent. It records the number of items consumed with setRevision.
 * handleResponse stores the extended error code, then the new revision on 200 or the uploaded
 * length on 202.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class FileUploader extends ResponseHandler {
	private final boolean gzip;
	private final Vector items;
	private final TransferState callback;
	private final TransferListener listener;
	
	FileUploader(boolean gzip, Vector items, TransferState callback, TransferListener listener) {
		this.gzip = gzip;
		this.items = items;
		this.callback = callback;
		this.listener = listener;
	}

	@Override
	public void prepareRequest(HttpConnection conn) throws IOException {
		ApiClient.logInfo("begin pose");
		conn.setDoOutput(true);
		conn.setMethod("POST");
		// The body is chunked because its final size, especially after gzip, isn't known before
		// streaming.
		conn.setHeader("transfer-encoding", "chunked");
		conn.setChunkSize(10240);
		
		if(gzip) {
			conn.setHeader("Content-Encoding", "gzip");
		}
		
		int totalSize = 0;
		OutputStream os = conn.openOutput(gzip);
		os.write(("Version " + ApiClient.version).getBytes());
		os.write('\r');
		os.write('\n');
		byte[] buffer = new byte[10240];
		int i;
		// i lives outside the loop because its final value, the count of items sent, goes to
		// setRevision.
		for(i = 0; i < items.size(); i++) {
			if(ApiClient.isDownloading()) {
				// Breaking here leaves i at the first unsent item, so that item and the ones after
				// it are left out of the revision count.
				callback.setProgress(-1001);
				break;
			}
			SyncEntry item = (SyncEntry) items.get(i);
			ApiClient.logInfo("uploading(" + i + "): " + item);
			
			InputStream is = item.openStream();
			long total = item.getFileSize();
			try {
			int len;
			while((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				totalSize += len;
				if(listener != null) {
					// totalSize adds up across all items while total is this item's size alone, so
					// the first value can exceed the second from the second item on.
					listener.onProgress(0, totalSize, total);
				}
			}
			os.flush();
			} finally {
				is.close();
			}
			// stop after the item that pushes the request past 1 MB
			if(totalSize > 1024 * 1024) {
				// Incrementing before the break counts the item just sent: if item 2 pushes
				// totalSize past 1048576, the revision becomes 3.
				i++;
				break;
			}
		}
		os.close();
		
		callback.setRevision(i);
		ApiClient.logInfo("post over");
	}

	@Override
	void handleResponse(HttpConnection conn, int code) {
		int errorCode = conn.getIntHeader("X-IS-Error-Code-Ext", 0);
		callback.setProgress(errorCode);
		if(code == 200) {
			int revision = conn.getIntHeader("X-IS-Revision", -1);
			callback.setStatus(revision);			
		} else if (code == 202) {
			long length = conn.getIntHeader("X-IS-Uploaded-Length", 0);
			callback.setSize(length);
		}
	}
}
