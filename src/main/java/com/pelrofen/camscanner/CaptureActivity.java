package com.pelrofen.camscanner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrofen.api.CompactUuid;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.camscanner.service.ScanProgressCallback;
import com.pelrofen.log.Log2;
import com.pelrofen.scanner.ScannerUtils;
import com.pelrofen.settings.Logger;
import com.pelrofen.view.FocusIndicatorView;
import com.pelrofen.view.PreviewFrameLayout;
import com.pelrofen.view.ShutterButton;
import com.pelrofen.view.ShutterButtonListener;
import com.pelrofen.view.ZoomPicker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The camera screen. The preview starts on a thread of its own while the screen is built; a camera
 * that won't open brings the permission dialog (retry once, then leave). The shutter focuses while
 * held and takes the picture when clicked. A decode thread writes the picture to the raw folder and
 * reads it for a serial's QR code, which is handled instead of a page; any other picture goes to the
 * back-scan service, which makes it the next page of the document (the intent's "doc_id", else a new
 * one). The zoom buttons jump to the ends of the zoom, the zoom bar drags it (smoothly where the
 * camera can), the size button lists the preview sizes and the settings button slides the settings
 * panel in and out.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback,
		ShutterButtonListener {
	static final String EXTRA_DOC_ID = "doc_id";
	final String logTag = "CaptureActivity";
	final com.pelrofen.log.Logger logger = Log2.getLogger(logTag);
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onMessage(msg);
		}
	};
	final FocusManager focusManager = new FocusManager();
	final Runnable cancelFocusTask = new CancelFocusRunnable(this);
	Camera camera;
	Camera.Parameters cameraParams;
	ZoomPicker zoomPicker;
	boolean zoomSupported;
	/** The zoom in use; zoomTarget is where a smooth zoom goes (-1 none), zoomState 0 still, 1 zooming, 2 stopping. */
	int zoomValue, maxZoom, zoomState, zoomTarget = -1;
	/** No zoom while paused or while a picture is being taken. */
	boolean zoomLocked;
	PopupWindow sizePopup;
	ListView sizeListView;
	int selectedPreviewIndex = -1;
	int animState;
	Animation[] animations;
	View animView;
	ImageView previewView;
	boolean showPreview;
	ImageView settingsButton;
	View settingsLayout;
	boolean paused;
	boolean previewFailed;
	/** Set once the camera was retried: a second failure leaves the screen. */
	boolean finishOnFail;
	/** The picture in hand needs no page (it held a serial, or it could not be saved). */
	volatile boolean scanDone;
	String scanName;
	boolean autoTrim;
	int enhanceMode;
	long docId = -1;
	private String rawPath;
	private SurfaceHolder surfaceHolder;
	private ShutterButton shutterButton;
	private TextView pagesView;
	private final ScanProgressCallback progressCallback = new CaptureServiceCallback(this);
	private final ServiceConnection progressConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			BackScanUtils.registerListener(progressCallback);
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread starter = new Thread(new StartPreviewRunnable(this));
		starter.start();
		setContentView(R.layout.capture);
		docId = getIntent().getLongExtra(EXTRA_DOC_ID, -1);
		autoTrim = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("setting_auto_trim", true);
		enhanceMode = ScannerUtils.getCurrentEnhanceMode(this);
		((SurfaceView) findViewById(R.id.surfaceview)).getHolder().addCallback(this);
		shutterButton = (ShutterButton) findViewById(R.id.shutter_button);
		shutterButton.setOnShutterButtonListener(this);
		findViewById(R.id.zoom_in).setOnClickListener(new ZoomInClickListener(this));
		findViewById(R.id.zoom_out).setOnClickListener(new ZoomOutClickListener(this));
		zoomPicker = (ZoomPicker) findViewById(R.id.zoom_bar);
		findViewById(R.id.sizeBtn).setOnClickListener(new CaptureSizeClickListener(this));
		settingsLayout = findViewById(R.id.setting_panel);
		settingsLayout.setOnTouchListener(new CaptureTouchListener(this));
		settingsButton = (ImageView) findViewById(R.id.setting_button);
		settingsButton.setOnClickListener(new CaptureSettingsClickListener(this));
		previewView = (ImageView) findViewById(R.id.image);
		animView = findViewById(R.id.view1);
		animations = new Animation[] { AnimationUtils.loadAnimation(this, R.anim.slide_right_in),
				AnimationUtils.loadAnimation(this, android.R.anim.fade_out) };
		pagesView = (TextView) findViewById(R.id.multi_cap_num);
		try {
			starter.join();
		} catch (InterruptedException e) {
			previewFailed = true;
		}
		if (previewFailed) {
			handler.post(new PermissionCheckRunnable(this));
		} else if (!Logger.hasStorage()) {
			handler.post(new ExitDialogHost(this));
		} else {
			applyZoomSettings(cameraParams.getPreviewSize());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		zoomLocked = false;
		if (camera == null && !previewFailed) {
			openCamera();
		}
		BackScanUtils.bind(this, progressConnection);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		zoomLocked = true;
		handler.removeCallbacks(cancelFocusTask);
		if (sizePopup != null && sizePopup.isShowing()) {
			sizePopup.dismiss();
		}
		closeCamera();
		BackScanUtils.unregisterListener(progressCallback);
		BackScanUtils.unbind(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return zoomPicker.onZoomKey(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return zoomPicker.onZoomKey(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	/** Opens the camera when it is closed and starts its preview. */
	void startPreview() throws CaptureException {
		try {
			if (camera == null) {
				camera = Camera.open();
				cameraParams = camera.getParameters();
				cameraParams.setPictureFormat(ImageFormat.JPEG);
				camera.setParameters(cameraParams);
				camera.setZoomChangeListener(new CaptureZoomChangeListener(this));
			}
			if (surfaceHolder != null) {
				camera.setPreviewDisplay(surfaceHolder);
			}
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			logger.error("startPreview failed", e);
			closeCamera();
			throw new CaptureException(e);
		}
	}

	/** After a failure: the camera once more; a second failure leaves the screen. */
	void retryCapture() {
		finishOnFail = true;
		openCamera();
	}

	private void openCamera() {
		new StartPreviewRunnable(this).run();
		if (previewFailed) {
			handler.post(new PermissionCheckRunnable(this));
		} else {
			zoomLocked = paused;
			applyZoomSettings(cameraParams.getPreviewSize());
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			logger.error("setPreviewDisplay failed", e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	public void onShutterFocusChanged(ShutterButton button, boolean pressed) {
		if (pressed && !zoomLocked) {
			handler.post(new AutoFocusRunnable(this));
		}
	}

	public void onShutterClick(ShutterButton button) {
		if (camera == null || zoomLocked) {
			return;
		}
		zoomLocked = true;
		try {
			camera.takePicture(new ShutterSilencer(this), null, this);
		} catch (RuntimeException e) {
			logger.error("takePicture failed", e);
			zoomLocked = false;
			showRetryDialog();
		}
	}

	public void onPictureTaken(byte[] data, Camera cam) {
		new CaptureDecodeThread(this, data).start();
	}

	/** On the decode thread: the picture becomes the raw file of a page named scanName. */
	void decodeRawData(byte[] data) {
		scanDone = false;
		scanName = CompactUuid.newCompactId();
		rawPath = Logger.buildRawDataPath(scanName + ".jpg");
		try (FileOutputStream out = new FileOutputStream(rawPath)) {
			out.write(data);
		} catch (IOException e) {
			logger.error("save " + rawPath, e);
			scanDone = true;
			handler.post(new CaptureRetryRunnable(this));
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		final Bitmap thumb = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		handler.post(new CapturePreviewRunnable(this, thumb));
		new QrDecodeTask(this, rawPath).run();
	}

	/** On the decode thread: the back-scan service takes the picture for the document. */
	void onScanFinished() {
		if (docId < 0) {
			docId = ContentUris.parseId(Logger.createDoc(this, Logger.getNewDocTitle(this)));
		}
		BackScanUtils.bind(getApplicationContext(), new CaptureServiceConnection(this, docId, rawPath));
	}

	/** The text of a QR code from marker on to the end of its letters and digits; null without one. */
	String extractCode(String text, String marker) {
		int start = text == null ? -1 : text.indexOf(marker);
		if (start < 0) {
			return null;
		}
		int end = start;
		while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
			end++;
		}
		return text.substring(start, end);
	}

	/** The text of a QR code after the prefix; null when it starts otherwise. */
	String extractByPrefix(String text, String prefix) {
		return text != null && text.startsWith(prefix) ? text.substring(prefix.length()).trim() : null;
	}

	/**
	 * The picture showed a serial's QR code: it makes no page. The serial is shown; its button copies
	 * it and opens the activation screen, where it is pasted.
	 */
	void handleSerial(final String serial) {
		scanDone = true;
		handler.post(new CaptureSerialRunnable(this, serial));
	}

	void showRetryDialog() {
		new AlertDialogBuilder(this).setTitle(R.string.dlg_title).setMessage(R.string.a_msg_capture_failed)
				.setCancelable(false).setPositiveButton(R.string.ok, new RetryDialogListener(this)).show();
	}

	private void onMessage(Message msg) {
		switch (msg.what) {
		case 6: // from the back-scan service; a finished page brings its document's page count
			if (msg.arg2 > 0) {
				pagesView.setText(String.valueOf(msg.arg1));
			}
			break;
		case 20: // the picture is being saved
			shutterButton.setEnabled(false);
			break;
		case 21: // saved: the preview goes on
			shutterButton.setEnabled(true);
			zoomLocked = paused;
			if (camera != null && !paused) {
				camera.startPreview();
			}
			break;
		}
	}

	/** Zooms to the level: smoothly where the camera can, a target set while zooming is taken up after. */
	void setZoom(int level) {
		if (zoomLocked || camera == null) {
			return;
		}
		if (cameraParams.isSmoothZoomSupported()) {
			if (zoomTarget != level && zoomState != 0) {
				zoomTarget = level;
				if (zoomState == 1) {
					zoomState = 2;
					camera.stopSmoothZoom();
				}
			} else if (zoomState == 0 && zoomValue != level) {
				zoomTarget = level;
				camera.startSmoothZoom(level);
				zoomState = 1;
			}
		} else {
			zoomValue = level;
			cameraParams.setZoom(level);
			camera.setParameters(cameraParams);
		}
	}

	void onZoomChange(int value, boolean stopped, Camera cam) {
		zoomValue = value;
		zoomPicker.setZoomLevel(value);
		if (stopped && zoomState != 0) {
			if (zoomTarget != -1 && value != zoomTarget) {
				cam.startSmoothZoom(zoomTarget);
				zoomState = 1;
			} else {
				zoomState = 0;
			}
		}
	}

	/** The zoom for the preview size in use: the camera's range, starting from no zoom. */
	void applyZoomSettings(Camera.Size size) {
		zoomSupported = cameraParams.isZoomSupported();
		maxZoom = zoomSupported ? cameraParams.getMaxZoom() : 0;
		zoomValue = zoomState = 0;
		zoomTarget = -1;
		if (zoomSupported) {
			cameraParams.setZoom(0);
			camera.setParameters(cameraParams);
		}
		zoomPicker.setMax(maxZoom);
		zoomPicker.setZoomLevel(0);
		if (cameraParams.isSmoothZoomSupported()) {
			zoomPicker.setZoomListener(new ZoomPickerListener(this));
		} else {
			zoomPicker.setOnSeekBarChangeListener(new ZoomBarListener(this));
		}
		zoomPicker.setVisibility(zoomSupported ? View.VISIBLE : View.INVISIBLE);
		logger.info(logTag, "preview " + size.width + "x" + size.height + ", zoom 0-" + maxZoom);
	}

	void setPreviewSize(Camera.Size size) {
		camera.stopPreview();
		cameraParams.setPreviewSize(size.width, size.height);
		camera.setParameters(cameraParams);
		((PreviewFrameLayout) findViewById(R.id.preview)).setAspectRatio((double) size.width / size.height);
		camera.startPreview();
	}

	void showSizePopup(View anchor) {
		if (camera == null) {
			return;
		}
		if (sizePopup == null) {
			List<Camera.Size> sizes = cameraParams.getSupportedPreviewSizes();
			sizeListView = new ListView(this);
			sizeListView.setAdapter(new ArrayAdapter<Camera.Size>(this, R.layout.capture_popup_item, R.id.itemCheckView, sizes) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = super.getView(position, convertView, parent);
					CheckedTextView text = (CheckedTextView) row.findViewById(R.id.itemCheckView);
					text.setText(getItem(position).width + "x" + getItem(position).height);
					text.setChecked(position == selectedPreviewIndex);
					return row;
				}
			});
			sizeListView.setOnItemClickListener(new PreviewSizeClickListener(this));
			sizePopup = new PopupWindow(sizeListView, anchor.getResources().getDisplayMetrics().widthPixels / 3,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			sizePopup.setBackgroundDrawable(new ColorDrawable(0xcc000000));
		}
		sizePopup.showAsDropDown(anchor);
	}

	/** Focus through the camera's auto focus, shown on the focus indicator. */
	class FocusManager implements Camera.AutoFocusCallback {
		void startFocus() {
			if (camera != null && Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraParams.getFocusMode())) {
				indicator().showFocusing();
				camera.autoFocus(this);
			}
		}

		void stopFocus() {
			if (camera != null) {
				camera.cancelAutoFocus();
			}
			indicator().clearIndicator();
		}

		/** A new zoom puts the picture out of focus: the last focus is dropped. */
		void onZoomChanged(int level) {
			stopFocus();
		}

		public void onAutoFocus(boolean success, Camera cam) {
			if (success) {
				indicator().showFocused();
			} else {
				indicator().showFailed();
			}
		}

		private FocusIndicatorView indicator() {
			return (FocusIndicatorView) findViewById(R.id.focus_indicator);
		}
	}
}
