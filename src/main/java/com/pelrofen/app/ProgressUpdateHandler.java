/*
 * Handler that refreshes the horizontal progress labels of a ProgressDialog2 whenever that dialog
 * posts message 0. It reads the bar's current progress and max and uses the dialog's
 * package-private label views and formats directly.
 */
package com.pelrofen.app;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

class ProgressUpdateHandler extends Handler {
	final ProgressDialog2 dialog;

	ProgressUpdateHandler(ProgressDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int progress = dialog.progressBar.getProgress();
		int max = dialog.progressBar.getMax();
		if (dialog.progressNumberFormat != null) {
			String format = dialog.progressNumberFormat;
			dialog.progressNumberView.setText(String.format(format, progress, max));
		} else {
			dialog.progressNumberView.setText("");
		}
		if (dialog.progressPercentFormat != null) {
			// Fraction of max; for example, 30 of 200 gives 0.15. The percent format renders it as
			// a whole percent, and the span makes the whole string bold.
			double percent = (double) progress / (double) max;
			SpannableString tmp = new SpannableString(dialog.progressPercentFormat
					.format(percent));
			tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.progressPercentView.setText(tmp);
		} else {
			dialog.progressPercentView.setText("");
		}
	}

}
