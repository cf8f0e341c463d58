// Stands in for the OCR app's recognition service (bound by action com.pelrofen.ocrapi.OCR),
// which can't be had here. It has no recognition engine: each page it is given comes back unread.
package com.pelrofen.ocrapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public class OcrService extends Service {
	private final ArrayList<OcrListener> listeners = new ArrayList<OcrListener>();

	private final OcrRemoteStub binder = new OcrRemoteStub() {
		public IBinder asBinder() {
			return this;
		}

		public boolean isReady() {
			return true;
		}

		public boolean recognize(final long taskId, int languages, String imagePath, String outputPath) {
			final ArrayList<OcrListener> targets = new ArrayList<OcrListener>(listeners);
			new Thread("ocr") {
				public void run() {
					for (OcrListener listener : targets) {
						try {
							listener.onProgress(taskId);
							listener.onResult(taskId, false, "");
						} catch (RemoteException e) {
							listeners.remove(listener);
						}
					}
				}
			}.start();
			return true;
		}

		public boolean registerListener(OcrListener listener) {
			return listener != null && listeners.add(listener);
		}

		public boolean unregisterListener(OcrListener listener) {
			return listeners.remove(listener);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
