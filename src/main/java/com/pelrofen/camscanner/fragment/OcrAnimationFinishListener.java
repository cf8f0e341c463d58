/*
 * Reacts to the end of the OCR scan animation; types 1 and 2 are handled and any other type is
 * only logged. For type 1 it stops the view, and while recognition is still running it only posts
 * message 109. Otherwise it shows result pack 2 for VIP users, posts 105 for other users, or shows
 * a failure toast, then sets OCR loading to true. Type 2 stops the view, sets loading to true and
 * posts 105.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.view.IndexCallback;

class OcrAnimationFinishListener implements IndexCallback {

	OcrAnimationFinishListener(ImagePageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onIndex(int i) {
		Logger.debug("ImagePageViewFragment", (new StringBuilder())
				.append("OCR animation finish, type=").append(i).toString());

		if (i == 1) {
			fragment.ocrView.stopOcr();

			if (fragment.ocrRunning) {
				ImagePageViewFragment.sendUiMessage(fragment, 109);
			} else {
				if (fragment.ocrSuccess) {
					if (SyncUtil.isVipActive(fragment.getActivity())) {
						Logger.debug("ImagePageViewFragment",
								"mOcrView.onAnimationFinish: togglePackVisibility OCR");
						ImagePackVisibilityHelper.togglePackVisibility(
								fragment.packHelper, 2);
					} else {
						ImagePageViewFragment.sendUiMessage(fragment, 105);
					}
				} else {
					Toast.makeText(fragment.getActivity(),
							R.string.a_msg_ocr_failed, Toast.LENGTH_LONG).show();
				}
				ImagePageViewFragment.setOcrLoading(fragment, true);
			}
		} else if (i == 2) {
			fragment.ocrView.stopOcr();
			ImagePageViewFragment.setOcrLoading(fragment, true);

			ImagePageViewFragment.sendUiMessage(fragment, 105);
		}
	}

	final ImagePageViewFragment fragment;
}
