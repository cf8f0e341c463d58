/*
 * Progress dialog built on CustomAlertDialog that buffers each setting made before its views exist
 * and applies it once onCreate builds them. The style picks either a horizontal bar with number
 * and percent labels or a spinner with its own message view. Either layout is placed in the custom
 * panel. In horizontal style, each change posts a message to ProgressUpdateHandler, which redraws
 * the labels from the bar's current values. Progress itself is held back until onStart, while the
 * other values apply as soon as the bar exists.
 */
package com.pelrofen.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

public class ProgressDialog2 extends CustomAlertDialog {
	public static final int STYLE_SPINNER = 0;
	public static final int STYLE_HORIZONTAL = 1;
	/**
	 * Read in onCreate to choose the layout, so setProgressStyle must be called before the dialog
	 * is first shown.
	 */
	private int progressStyle = STYLE_SPINNER;
	private Handler updateHandler;
	ProgressBar progressBar;
	private TextView messageView2;

	private Drawable progressDrawable;
	private Drawable indeterminateDrawable;
	private CharSequence pendingMessage;
	/**
	 * Pending values captured before onCreate. onCreate replays the integers only when they are
	 * above zero, so a pending max of 0 or a negative net increment is never applied.
	 */
	private boolean pendingIndeterminate;
	private int pendingProgressIncrement;
	private int pendingSecondaryIncrement;
	private int pendingMax;
	private int pendingSecondaryProgress;
	private int pendingProgress;
	/**
	 * True between onStart and onStop. setProgress checks this rather than progressBar, so
	 * progress set while stopped is stored and reapplied on the next onStart.
	 */
	private boolean started;
	TextView progressNumberView;
	TextView progressPercentView;

	public ProgressDialog2(Context context) {
		super(context);
		initFormats();
	}

	NumberFormat progressPercentFormat;
	String progressNumberFormat;

	private void initFormats() {
		// Formats progress and max as a pair; for example, 30 and 100 become 30/100.
		progressNumberFormat = "%1d/%2d";
		progressPercentFormat = NumberFormat.getPercentInstance();
		// Percent output carries no fractional digits.
		progressPercentFormat.setMaximumFractionDigits(0);
	}

	/**
	 * Builds the style's layout and places it in the custom panel before replaying buffered
	 * values, since each setter writes straight to progressBar once that field is non-null. The
	 * update handler is created only in horizontal style.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (progressStyle == STYLE_HORIZONTAL) {
			updateHandler = new ProgressUpdateHandler(this);
			View v = inflater.inflate(R$layout.alert_dialog_progress, null);
			progressBar = (ProgressBar) v.findViewById(R$id.progress);
			progressNumberView = (TextView) v
					.findViewById(R$id.progress_number);
			progressPercentView = (TextView) v
					.findViewById(R$id.progress_percent);
			setCustomView(v);
		} else {
			View v = inflater.inflate(R$layout.progress_dialog, null);
			progressBar = (ProgressBar) v.findViewById(android.R.id.progress);
			messageView2 = (TextView) v.findViewById(R$id.message);
			setCustomView(v);
		}
		if (pendingMax > 0) {
			setMax(pendingMax);
		}
		if (pendingProgress > 0) {
			setProgress(pendingProgress);
		}
		if (pendingSecondaryProgress > 0) {
			setSecondaryProgress(pendingSecondaryProgress);
		}
		if (pendingProgressIncrement > 0) {
			incrementProgressBy(pendingProgressIncrement);
		}
		if (pendingSecondaryIncrement > 0) {
			incrementSecondaryProgressBy(pendingSecondaryIncrement);
		}
		if (progressDrawable != null) {
			setProgressDrawable(progressDrawable);
		}
		if (indeterminateDrawable != null) {
			setIndeterminateDrawable(indeterminateDrawable);
		}
		if (pendingMessage != null) {
			setMessage(pendingMessage);
		}
		// Applied unconditionally, so the default false leaves the bar determinate unless
		// setIndeterminate(true) was called earlier.
		setIndeterminate(pendingIndeterminate);
		updateProgressText();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;
		// Replays progress buffered while the dialog was not started; a stored value of 0 is
		// skipped.
		if (pendingProgress > 0) {
			setProgress(pendingProgress);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}

	public void setProgress(int value) {
		if (started) {
			progressBar.setProgress(value);
			updateProgressText();
		} else {
			pendingProgress = value;
		}
	}

	public void setSecondaryProgress(int secondaryProgress) {
		if (progressBar != null) {
			progressBar.setSecondaryProgress(secondaryProgress);
			updateProgressText();
		} else {
			pendingSecondaryProgress = secondaryProgress;
		}
	}

	public void setMax(int max) {
		if (progressBar != null) {
			progressBar.setMax(max);
			updateProgressText();
		} else {
			pendingMax = max;
		}
	}

	public void incrementProgressBy(int diff) {
		if (progressBar != null) {
			progressBar.incrementProgressBy(diff);
			updateProgressText();
		} else {
			pendingProgressIncrement += diff;
		}
	}

	public void incrementSecondaryProgressBy(int diff) {
		if (progressBar != null) {
			progressBar.incrementSecondaryProgressBy(diff);
			updateProgressText();
		} else {
			pendingSecondaryIncrement += diff;
		}
	}

	public void setProgressDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setProgressDrawable(d);
		} else {
			progressDrawable = d;
		}
	}

	public void setIndeterminateDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setIndeterminateDrawable(d);
		} else {
			indeterminateDrawable = d;
		}
	}

	public void setIndeterminate(boolean indeterminate) {
		if (progressBar != null) {
			progressBar.setIndeterminate(indeterminate);
		} else {
			pendingIndeterminate = indeterminate;
		}
	}

	/**
	 * Before creation the text is stored. Afterwards, horizontal style uses the inherited message
	 * area and spinner style writes to the spinner layout's own text view.
	 */
	@Override
	public void setMessage(CharSequence message) {
		if (progressBar != null) {
			if (progressStyle == STYLE_HORIZONTAL) {
				super.setMessage(message);
			} else {
				messageView2.setText(message);
			}
		} else {
			pendingMessage = message;
		}
	}

	public void setProgressStyle(int style) {
		progressStyle = style;
	}

	/**
	 * Skips posting when message 0 is already queued, so a burst of updates collapses into one
	 * label refresh. Spinner style has no handler and does nothing here.
	 */
	private void updateProgressText() {
		if (progressStyle == STYLE_HORIZONTAL && updateHandler != null
				&& !updateHandler.hasMessages(0)) {
			updateHandler.sendEmptyMessage(0);
		}
	}

}
