package com.pelrofen.camscanner;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.box.onecloud.android.OneCloudData;
import com.pelrofen.actionbar.ActionBarActivity;
import com.pelrofen.api.CompactUuid;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.image.ImageEditHelper;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.scanner.ScannerEngine;
import com.pelrofen.scanner.ScannerUtils;
import com.pelrofen.settings.Logger;
import com.pelrofen.view.HorizontalListView;
import com.pelrofen.view.ImageEditView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Scans one picture into a page: the picture of the intent's data (a file or content Uri), or for the
 * Box action SCAN_IMAGE_ONECLOUD the file in EXTRA_ONE_CLOUD, is shown with the border found on
 * it, which the user may move. Process cuts the page out along the border and enhances it in the
 * chosen mode (the mode list picks another and scans again); finish saves it as the next page of
 * the intent's "doc_id" document, or of a new one, whose thumbnail it becomes when it is the first.
 */
public class ImageScannerActivity extends ActionBarActivity {
	private static final String TAG = "ImageScannerActivity";
	static final int DIALOG_LOAD_FAILED = 1, DIALOG_BAD_BORDER = 2, DIALOG_BACK = 3;
	static final int MSG_LOADED = 1010, MSG_LOAD_FAILED = 1011, MSG_THUMB_FAILED = 1012, MSG_SCANNED = 1013;
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onMessage(msg);
		}
	};
	long docId = -1;
	/** The page's thumbnail, from which the document's thumbnail is made. */
	String thumbPath;
	View bottomBar;
	/** The enhance modes, in ScannerUtils' index order. */
	String[] items;
	int selectedIndex;
	ImageEditView imageView;
	private OneCloudData oneCloud;
	String pageName, rawPath, pagePath;
	int[] rawSize;
	/** The page's border in the picture's pixels, corners clockwise from the top left. */
	int[] border;
	/** The shown bitmap's size to the picture's. */
	private float scale;
	private boolean scanned, refreshing;
	private PopupWindow modePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_scan);
		imageView = (ImageEditView) findViewById(R.id.image_scan_view);
		imageView.setListener(new ImageScannerBitmapCallback(this));
		bottomBar = findViewById(R.id.bottom_bar);
		items = getResources().getStringArray(R.array.entries_enhance_mode_name);
		selectedIndex = ScannerUtils.getCurrentEnhanceModeIndex(this);
		Intent intent = getIntent();
		docId = intent.getLongExtra("doc_id", -1);
		oneCloud = intent.getParcelableExtra("EXTRA_ONE_CLOUD");
		Logger.d(TAG, intent.getAction() + " from source " + intent.getIntExtra("scanner_image_src", 0));
		findViewById(R.id.image_scan_process_btn).setOnClickListener(new ImageScannerProcessClickListener(this));
		findViewById(R.id.enhance_bar_btn).setOnClickListener(new ImageScannerModesClickListener(this));
		findViewById(R.id.image_scan_finish_btn).setOnClickListener(new ImageScannerFinishClickListener(this));
		showStep();
		new Thread(new ImageScannerLoadTask(this), TAG).start();
	}

	@Override
	public void onBackPressed() {
		if (scanned) {
			showScannerDialog(DIALOG_BACK);
		} else {
			super.onBackPressed();
		}
	}

	/** The picture is copied into the raw folder and its border found. */
	void load() {
		pageName = CompactUuid.newCompactId();
		rawPath = Logger.buildRawDataPath(pageName + ".jpg");
		pagePath = Logger.buildImageDataPath(false, pageName + ".jpg");
		Uri data = oneCloud != null ? Uri.fromFile(new File(oneCloud.path)) : getIntent().getData();
		try (InputStream in = getContentResolver().openInputStream(data);
				OutputStream out = new FileOutputStream(rawPath)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException | RuntimeException e) {
			Logger.warn(TAG, "load " + data, e);
		}
		rawSize = Logger.getSize(rawPath);
		int handle = rawSize == null ? -1 : ScannerEngine.decodeImageS(rawPath, 0);
		if (handle < 0) {
			handler.sendEmptyMessage(MSG_LOAD_FAILED);
			return;
		}
		border = ScannerEngine.detectBorderS(handle);
		ScannerEngine.releaseImageS(handle);
		if (border == null) {
			border = wholePicture();
		}
		handler.obtainMessage(MSG_LOADED, decode(rawPath)).sendToTarget();
	}

	private int[] wholePicture() {
		return new int[] { 0, 0, rawSize[0], 0, rawSize[0], rawSize[1], 0, rawSize[1] };
	}

	/** The image, shrunk to about 1024 pixels a side for the screen; scale follows it. */
	Bitmap decode(String path) {
		int[] size = Logger.getSize(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (size != null && Math.max(size[0], size[1]) / (options.inSampleSize * 2) >= 1024) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && !scanned) {
			scale = bitmap.getWidth() / (float) rawSize[0];
		}
		return bitmap;
	}

	/** Cuts the page out along the border and enhances it in the selected mode, on a thread. */
	void startImageScan() {
		final int[] crop = border.clone();
		final int mode = ScannerUtils.getEnhanceMode(selectedIndex);
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		new Thread(new ImageScannerScanTask(this, crop, mode), TAG).start();
	}

	void selectItem(int position) {
		selectedIndex = position;
		if (scanned) {
			handler.post(new ImageScannerStarter(this));
		}
	}

	void scheduleRefresh(long delay) {
		handler.postDelayed(new ImageScannerRefresh(this), delay);
	}

	void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/** Once the view is laid out: the border over the picture. */
	void refresh() {
		if (refreshing && !scanned) {
			refreshing = false;
			float[] points = new float[8];
			for (int i = 0; i < 8; i++) {
				points[i] = border[i];
			}
			imageView.setCropPoints(points, scale, true);
		}
	}

	void hideActionBar(boolean hide) {
		if (hide) {
			getSupportActionBar().hide();
		} else {
			getSupportActionBar().show();
		}
	}

	void showModes() {
		if (modePopup == null) {
			HorizontalListView list = new HorizontalListView(this, null);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.image_enhance_modes_item, R.id.text, items) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = super.getView(position, convertView, parent);
					row.setSelected(position == selectedIndex);
					return row;
				}
			};
			int itemWidth = getResources().getDisplayMetrics().widthPixels / 4;
			list.setAdapter(adapter);
			list.setOnItemClickListener(new HorizontalItemClickListener(this, list, itemWidth, adapter));
			modePopup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			modePopup.setBackgroundDrawable(new ColorDrawable(0xcc000000));
			modePopup.setOnDismissListener(new ImageScannerDismissListener(this));
		}
		bottomBar.setVisibility(View.INVISIBLE);
		hideActionBar(true);
		modePopup.showAsDropDown(bottomBar);
	}

	/** The border step shows the process button, the result step the modes and the finish button. */
	private void showStep() {
		findViewById(R.id.image_scan_process_btn).setVisibility(scanned ? View.GONE : View.VISIBLE);
		findViewById(R.id.enhance_bar_btn).setVisibility(scanned ? View.VISIBLE : View.GONE);
		findViewById(R.id.image_scan_finish_btn).setVisibility(scanned ? View.VISIBLE : View.GONE);
		imageView.setCropVisible(!scanned);
		imageView.setEditMode(!scanned);
	}

	private void onMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOADED:
			imageView.setBitmap((Bitmap) msg.obj, true);
			new ImageScannerDelayedUpdate(this).run();
			break;
		case MSG_LOAD_FAILED:
			showScannerDialog(DIALOG_LOAD_FAILED);
			break;
		case MSG_SCANNED:
			findViewById(R.id.progress_bar).setVisibility(View.GONE);
			if (msg.obj == null) {
				Toast.makeText(this, R.string.a_global_msg_fail, Toast.LENGTH_SHORT).show();
			} else {
				scanned = true;
				imageView.setBitmap((Bitmap) msg.obj, true);
				showStep();
			}
			break;
		case MSG_THUMB_FAILED:
			Logger.w(TAG, "no thumbnail for document " + docId);
			finishWithDoc();
			break;
		}
	}

	/** Finish: the page joins its document, then the document's thumbnail is made. */
	void confirmAction() {
		if (docId < 0) {
			String title = oneCloud != null && !TextUtils.isEmpty(oneCloud.fileName) ? oneCloud.fileName : Logger.getNewDocTitle(this);
			docId = ContentUris.parseId(Logger.createDoc(this, title));
		}
		int pageNum = 1;
		Cursor cursor = getContentResolver().query(ImageProvider.getPagesUri(docId), new String[] {"MAX(page_num)"}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				pageNum += cursor.getInt(0);
			}
			cursor.close();
		}
		thumbPath = ImageEditHelper.createThumbData(pagePath);
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("document_id", docId);
		values.put("page_num", pageNum);
		values.put("_data", pagePath);
		values.put("thumb_data", thumbPath);
		values.put("raw_data", rawPath);
		values.put("enhance_mode", ScannerUtils.getEnhanceMode(selectedIndex));
		values.put("image_border", TextUtils.join(",", Arrays.stream(border).boxed().toArray()));
		values.put("sync_image_id", pageName);
		values.put("status", 0);
		values.put("created_time", now);
		values.put("last_modified", now);
		values.put("sync_state", 1);
		getContentResolver().insert(ImageProvider.pageUri, values);
		DocHelper.updateDocInfo(this, docId);
		if (pageNum == 1) {
			new ImageScannerSyncThread(this, "ImageScannerSyncThread").start();
		} else {
			finishWithDoc();
		}
	}

	/** On the thumbnail thread: the document has its thumbnail. */
	void onThumbReady() {
		handler.post(new ImageScannerFinishRunnable(this));
	}

	void finishWithDoc() {
		setResult(RESULT_OK, new Intent().putExtra("doc_id", docId));
		finish();
	}

	/** Back from the result: the border step again. */
	void cancelAction() {
		scanned = false;
		imageView.setBitmap(decode(rawPath), true);
		showStep();
		new ImageScannerDelayedUpdate(this).run();
	}

	/** The border the user set is no page: the whole picture is scanned. */
	void proceedAction() {
		border = wholePicture();
		startImageScan();
	}

	void showScannerDialog(int id) {
		MyDialogFragment fragment = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		fragment.setArguments(args);
		fragment.show(getSupportFragmentManager(), "dialog" + id);
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity()).setTitle(R.string.dlg_title);
			switch (getArguments().getInt("id")) {
			case DIALOG_LOAD_FAILED:
				setCancelable(false);
				builder.setMessage(R.string.a_global_msg_load_failed).setPositiveButton(R.string.ok,
						new ScannerDialogFinishListener(this));
				break;
			case DIALOG_BAD_BORDER:
				builder.setMessage(R.string.a_msg_bad_border).setPositiveButton(R.string.ok, new ScannerDialogProceedListener(this))
						.setNegativeButton(R.string.cancel, new ScannerDialogDismissListener(this));
				break;
			default:
				builder.setMessage(R.string.a_msg_save_page).setPositiveButton(R.string.ok, new ScannerDialogYesListener(this))
						.setNegativeButton(R.string.a_label_retake_border, new ScannerDialogCancelListener(this))
						.setNeutralButton(R.string.cancel, new ScannerDialogNoopListener(this));
			}
			return builder.create();
		}

		void dismissDialog() {
			dismiss();
		}
	}
}
