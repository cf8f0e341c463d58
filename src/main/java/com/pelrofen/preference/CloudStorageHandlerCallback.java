package com.pelrofen.preference;

import android.os.Handler;
import android.os.Message;

// On the main thread, handle the messages.
class CloudStorageHandlerCallback implements Handler.Callback
{
	// The preference to refresh once its data has loaded.
	final CloudStoragePreference preference;
	
	// Constructor.
	CloudStorageHandlerCallback(final CloudStoragePreference out)
	{
		super();
		preference = out;
	}
	
	@Override
	public boolean handleMessage(final Message msg)
	{
		// Only message 133 triggers a refresh, which is the code CloudStorageLoadTask sends.
		// Returning false lets the Handler's own handleMessage run too.
		switch (msg.what)
		{
		case 133:
			preference.notifyChanged();
			break;
		}
		return(false);
	}
}
