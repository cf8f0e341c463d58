package com.pelrofen.preference;

import android.content.DialogInterface;

/**  This is the dismiss listener for the upgrade dialog box.  When it
 *   goes away, we want to cancel our activity.
 */
class UpgradeDismissListener implements DialogInterface.OnDismissListener
{
	/** Back pointer to the main preference */
	final UpgradePreference preference;
	
	/** Constructor.
	 *  @param owner	Back pointer to the preference
	 */
	UpgradeDismissListener(final UpgradePreference owner)
	{
		super();
		preference = owner;
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		// cancel(true) may interrupt the running check. A missing task, or one already cancelled,
		// is left alone, so repeated dismisses do nothing more.
		if ((preference.updateTask != null) &&
			(!preference.updateTask.isCancelled()))
		{
			preference.updateTask.cancel(true);
		}
	}
}
