/*
 * Handles the OCR menu. Ids 200, 201 and 202 share, copy or export the OCR text only when the user
 * has permission on the current page's document; otherwise message 117 is sent. Id 203 toggles
 * pack 1 with no permission check, and other ids do nothing.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.menu.OnItemSelectedListener;
import com.pelrofen.tsapp.sync.SyncUtil;

class OcrMenuItemListener implements OnItemSelectedListener {

	OcrMenuItemListener(ImagePageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(int itemId) {
		if (itemId == 200) { 
			// The document id comes from the page at currentPosition, so that position must be
			// valid in the page adapter.
			if (SyncUtil.hasPermission(fragment.activity,
					fragment.pageAdapter.getPage(fragment.currentPosition).getDocId())) {
				fragment.shareOcrText();
			} else {
				ImagePageViewFragment.sendUiMessage(fragment, 117);
			}
		} else if (itemId == 201) { 
			if (SyncUtil.hasPermission(fragment.activity,
					fragment.pageAdapter.getPage(fragment.currentPosition).getDocId())) {
				fragment.copyOcrText();
			} else {
				ImagePageViewFragment.sendUiMessage(fragment, 117);
			}
		} else if (itemId == 202) { 
			if (SyncUtil.hasPermission(fragment.activity,
					fragment.pageAdapter.getPage(fragment.currentPosition).getDocId())) {
				fragment.exportOcrFile();
			} else {
				ImagePageViewFragment.sendUiMessage(fragment, 117);
			}
		} else if (itemId == 203) { 
			ImagePackVisibilityHelper.togglePackVisibility(fragment.packHelper, 1);
		}
	}

	final ImagePageViewFragment fragment;
}
