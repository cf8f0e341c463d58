package com.pelrofen.preference;

import android.os.Handler;
import android.os.Message;

// On the main thread, handle the messages.
class FontColorHandlerCallback implements Handler.Callback
{
	// The preference to refresh once its data has loaded.
	final ChangeFontColorPreference preference;
	
	// Constructor.
	FontColorHandlerCallback(final ChangeFontColorPreference out)
	{
		super();
		preference = out;
	}
	
	@Override
	public boolean handleMessage(final Message msg)
	{
		// Only message 133 triggers a refresh, so a load task must send exactly that code.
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
