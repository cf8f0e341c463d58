/*
 * Replays the last recorded touch on the OCR edit field. It logs the touch position and duration,
 * moves the cursor to the start, asks for the keyboard and clears the pending-touch flag. It then
 * waits 50 ms and feeds the saved event to the field.
 */
package com.pelrofen.camscanner;

import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SoftKeyboardUtils;

class OcrEditTouchRunnable implements Runnable {
	final OcrTextHolder holder;

	OcrEditTouchRunnable(OcrTextHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		Logger.info(
				"OcrTextActivity",
				"call mEdtOcr.onTouchEvent: " + holder.toggleListener.activity.lastTouchDown.getX()
						+ ", " + holder.toggleListener.activity.lastTouchDown.getY() + ", "
						+ (holder.toggleListener.activity.lastTouchEvent.getEventTime() - holder.toggleListener.activity.lastTouchEvent.getDownTime()));
		holder.toggleListener.activity.ocrEditText.setSelection(0);
		SoftKeyboardUtils.showKeyboardWhenReady(holder.toggleListener.activity, holder.toggleListener.activity.ocrEditText);
		holder.toggleListener.activity.pendingTouch = false;
		// The pause runs on whichever thread runs this task, before the saved event is delivered;
		// an interrupt is only printed and the replay still happens.
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		holder.toggleListener.activity.ocrEditText.onTouchEvent(holder.toggleListener.activity.lastTouchEvent);
	}
}
