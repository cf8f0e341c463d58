/*
 * Opens the item's URL, expanded through ExpandUtil, as a web page. When the show options call for
 * it, it then records the item as shown in the shared display control and saves the control to its
 * file on a background thread.
 */
package com.pelrofen.camscanner;

import android.view.View;

import com.pelrofen.camscanner.util.ShareLauncher;
import com.pelrofen.displaycontrol.ExpandItemJson;
import com.pelrofen.displaycontrol.ExpandUtil;
import com.pelrofen.displaycontrol.ShowJson;

class RewardItemClickListener implements View.OnClickListener {
	final RewardActivity activity;
	private final ShowJson shareOptions;
	private final ExpandItemJson shareData;

	RewardItemClickListener(RewardActivity activity, ExpandItemJson shareData, ShowJson shareOptions) {
		this.activity = activity;
		this.shareData = shareData;
		this.shareOptions = shareOptions;
	}

	@Override
	public void onClick(View v) {
		ShareLauncher.openWebPage(activity,
				ExpandUtil.buildExpandUrl(
						activity.getApplicationContext(), shareData.getUrl()));
		// The control is updated and written only when resetUpdateIfPolicy returns true.
		if (shareOptions.resetUpdateIfPolicy()) {
			ExpandUtil.displayControl.updateShow(shareOptions,
					shareData.getItemId());
			ExpandUtil.saveDisplayControlJsonInThread(ExpandUtil.getControlFilePath(activity),
					ExpandUtil.displayControl);
		}
	}
}
