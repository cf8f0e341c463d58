/*
 * Recommend-dialog button handler. It logs the pressed button index and forwards the item and
 * index to handleRecommendChoice with flag false, where the follow-dialog handler passes true.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

import com.pelrofen.camscanner.adapter.RecommendItem;
import com.pelrofen.settings.Logger;

class RewardRecommendDialogClickListener implements DialogInterface.OnClickListener {
	final RewardActivity activity;
	private final RecommendItem item;

	RewardRecommendDialogClickListener(RewardActivity activity, RecommendItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.info("RewardActivity", "showRecommendDialog onClick " + which);
		activity.handleRecommendChoice(item, which, false);
	}
}
