package com.pelrofen.preference;

import android.os.AsyncTask;
import android.view.View;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.UpdateChecker;

/**  This is an asynchronous task that checks for an update in the
 *   background and then shows the result in the preference.
 */
class UpgradeCheckTask extends AsyncTask<Void, Void, Void>
{
	/** Back pointer to the preference */
	final UpgradePreference preference;
	
	/** Constructor.  We get an argument so that when we're done, we can go
	 *  in and manipulate the GUI.
	 *  @param out	The preference
	 */
	UpgradeCheckTask(final UpgradePreference out)
	{
		super();
		preference = out;
	}
	
	@Override
	protected void onPreExecute()
	{
		// This runs on the UI thread before the check starts. Only showResult hides the bar again.
		preference.progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected Void doInBackground(final Void... params)
	{
		// Nothing is returned. showResult reads the outcome from ScannerApplication afterwards.
		UpdateChecker.checkForUpdate(preference.getContext());
		return(null);
	}
	
	@Override
	protected void onPostExecute(final Void res)
	{
		// AsyncTask skips onPostExecute for a cancelled task, so after a cancel this never runs
		// and the bar stays visible.
		showResult(res);
	}
	
	/**  This method is called when the background task has completed.
	 *   Here, we show to the user whether or not he needs to update.
	 *   @param nil		Null
	 */
	protected void showResult(final Void nil)
	{
		final String downloadUrl = ScannerApplication.getDownloadUrl();
		final String message1;
		
		// Both a null URL and the literal "N/A" mean there is no update to offer.
		if ((downloadUrl != null) && (!downloadUrl.equals("N/A")))
		{
			preference.downloadUrl = downloadUrl;
			message1 = preference.getContext().getString(
					R.string.default_msg_update);
			final StringBuilder full;
			
			// Title and description are shown only when both are set. Otherwise the generic update
			// message is used.
			if ((ScannerApplication.updateTitle != null) &&
				(ScannerApplication.updateDescription != null))
			{
				full = new StringBuilder();
				full.append(ScannerApplication.updateTitle);
				full.append("\n");
				full.append(ScannerApplication.updateDescription);
			}
			else
			{
				full = new StringBuilder();
				full.append(message1);
			}
			preference.messageView.setVisibility(View.VISIBLE);
			preference.messageView.setText(full.toString());
		}
		else
		{
			message1 = preference.getContext().getString(R.string.no_update);
			preference.messageView.setVisibility(View.VISIBLE);
			preference.messageView.setText(message1);
		}

		preference.progressBar.setVisibility(View.GONE);
	}
}
