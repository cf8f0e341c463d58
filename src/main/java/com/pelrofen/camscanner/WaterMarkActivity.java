package com.pelrofen.camscanner;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.pelrofen.actionbar.ActionBarActivity;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.PageMarkColumns;
import com.pelrofen.camscanner.watermark.TextWaterMarkDrawable;
import com.pelrofen.camscanner.watermark.WaterMarkImageView;
import com.pelrofen.camscanner.watermark.WaterMarkListener;
import com.pelrofen.camscanner.watermark.WaterMarkUtil;
import com.pelrofen.camscanner.watermark.WatermarkController;
import com.pelrofen.datastruct.WaterMarkData;
import com.pelrofen.inkcore.InkEngine;
import com.pelrofen.settings.Logger;

/**
 * Puts a text mark on a page (extra "image_id"): its clean picture with the mark over it, which
 * the user moves, turns and sizes by the frame's knob and types into (a hidden edit box takes the
 * keyboard); the colour list colours it. Done saves the mark in page_mark and draws it into the
 * page's picture; reset takes it off the page.
 */
public class WaterMarkActivity extends ActionBarActivity implements WaterMarkListener {
	public static final String EXTRA_IMAGE_ID = "image_id";
	private static final int MENU_RESET = 1, MENU_DONE = 2;
	/** The mark's colours. */
	final int[] items = { Color.RED, Color.BLACK, Color.WHITE, Color.BLUE, Color.GREEN, Color.YELLOW, Color.GRAY };
	int selectedIndex;
	int currentItem;
	BaseAdapter adapter;
	long pageId;
	private WaterMarkImageView imageView;
	private EditText editText;
	private TextWaterMarkDrawable text;
	private WatermarkController controller;
	private WaterMarkTextWatcher watcher;
	/** The page's mark when the screen opened, in the page picture's pixels; null without one. */
	private WaterMarkData saved;
	/** The shown bitmap's size to the page picture's. */
	private float scale = 1;
	private Bitmap picture;
	private boolean changed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_mark_layout);
		pageId = getIntent().getLongExtra(EXTRA_IMAGE_ID, -1);
		imageView = (WaterMarkImageView) findViewById(R.id.waterImageView);
		picture = loadPicture();
		imageView.setBitmap(picture, true);
		saved = WaterMarkUtil.getWaterMark(this, pageId);
		text = new TextWaterMarkDrawable("", 48);
		if (saved != null) {
			text.setText(saved.text);
		} else {
			text.setFixedText(getString(R.string.a_hint_watermark));
		}
		for (int i = 0; i < items.length; i++) {
			if (saved != null && items[i] == saved.color) {
				selectedIndex = i;
			}
		}
		currentItem = items[selectedIndex];
		text.setColor(currentItem);
		controller = new WatermarkController(imageView, text);
		controller.setKeepAspect(true);
		controller.setDeleteEnabled(false);
		watcher = new WaterMarkTextWatcher(this);
		editText = (EditText) findViewById(R.id.waterInvisibleET);
		editText.addTextChangedListener(watcher);
		editText.setOnKeyListener(new WaterMarkKeyListener(this, text, controller));
		imageView.setWaterMarkListener(this);
		adapter = new ColorAdapter();
		GridView colors = (GridView) findViewById(R.id.colorListView);
		colors.setAdapter(adapter);
		colors.setOnItemClickListener(new WaterMarkItemClickListener(this));
		imageView.post(new WaterMarkRefreshRunnable(this));
	}

	/** The page's picture without its mark: the clean backup where there is one. */
	private Bitmap loadPicture() {
		String path = null;
		Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(ImageProvider.contentUri, pageId),
				new String[] {"_data", "image_backup"}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = Logger.isFileExists(cursor.getString(1)) ? cursor.getString(1) : cursor.getString(0);
			}
			cursor.close();
		}
		int[] size = Logger.getSize(path);
		if (size == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(size[0], size[1]) / (options.inSampleSize * 2) >= 1024) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		scale = bitmap == null ? 1 : bitmap.getWidth() / (float) size[0];
		return bitmap;
	}

	/** Once the picture is laid out: the mark where it was, or a new one across the middle. */
	void refresh() {
		RectF rect;
		if (saved != null) {
			rect = new RectF(saved.x - saved.width / 2, saved.y - saved.height / 2, saved.x + saved.width / 2,
					saved.y + saved.height / 2);
			rect.set(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
		} else {
			float w = picture == null ? 200 : picture.getWidth(), h = picture == null ? 200 : picture.getHeight();
			rect = new RectF(w / 4, h / 2 - w / 16, w * 3 / 4, h / 2 + w / 16);
		}
		controller.init(this, imageView.getImageMatrix(), null, rect, true);
		if (saved != null) {
			controller.setRotation(saved.rotate);
		}
		imageView.setWaterMarkController(controller);
		watcher.watermarkTool = controller;
	}

	void applyChanges() {
		text.setColor(currentItem);
		imageView.invalidate();
		changed = true;
	}

	public void onItemTap(WatermarkController watermark) {
		editText.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
	}

	public void onItemRelease(WatermarkController watermark) {
		changed = true;
	}

	public void onItemMove(WatermarkController watermark) {
		changed = true;
	}

	/** The mark is saved for the page and drawn into its picture; an empty text takes it away. */
	void confirm() {
		if (text.isTextFixed() || text.getText().toString().trim().length() == 0) {
			reset();
			return;
		}
		RectF r = controller.getBaseRect();
		ContentValues values = new ContentValues();
		values.put("page_id", pageId);
		values.put("mark_text", text.getText().toString());
		values.put("mark_x", r.centerX() / scale);
		values.put("mark_y", r.centerY() / scale);
		values.put("mark_rect_width", r.width() / scale);
		values.put("mark_rect_height", r.height() / scale);
		values.put("mark_rotate", Math.round(controller.getRotation()));
		values.put("mark_text_font_size", r.height() / scale);
		values.put("mark_text_color", InkEngine.ARGB2RGBA(currentItem));
		getContentResolver().delete(ContentUris.withAppendedId(PageMarkColumns.pageUri, pageId), null, null);
		getContentResolver().insert(PageMarkColumns.contentUri, values);
		redraw();
	}

	/** The page loses its mark. */
	void reset() {
		getContentResolver().delete(ContentUris.withAppendedId(PageMarkColumns.pageUri, pageId), null, null);
		redraw();
	}

	/** The page's picture is drawn again with the mark it now has; then the screen closes. */
	private void redraw() {
		final Context context = getApplicationContext();
		new Thread(new WaterMarkRedrawTask(this, context), "WaterMarkActivity").start();
	}

	/** Leaving with changes asks whether to keep them. */
	@Override
	public void onBackPressed() {
		if (changed) {
			new AlertDialogBuilder(this).setTitle(R.string.dlg_title).setMessage(R.string.a_msg_save_watermark)
					.setPositiveButton(R.string.ok, new WaterMarkDialogListener(this))
					.setNegativeButton(R.string.cancel, new WaterMarkDiscardListener(this)).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_RESET, 0, R.string.a_menu_reset_watermark);
		menu.add(0, MENU_DONE, 0, R.string.ok);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DONE) {
			confirm();
		} else if (item.getItemId() == MENU_RESET) {
			new AlertDialogBuilder(this).setTitle(R.string.dlg_title).setMessage(R.string.a_msg_reset_watermark)
					.setPositiveButton(R.string.ok, new WaterMarkResetDialogListener(this))
					.setNegativeButton(R.string.cancel, null).show();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private class ColorAdapter extends BaseAdapter {
		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.water_color_item, parent, false);
			row.findViewById(R.id.water_color_cotent).setBackgroundColor(items[position]);
			row.setSelected(position == selectedIndex);
			return row;
		}
	}
}
