package com.pelrofen.camscanner;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * The OCR text of one page: read, and with a VIP account edited (a tap on the text starts the
 * editing where it touched). The edited text is kept as the page's own.
 */
public class OcrTextActivity extends BaseActionbarActivity implements View.OnTouchListener {
	public static final String EXTRA_PAGE_ID = "OcrTextActivity.page_id";

	EditText ocrEditText;
	boolean isEditMode;
	/** The touch on the text that asked for editing, replayed once the editing is on. */
	MotionEvent lastTouchDown;
	MotionEvent lastTouchEvent;
	boolean pendingTouch;
	private Uri pageUri;
	private String savedText;
	private Button toggleButton;
	private OcrTextToggleClickListener toggleListener;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocr_text);
		pageUri = ContentUris.withAppendedId(ImageProvider.contentUri, getIntent().getLongExtra(EXTRA_PAGE_ID, -1));
		Cursor cursor = getContentResolver().query(pageUri, new String[] {"ocr_result_user", "ocr_result"}, null, null, null);
		if (cursor.moveToFirst()) {
			savedText = TextUtils.isEmpty(cursor.getString(0)) ? cursor.getString(1) : cursor.getString(0);
		}
		cursor.close();
		ocrEditText = (EditText) findViewById(R.id.ocr_text);
		ocrEditText.setText(savedText);
		ocrEditText.setOnTouchListener(this);
		toggleButton = (Button) findViewById(R.id.ocr_edit_toggle);
		toggleListener = new OcrTextToggleClickListener(this);
		toggleButton.setOnClickListener(toggleListener);
		setEditMode(false);
	}

	/** Editing needs VIP; leaving it keeps a changed text as the page's. */
	void setEditMode(boolean edit) {
		if (edit && !SyncUtil.isVipActive(this)) {
			pendingTouch = false;
			new MyDialogFragment().show(getSupportFragmentManager(), "OcrTextActivity");
			return;
		}
		if (!edit && isEditMode) {
			String text = ocrEditText.getText().toString();
			if (!text.equals(savedText)) {
				ContentValues values = new ContentValues();
				values.put("ocr_result_user", text);
				getContentResolver().update(pageUri, values, null, null);
				savedText = text;
			}
		}
		isEditMode = edit;
		ocrEditText.setFocusable(edit);
		ocrEditText.setFocusableInTouchMode(edit);
		ocrEditText.setCursorVisible(edit);
		toggleButton.setText(edit ? R.string.a_btn_save : R.string.a_btn_edit);
		if (edit && pendingTouch) {
			handler.post(new OcrEditTouchRunnable(new OcrTextHolder(toggleListener)));
		}
	}

	/** Out of edit mode a tap on the text starts the editing at that place. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (isEditMode) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchDown = MotionEvent.obtain(event);
		} else if (event.getAction() == MotionEvent.ACTION_UP && lastTouchDown != null) {
			lastTouchEvent = MotionEvent.obtain(event);
			pendingTouch = true;
			setEditMode(true);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (isEditMode) {
			setEditMode(false);
		} else {
			super.onBackPressed();
		}
	}

	/** Editing the OCR text is a VIP feature: the purchase is offered. */
	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialogBuilder(getActivity()).setTitle(R.string.a_global_title_tips)
					.setMessage(R.string.a_msg_vip_edit_ocr)
					.setPositiveButton(R.string.a_btn_upgrade_now, new OcrPurchaseVipClickListener(this))
					.setNegativeButton(R.string.a_global_btn_later, null).create();
		}
	}
}
