package com.pelrofen.preference;

import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

/**  The user clicked a button in our dialog box.  This is a listener that
 *   will dismiss our dialog box.
 */
class ActivateDialogClickListener implements DialogInterface.OnClickListener
{
	/** The preference that shows the dialog box */
	final ActivateDialogPreference preference;
	
	/** Constructor.
	 *  @param out	The preference that shows the dialog box
	 */
	ActivateDialogClickListener(final ActivateDialogPreference out)
	{
		super();
		preference = out;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// Any button, whatever its which value, only dismisses the dialog. No choice is recorded
		// here.
		DialogHelper.setDialogClosable(dialog, true);
	}
}
