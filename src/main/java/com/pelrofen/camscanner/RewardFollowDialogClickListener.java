/*
 * Follow-dialog button handler. It logs the pressed button index and forwards the item and index
 * to handleRecommendChoice with flag true; the recommend-dialog handler passes false.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

import com.pelrofen.camscanner.adapter.RecommendItem;
import com.pelrofen.settings.Logger;

class RewardFollowDialogClickListener implements DialogInterface.OnClickListener {
	final RewardActivity activity;
	private final RecommendItem item;

	RewardFollowDialogClickListener(RewardActivity activity, RecommendItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.info("RewardActivity", "showFollowDialog onClick " + which);
		activity.handleRecommendChoice(item, which, true);
	}
}
