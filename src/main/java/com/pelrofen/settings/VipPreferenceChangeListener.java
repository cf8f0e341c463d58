/*
 * Guards a switch preference for a VIP-only option. Switching on is accepted only for VIP users,
 * and switching off is always accepted. Each accepted change is stored through SyncUtil under the
 * key given at construction.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.preference.Preference;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.tsapp.sync.SyncUtil;

class VipPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	private final String key;
	private final Context context;

	VipPreferenceChangeListener(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue must be a Boolean; a null value or another type throws here.
		boolean isSwitchOn = (Boolean) newValue;
		if (isSwitchOn) {
			boolean isVIP = ScannerApplication.isVipUser();
			// For a VIP user: shows a notice, stores true, logs event 2211, and accepts the
			// change.
			if (isVIP) {
				AlertDialogBuilder dialog = new AlertDialogBuilder(context);
				dialog.setTitle(R.string.a_global_title_notification)
						.setMessage(R.string.a_warn_enable_five_million_pixels_plus)
						.setPositiveButton(R.string.ok, null).create().show();

				SyncUtil.setCollaborateSyncOn(context, key, true);

				ActionLogger.log(2211);
				TrackerUtil.sendEvent2(context, "Setting", "Button Action",
						"Setting enable 500M+ vip", 2211l);
				return true;
			} else {
				// For other users: offers an upgrade dialog whose button runs
				// PurchaseVipDialogListener, logs event 2210, and returns false, so the switch
				// stays off and nothing is stored.
				AlertDialogBuilder dialog = new AlertDialogBuilder(context);
				dialog.setTitle(R.string.a_global_title_notification)
						.setMessage(R.string.a_msg_enable_five_million_pixels_plus)
						.setPositiveButton(R.string.a_btn_upgrade_now,
								new PurchaseVipDialogListener(this, context))
						.setNegativeButton(R.string.cancel, null).create()
						.show();

				ActionLogger.log(2210);
				TrackerUtil
						.sendEvent2(context, "Setting", "Button Action",
								"Setting enable 500M+ login no vip", 2210l);
				return false;
			}
		} else {
			SyncUtil.setCollaborateSyncOn(context, key, false);
		}
		return true;
	}

}
