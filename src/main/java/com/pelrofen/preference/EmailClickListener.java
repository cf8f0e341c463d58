package com.pelrofen.preference;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

/**
 * The about dialog's support address: a tap starts a mail to it.
 */
class EmailClickListener implements View.OnClickListener {
	final AboutDialogPreference preference;

	EmailClickListener(AboutDialogPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		String email = preference.context.getString(R.string.a_global_cs_service_email);
		String address = email.substring(email.indexOf(":") + 1).trim();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, preference.context.getString(R.string.app_name));
		try {
			preference.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.warn("AboutDialogPreference", "no mail app");
		}
	}
}
