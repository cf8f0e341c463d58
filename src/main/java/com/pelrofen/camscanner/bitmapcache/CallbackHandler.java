/*
 * Runs the Runnable carried in each MSG_SYNC_RESULT message on the looper of the thread that
 * created the handler. While skipNext is set, exactly one such message is dropped instead, and
 * cancelPending removes every queued one.
 */
package com.pelrofen.camscanner.bitmapcache;

import android.os.Handler;
import android.os.Message;

public class CallbackHandler extends Handler {

	private static final int MSG_SYNC_RESULT = 1;

	private boolean skipNext = false;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SYNC_RESULT: {
			if (skipNext) {
				skipNext = false;
				return;
			}
			((Runnable) msg.obj).run();
			return;
		}
		}
	}
	
	public void cancelPending() {
		removeMessages(MSG_SYNC_RESULT);
	}
}
