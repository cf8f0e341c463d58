package com.pelrofen.camscanner.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelrofen.settings.Logger;

/**
 * Watches the external storage, where the documents' files are, for the activity that registers
 * it: the storage state is read again, and when the storage goes away the activity closes.
 */
public class ExternalStorageStateReceiver extends BroadcastReceiver {
	private final Activity activity;
	private final IntentFilter intentFilter = new IntentFilter();

	public ExternalStorageStateReceiver(Activity activity) {
		this.activity = activity;
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addDataScheme("file");
	}

	public IntentFilter getIntentFilter() {
		return intentFilter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("ExternalStorageStateReceiver", intent.getAction());
		Logger.updateStorageState(context);
		if (!Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			activity.finish();
		}
	}
}
