package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.WaterMarkActivity;
import com.pelrofen.camscanner.bitmapcache.DocumentPage;
import com.pelrofen.camscanner.bitmapcache.RotatableBitmap;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.gesture.ScaleDetector;
import com.pelrofen.inkcore.InkUtils;
import com.pelrofen.menu.MenuItem2;
import com.pelrofen.menu.MenuItemList;
import com.pelrofen.menu.PopupListMenu;
import com.pelrofen.ocrapi.OcrLanguages;
import com.pelrofen.ocrapi.OcrRemote;
import com.pelrofen.ocrapi.OcrRemoteStub;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncManager;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.view.ImageShareDialog;
import com.pelrofen.view.ImageViewTouch;
import com.pelrofen.view.ImageViewTouchBase;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.pelrofen.app.AlertDialogBuilder;

/**
 * The pages of a document one at a time: swiped, zoomed, and read by the OCR service. A page's
 * OCR text shows under it, and its pack (the text to edit, share, copy or save) opens from the
 * OCR menu.
 */
public class ImagePageViewFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
	private static final String TAG = "ImagePageViewFragment";
	public static final String EXTRA_POSITION = "ImagePageViewFragment.position";
	/** The OCR service's action; the service is another app's (a stand-in here). */
	public static final String ACTION_OCR = "com.pelrofen.ocrapi.OCR";
	static final int DIALOG_RERUN_OCR = 1, DIALOG_VIP = 2, DIALOG_EXPORT = 3, DIALOG_VIEW = 4;
	/** The screens the viewer waits on: the watermark, the note app that adds ink. */
	static final int REQ_WATERMARK = 1, REQ_INK = 2;
	/** The view options: the zoom locked, the OCR frames shown over the page. */
	static final String KEY_LOCK_ZOOM = "KEY_PAGE_LOCK_ZOOM", KEY_SHOW_OCR = "KEY_PAGE_SHOW_OCR";

	ActionBarActivity activity;
	final Handler handler = new Handler(this);
	ViewPager viewPager;
	PageViewPagerAdapter pageAdapter;
	int currentPosition;
	long docId;
	Uri pageUri;
	ImageViewTouch ocrView;
	View ocrLayout;
	TextView ocrTextView;
	String ocrFile;
	/** The page's text: as the user edited it, or else as the OCR read it. */
	String ocrText;
	OcrRemote ocrRemote;
	final ServiceConnection ocrServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			ocrRemote = OcrRemoteStub.asInterface(service);
			try {
				ocrRemote.registerListener(ocrListener);
			} catch (Exception e) {
				Logger.error(TAG, "registerListener", e);
			}
			PageTaskInfo page = pendingOcr;
			if (page != null) {
				new OcrTaskThread(ImagePageViewFragment.this, "ocr", page.imageId, page.docId).start();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			ocrRemote = null;
		}
	};
	PageTaskInfo pendingOcr;
	/** The page given to the note app, and the file its strokes come back in. */
	long inkPageId;
	String inkFile;
	com.pelrofen.datastruct.RectArray rects;
	boolean ocrRunning;
	boolean ocrSuccess;
	boolean touchLocked;
	boolean pagerDragging;
	boolean skipTouch;
	boolean zoomLocked;
	boolean zoomChanged;
	ImagePackVisibilityHelper packHelper;
	private View ocrButton;
	private View ocrProgress;
	private PopupListMenu ocrMenu;
	private final OcrResultListener ocrListener = new OcrResultListener(this);
	private final ScanProgressListener scanListener = new ScanProgressListener(this);
	private final PageSyncListener syncListener = new PageSyncListener(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ActionBarActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		docId = ContentUris.parseId(activity.getIntent().getData());
		currentPosition = activity.getIntent().getIntExtra(EXTRA_POSITION, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_imagepage_view, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.page_pager);
		pageAdapter = new PageViewPagerAdapter(this);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		ocrLayout = view.findViewById(R.id.page_ocr_layout);
		ocrTextView = (TextView) view.findViewById(R.id.page_ocr_text);
		ocrButton = view.findViewById(R.id.page_btn_ocr);
		ocrButton.setOnClickListener(this);
		view.findViewById(R.id.page_btn_ocr_menu).setOnClickListener(this);
		view.findViewById(R.id.page_btn_view).setOnClickListener(this);
		view.findViewById(R.id.btn_share).setOnClickListener(this);
		view.findViewById(R.id.page_btn_watermark).setOnClickListener(this);
		view.findViewById(R.id.add_ink_btn).setOnClickListener(this);
		ocrProgress = view.findViewById(R.id.page_ocr_progress);
		packHelper = new ImagePackVisibilityHelper(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		zoomLocked = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(KEY_LOCK_ZOOM, false);
		new ImagePageLoadTask(this).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		BackScanUtils.registerListener(scanListener);
		SyncManager.getInstance(activity).addTaskListener(syncListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		BackScanUtils.unregisterListener(scanListener);
		SyncManager.getInstance(activity).removeTaskListener(syncListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ocrRemote != null || pendingOcr != null) {
			resetOcrState();
			try {
				activity.unbindService(ocrServiceConnection);
			} catch (Exception e) {
				Logger.debug(TAG, "unbind", e);
			}
		}
	}

	@Override
	public boolean handleBack() {
		if (packHelper.expanded) {
			packHelper.hide();
			return true;
		}
		return false;
	}

	/** The loaded pages show, at the page the screen was opened on. */
	void onPagesLoaded(java.util.ArrayList<DocumentPage> pages) {
		pageAdapter.setPages(pages);
		currentPosition = Math.max(0, Math.min(currentPosition, pages.size() - 1));
		viewPager.setCurrentItem(currentPosition, false);
		viewPager.post(new Runnable() {
			public void run() {
				refreshPageInfo();
				if (getCurrentPageItem() != null) {
					updateTitle(ImagePageViewFragment.this, getCurrentPageItem());
				}
			}
		});
	}

	ImageViewTouchBase getCurrentImageView() {
		return (ImageViewTouchBase) viewPager.findViewWithTag("ImagePageViewFragment" + currentPosition);
	}

	DocumentPage getCurrentPageItem() {
		return pageAdapter.getPage(currentPosition);
	}

	static void updateTitle(ImagePageViewFragment fragment, DocumentPage page) {
		fragment.activity.getSupportActionBar().setTitle(page.pageNum + "/" + fragment.pageAdapter.getCount());
	}

	/** The page's image, with the OCR view's callbacks and the touch gestures. */
	static void initPageView(ImagePageViewFragment fragment, int position, ImageViewTouch view) {
		DocumentPage page = fragment.pageAdapter.getPage(position);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		Bitmap bitmap = page == null ? null : BitmapFactory.decodeFile(page.imagePath, options);
		if (bitmap != null) {
			view.setBitmapHolder(new RotatableBitmap(bitmap), true);
		}
		view.setOnFinishListener(new OcrAnimationFinishListener(fragment));
		ScaleDetector scale = new ScaleDetector(fragment.activity, new PageScaleGestureListener(fragment));
		GestureDetector gestures = new GestureDetector(fragment.activity, new ImageZoomHandler(fragment));
		view.setOnTouchListener(new ImageTouchListener(fragment, scale, gestures));
	}

	/** The current page's OCR view, row and texts. */
	void refreshPageInfo() {
		DocumentPage page = getCurrentPageItem();
		if (page == null) {
			return;
		}
		View view = getCurrentImageView();
		ocrView = view instanceof ImageViewTouch ? (ImageViewTouch) view : null;
		pageUri = ContentUris.withAppendedId(ImageProvider.contentUri, page.getId());
		ocrLayout.setVisibility(View.GONE);
		handler.post(new OcrStateRunnable(this, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(KEY_SHOW_OCR, true)));
		new OcrLoadThread(this, "loadOcr").start();
	}

	/** On the loading thread: the OCR text and its layout file of the current page. */
	void loadOcrResult() {
		Uri uri = pageUri;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] {"ocr_result", "ocr_border"}, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			ocrText = cursor.getString(0);
			ocrFile = cursor.getString(1);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/** On the loading thread: the text as the user edited it, when there is one. */
	void loadTextResult() {
		Cursor cursor = activity.getContentResolver().query(pageUri, new String[] {"ocr_result_user"}, null, null, null);
		if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
			ocrText = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		DocumentPage page = getCurrentPageItem();
		if (v.getId() == R.id.page_btn_view) {
			showDialog(DIALOG_VIEW);
		} else if (v.getId() == R.id.btn_share && page != null) {
			new ImageShareDialog(activity, page.imagePath, page.thumbPath, null, MainMenuFragment.docTitle(activity, docId), docId, currentPosition).show();
		} else if (v.getId() == R.id.page_btn_watermark && page != null) {
			startActivityForResult(new Intent(activity, WaterMarkActivity.class).putExtra(WaterMarkActivity.EXTRA_IMAGE_ID, page.getId()), REQ_WATERMARK);
		} else if (v.getId() == R.id.add_ink_btn && page != null) {
			if (!InkUtils.canAddInk(activity)) {
				Toast.makeText(activity, R.string.a_msg_ink_limit, Toast.LENGTH_LONG).show();
				return;
			}
			inkPageId = page.getId();
			inkFile = Logger.tmpInkDirPath + inkPageId + ".json";
			InkUtils.addInkByNoteApp(this, InkUtils.getTmpInkImagePath(page.imagePath), inkFile, inkPageId, 0, REQ_INK);
		} else if (v.getId() == R.id.page_btn_ocr) {
			if (TextUtils.isEmpty(ocrText)) {
				doPageAction();
			} else {
				showDialog(DIALOG_RERUN_OCR);
			}
		} else {
			if (ocrMenu == null) {
				MenuItemList items = new MenuItemList(activity);
				int[] labels = {R.string.a_menu_share, R.string.a_menu_copy, R.string.a_menu_export, R.string.a_menu_edit_text};
				for (int i = 0; i < labels.length; i++) {
					items.add(new MenuItem2(200 + i, getString(labels[i])));
				}
				ocrMenu = new PopupListMenu(activity, items, true, false);
				ocrMenu.setOnItemSelectedListener(new OcrMenuItemListener(this));
			}
			ocrMenu.toggle(v);
		}
	}

	/**
	 * The watermark screen has drawn the page again; the note app's strokes (the first ink on a page
	 * uses one of the lite edition's) are drawn into the page, whose document's PDF is then out of date.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_INK && resultCode == Activity.RESULT_OK) {
			if (InkUtils.isConsumeInkTimes(activity, inkPageId)) {
				InkUtils.consumeInkTimes(activity);
			}
			InkUtils.updateGraphics(activity, inkPageId, inkFile);
			SyncUtil.updatePageThumb(activity, inkPageId, false);
			DocHelper.updateDocState(activity, inkPageId);
		}
		handler.sendEmptyMessage(1002);
	}

	/** The OCR of the current page starts once the OCR service is bound. */
	void doPageAction() {
		DocumentPage page = getCurrentPageItem();
		if (page == null || ocrRunning) {
			return;
		}
		setOcrLoading(this, false);
		ocrFile = new java.io.File(Logger.TEMP_DIR, "ocr_" + page.getId() + ".txt").getPath();
		pendingOcr = new PageTaskInfo(page.getDocId(), page.getId(), false, 0);
		Intent intent = new Intent(ACTION_OCR).setPackage(activity.getPackageName());
		if (ocrRemote != null) {
			ocrServiceConnection.onServiceConnected(null, ocrRemote.asBinder());
		} else if (!activity.bindService(intent, ocrServiceConnection, Context.BIND_AUTO_CREATE)) {
			showOcrFailed();
		}
	}

	/** The VIP dialog's purchase. */
	void doPageMenu() {
		DialogHelper.startPurchase(activity);
	}

	/** On the OCR thread: the page goes to the OCR service; 1 when it took it. */
	static int prepareOcr(ImagePageViewFragment fragment, long imageId, long docId) {
		DocumentPage page = null;
		for (int i = 0; i < fragment.pageAdapter.getCount(); i++) {
			DocumentPage item = fragment.pageAdapter.getPage(i);
			if (item != null && item.getId() == imageId) {
				page = item;
			}
		}
		try {
			new java.io.File(Logger.TEMP_DIR).mkdirs();
			return page != null && fragment.ocrRemote.recognize(imageId,
					OcrLanguages.getLanguageFlags(fragment.activity), page.imagePath, fragment.ocrFile) ? 1 : 0;
		} catch (Exception e) {
			Logger.error(TAG, "prepareOcr " + docId, e);
			return 0;
		}
	}

	/** The OCR runs: it must end within a minute. */
	void showPageTask(PageTaskInfo page) {
		Logger.debug(TAG, "ocr of page " + page.imageId);
		ocrRunning = true;
		handler.sendEmptyMessageDelayed(104, 60000);
	}

	void showOcrFailed() {
		Toast.makeText(activity, R.string.a_msg_ocr_failed, Toast.LENGTH_LONG).show();
		setOcrLoading(this, true);
		resetOcrState();
		try {
			activity.unbindService(ocrServiceConnection);
		} catch (Exception e) {
			Logger.debug(TAG, "unbind", e);
		}
	}

	void resetOcrState() {
		ocrRunning = false;
		pendingOcr = null;
		ocrRemote = null;
	}

	/** The OCR's text shows and is kept as the page's. */
	void showOcrText(long imageId, String text, String file) {
		ocrText = text;
		ocrTextView.setText(text);
		ContentValues values = new ContentValues();
		values.put("ocr_result", text);
		values.put("ocr_border", file);
		values.putNull("ocr_result_user");
		activity.getContentResolver().update(ContentUris.withAppendedId(ImageProvider.contentUri, imageId), values, null, null);
	}

	void shareOcrText() {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, ocrText);
		startActivity(Intent.createChooser(intent, getString(R.string.a_menu_share)));
	}

	void copyOcrText() {
		DialogHelper.copyToClipboard(activity, ocrText, getString(R.string.a_msg_copied));
	}

	void exportOcrFile() {
		ImagePackVisibilityHelper.setPackItem(packHelper, getCurrentPageItem());
		packHelper.editText.setText(ocrText);
		showDialog(DIALOG_EXPORT);
	}

	String exportPath() {
		DocumentPage page = getCurrentPageItem();
		return Logger.EXPORT_DIR + "ocr_" + page.getDocId() + "_" + page.pageNum + ".txt";
	}

	static void setScaleLocked(ImagePageViewFragment fragment, boolean locked) {
		fragment.zoomLocked = locked;
		PreferenceManager.getDefaultSharedPreferences(fragment.activity).edit().putBoolean(KEY_LOCK_ZOOM, locked).commit();
	}

	/** The current page back at its size; zoomed tells whether it counts as a zoom of the user's. */
	static void resetView(ImagePageViewFragment fragment, boolean zoomed) {
		ImageViewTouchBase view = fragment.getCurrentImageView();
		if (view != null) {
			view.zoomTo(1f);
		}
		fragment.zoomChanged = zoomed;
	}

	static void sendUiMessage(ImagePageViewFragment fragment, int what) {
		fragment.handler.sendEmptyMessage(what);
	}

	static void removeUiMessage(ImagePageViewFragment fragment, int what) {
		fragment.handler.removeMessages(what);
	}

	/** Idle (true): the OCR button can be pressed; busy: the progress shows instead. */
	static void setOcrLoading(ImagePageViewFragment fragment, boolean idle) {
		fragment.ocrButton.setEnabled(idle);
		fragment.ocrProgress.setVisibility(idle ? View.GONE : View.VISIBLE);
	}

	static void updateOcrState(ImagePageViewFragment fragment, boolean enabled) {
		if (fragment.ocrView != null) {
			fragment.ocrView.setOcrEnabled(enabled);
		}
	}

	/**
	 * 102: the OCR is under way; 104: it took too long; 105: the text needs VIP; 109: the OCR still
	 * runs after its animation; 117: the document's owner keeps its text; 1002/1005: a page's image
	 * changed; 1004/1006: the page's texts are loaded.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 102:
			setOcrLoading(this, false);
			return true;
		case 104:
			showOcrFailed();
			return true;
		case 105:
			showDialog(DIALOG_VIP);
			return true;
		case 109:
			handler.sendEmptyMessageDelayed(109, 500);
			return true;
		case 117:
			Toast.makeText(activity, R.string.a_msg_no_permission, Toast.LENGTH_SHORT).show();
			return true;
		case 1002:
		case 1005:
			pageAdapter.notifyDataSetChanged();
			return true;
		case 1004:
			new TextLoadThread(this, "loadText").start();
			return true;
		case 1006:
			ocrTextView.setText(ocrText);
			ocrLayout.setVisibility(TextUtils.isEmpty(ocrText) ? View.GONE : View.VISIBLE);
			return true;
		default:
			return false;
		}
	}

	void showDialog(int id) {
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		dialog.setArguments(args);
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), TAG);
	}

	/**
	 * The page viewer's dialogs: read a page again (or choose the OCR languages first), the view
	 * options (zoom lock, OCR frames; or the view reset), the VIP offer for the OCR text, and saving the
	 * text to a file.
	 */
	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ImagePageViewFragment fragment = (ImagePageViewFragment) getTargetFragment();
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity()).setTitle(R.string.a_global_title_tips);
			switch (getArguments().getInt("id")) {
			case ImagePageViewFragment.DIALOG_RERUN_OCR:
				builder.setMessage(R.string.a_msg_ocr_again).setPositiveButton(R.string.ok, new PageActionClickListener(this, fragment))
						.setNeutralButton(R.string.a_label_ocr_languages, new PageShareClickListener(this, fragment));
				break;
			case ImagePageViewFragment.DIALOG_VIP:
				builder.setMessage(R.string.a_msg_vip_ocr_text)
						.setPositiveButton(R.string.a_btn_upgrade_now, new PageMenuClickListener(this, fragment));
				break;
			case ImagePageViewFragment.DIALOG_VIEW: {
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_page_view_options, null);
				bind((CheckBox) view.findViewById(R.id.page_opt_lock_zoom), prefs, ImagePageViewFragment.KEY_LOCK_ZOOM, false);
				bind((CheckBox) view.findViewById(R.id.page_opt_show_ocr), prefs, ImagePageViewFragment.KEY_SHOW_OCR, true);
				builder.setTitle(R.string.a_title_view_options).setCustomView(view)
						.setPositiveButton(R.string.ok, new PrefsClickListener(this, fragment))
						.setNeutralButton(R.string.a_btn_reset_view, new PageResetClickListener(this, fragment));
				break;
			}
			default:
				String path = fragment.exportPath();
				builder.setMessage(getString(R.string.a_msg_save_ocr_to, path))
						.setPositiveButton(R.string.ok, new OcrSaveClickListener(fragment.packHelper, path));
			}
			return builder.setNegativeButton(R.string.cancel, null).create();
		}

		/** A box of the options dialog writes its preference as it is checked. */
		private static void bind(CheckBox box, final SharedPreferences prefs, final String key, boolean byDefault) {
			box.setChecked(prefs.getBoolean(key, byDefault));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					prefs.edit().putBoolean(key, checked).commit();
				}
			});
		}

		/** The options as the dialog left them take effect on the viewer. */
		static void applyPreferences(MyDialogFragment dialog, SharedPreferences prefs,
				ImagePageViewFragment fragment) {
			fragment.zoomLocked = prefs.getBoolean(ImagePageViewFragment.KEY_LOCK_ZOOM, false);
			ImagePageViewFragment.updateOcrState(fragment, prefs.getBoolean(ImagePageViewFragment.KEY_SHOW_OCR, true));
		}
	}
}
