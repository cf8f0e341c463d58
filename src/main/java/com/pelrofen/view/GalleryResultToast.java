/*
 * Shows a long toast with the gallery-save success or failure message, using the activity of the
 * save thread's dialog as context; posted to the UI thread.
 */
package com.pelrofen.view;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class GalleryResultToast implements Runnable
{
	final SaveToGalleryThread saveThread;
	private final boolean success;

	GalleryResultToast(SaveToGalleryThread saveThread, boolean success)
	{
		this.saveThread = saveThread;
		this.success = success;
	}

	@Override
	public void run()
	{
		if (success)
			Toast.makeText(saveThread.owner.activity, R.string.a_msg_register_to_gallery_success,
					Toast.LENGTH_LONG).show();
		else
			Toast.makeText(saveThread.owner.activity, R.string.a_msg_register_to_gallery_fail,
					Toast.LENGTH_LONG).show();
	}
}
