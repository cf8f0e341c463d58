package com.pelrofen.camscanner.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.bitmapcache.DocumentPage;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.settings.SoftKeyboardUtils;
import com.pelrofen.view.KeyboardListenerLayout;

/**
 * The page viewer's pack: the page's OCR text to edit, over the page. While the keyboard shows,
 * the page makes room for it. An edited text is kept as the page's own when the pack closes.
 */
class ImagePackVisibilityHelper {
	final ImagePageViewFragment pageFragment;
	final EditText editText;
	private final View packView;
	boolean expanded;
	boolean keyboardShown;
	boolean textChanged;
	private DocumentPage item;

	ImagePackVisibilityHelper(ImagePageViewFragment fragment, View root) {
		pageFragment = fragment;
		packView = root.findViewById(R.id.page_pack);
		editText = (EditText) root.findViewById(R.id.page_pack_text);
		editText.addTextChangedListener(new TextChangeWatcher(this));
		((KeyboardListenerLayout) root).setKeyboardListener(new KeyboardStateListener(this));
	}

	void show() {
		editText.setText(pageFragment.ocrText);
		textChanged = false;
		packView.setVisibility(View.VISIBLE);
		expanded = true;
	}

	void hide() {
		if (textChanged && item != null) {
			String text = editText.getText().toString();
			ContentValues values = new ContentValues();
			values.put("ocr_result_user", text);
			pageFragment.activity.getContentResolver().update(
					ContentUris.withAppendedId(ImageProvider.contentUri, item.getId()), values, null, null);
			if (item == pageFragment.getCurrentPageItem()) {
				pageFragment.ocrText = text;
				pageFragment.ocrTextView.setText(text);
			}
			textChanged = false;
		}
		SoftKeyboardUtils.hideKeyboard(pageFragment.activity, editText);
		packView.setVisibility(View.GONE);
		expanded = false;
	}

	void updateLayout() {
		pageFragment.viewPager.setVisibility(expanded && keyboardShown ? View.GONE : View.VISIBLE);
	}

	void resetLayout() {
		pageFragment.viewPager.setVisibility(View.VISIBLE);
	}

	/** 1: the menu's toggle, which opens the pack for typing; 2: after a read, the pack opens. */
	static void togglePackVisibility(ImagePackVisibilityHelper helper, int type) {
		if (helper.expanded && type == 1) {
			helper.hide();
			return;
		}
		setPackItem(helper, helper.pageFragment.getCurrentPageItem());
		helper.show();
		if (type == 1) {
			helper.editText.post(new ShowKeyboardRunnable(helper));
		}
	}

	static void setPackItem(ImagePackVisibilityHelper helper, DocumentPage page) {
		helper.item = page;
	}
}
