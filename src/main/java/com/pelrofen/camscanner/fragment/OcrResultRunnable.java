/*
 * Finishes an OCR task on the UI thread. It clears pending messages 104 and 109 and shows the text
 * if recognition succeeded. If the scan animation has already stopped, it then shows the result
 * pack, posts 105 or shows a failure toast. Last, it resets the OCR state and unbinds the OCR
 * service.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

class OcrResultRunnable implements Runnable {

	OcrResultRunnable(OcrResultListener listener, boolean success, long id,
			String text) {
		this.listener = listener;
		this.success = success;
		this.id = id;
		this.text = text;
	}

	@Override
	public void run() {

		ImagePageViewFragment.removeUiMessage(listener.fragment, 104);
		ImagePageViewFragment.removeUiMessage(listener.fragment, 109);

		if (success) {
			listener.fragment.showOcrText(id, text,
					listener.fragment.ocrFile);
			listener.fragment.ocrTextView.setVisibility(View.VISIBLE);
			listener.fragment.ocrLayout.setVisibility(View.VISIBLE);
		}

		// While the animation is still running this branch is skipped, and
		// OcrAnimationFinishListener makes the same choice when the animation ends.
		if ((listener.fragment.ocrView != null)
				&& (!listener.fragment.ocrView.isAnimating())) {
			if (listener.fragment.ocrSuccess) {
				if (SyncUtil.isVipActive(listener.fragment.getActivity())) {
					Logger.debug(
							"ImagePageViewFragment",
							"onTaskEnd togglePackVisibility OCR");
					ImagePackVisibilityHelper.togglePackVisibility(
							listener.fragment.packHelper,
							2);
				} else {
					ImagePageViewFragment.sendUiMessage(
							listener.fragment,
							105);
				}
			} else {
				Toast.makeText(listener.fragment.getActivity(),
						R.string.a_msg_ocr_failed, Toast.LENGTH_LONG).show();
			}
			ImagePageViewFragment.setOcrLoading(listener.fragment, true);
		}

		Logger.debug("ImagePageViewFragment", (new StringBuilder())
				.append("onTaskEnd()  ocrtext=").append(text)
				.append(",  mOcrFile=").append(listener.fragment.ocrFile).toString());

		listener.fragment.resetOcrState();

		// unbindService throws when the connection is not registered, so that failure is only
		// logged.
		try {
			listener.fragment.activity
					.unbindService(listener.fragment.ocrServiceConnection);
		} catch (Exception e) {
			Logger.debug("ImagePageViewFragment", "onTaskEnd ", e);
		}
	}

	final OcrResultListener listener;
	private final boolean success;
	private final long id;
	private final String text;
}
