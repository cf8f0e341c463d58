package com.pelrofen.camscanner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ServiceConnection;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.api.CompactUuid;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.camscanner.service.ScanProgressCallback;
import com.pelrofen.log.Log2;
import com.pelrofen.scanner.ScannerUtils;
import com.pelrofen.settings.Logger;
import com.pelrofen.view.ShutterButton;
import com.pelrofen.view.ShutterButtonListener;
import com.pelrofen.view.ZoomBar;
import com.pelrofen.view.ZoomPicker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The alternate camera, for cameras that take pictures at a size the user picks from their list
 * ("5M (2592x1944)"). Each picture is saved on a thread of its own and handed to the back-scan
 * service as the next page of the document (the intent's "doc_id", else a new one). The zoom panel
 * shows while the user zooms and hides 5 s after; a camera that fails brings the fail dialog, whose
 * button tries it again, or leaves when it has failed again.
 */
public class SonyCaptureActivity extends Activity implements SurfaceHolder.Callback, ShutterButtonListener {
	private static final String TAG = "SonyCaptureActivity";
	final com.pelrofen.log.Logger logger = Log2.getLogger(TAG);
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onMessage(msg);
		}
	};
	final Runnable hideZoomRunnable = new SonyCaptureCancelFocusTask(this);
	Camera camera;
	Camera.Parameters cameraParams;
	/** The camera's picture sizes; selectedIndex is the one in use. */
	List<Camera.Size> sizes;
	int selectedIndex = -1;
	ZoomBar zoomBar;
	ZoomPicker zoomSeekBar;
	/** The zoom-in button jumps to the end of the zoom, rather than showing the panel. */
	boolean zoomToMaxOnClick;
	/** pendingZoom is where a smooth zoom goes (-1 none); smoothZoomState 0 still, 1 zooming, 2 stopping. */
	int currentZoom, maxZoom, pendingZoom = -1, smoothZoomState;
	/** No zoom while paused. */
	boolean zoomBusy;
	boolean paused;
	boolean openCameraFailed;
	/** Set once the camera was restarted: a failure then leaves the screen. */
	boolean shouldFinish;
	/** The picture in hand: its page's name, whether its border is trimmed and its enhance mode. */
	String scanImageId;
	boolean scanBorder;
	int scanOptions;
	private long docId = -1;
	private SurfaceHolder surfaceHolder;
	private ShutterButton shutterButton;
	private TextView pagesView;
	private final ScanProgressCallback progressCallback = new ActivityCallback(this);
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
		setContentView(R.layout.capture_sony_main);
		docId = getIntent().getLongExtra(CaptureActivity.EXTRA_DOC_ID, -1);
		scanBorder = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("setting_auto_trim", true);
		scanOptions = ScannerUtils.getCurrentEnhanceMode(this);
		((SurfaceView) findViewById(R.id.surfaceview)).getHolder().addCallback(this);
		shutterButton = (ShutterButton) findViewById(R.id.shutter_button);
		shutterButton.setOnShutterButtonListener(this);
		zoomBar = (ZoomBar) findViewById(R.id.zoom_bar);
		zoomBar.setOnTouchListener(new SonyCaptureTouchListener(this));
		zoomSeekBar = (ZoomPicker) findViewById(R.id.zoom_picker);
		findViewById(R.id.zoom_in).setOnClickListener(new SonyZoomInClickListener(this));
		findViewById(R.id.sizeBtn).setOnClickListener(new SonySizeClickListener(this));
		pagesView = (TextView) findViewById(R.id.multi_cap_num);
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		zoomBusy = false;
		openCamera();
		BackScanUtils.bind(this, progressConnection);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		zoomBusy = true;
		handler.removeCallbacks(hideZoomRunnable);
		closeCamera();
		BackScanUtils.unregisterListener(progressCallback);
		BackScanUtils.unbind(this);
	}

	private void openCamera() {
		new SonyCaptureRetryTask(this).run();
		if (openCameraFailed) {
			handler.post(new SonyCaptureExitTask(this));
		}
	}

	/** Opens the camera at the selected picture size, sets up its zoom and starts its preview. */
	void initCamera() throws CaptureException {
		try {
			camera = Camera.open();
			cameraParams = camera.getParameters();
			sizes = cameraParams.getSupportedPictureSizes();
			if (selectedIndex < 0 || selectedIndex >= sizes.size()) {
				selectedIndex = sizes.indexOf(cameraParams.getPictureSize());
			}
			Camera.Size size = sizes.get(Math.max(0, selectedIndex));
			cameraParams.setPictureSize(size.width, size.height);
			cameraParams.setPictureFormat(ImageFormat.JPEG);
			camera.setParameters(cameraParams);
			camera.setZoomChangeListener(new SonyZoomChangeListener(this));
			if (surfaceHolder != null) {
				camera.setPreviewDisplay(surfaceHolder);
			}
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			logger.error("initCamera failed", e);
			closeCamera();
			throw new CaptureException(e);
		}
		boolean zoom = cameraParams.isZoomSupported();
		maxZoom = zoom ? cameraParams.getMaxZoom() : 0;
		currentZoom = smoothZoomState = 0;
		pendingZoom = -1;
		zoomToMaxOnClick = zoom && !cameraParams.isSmoothZoomSupported();
		zoomBar.setZoomRatios(zoom ? cameraParams.getZoomRatios() : null);
		zoomBar.setZoom(0);
		zoomSeekBar.setMax(maxZoom);
		zoomSeekBar.setZoomLevel(0);
		if (cameraParams.isSmoothZoomSupported()) {
			zoomSeekBar.setZoomListener(new ZoomPickerListener2(this));
		} else {
			zoomSeekBar.setOnSeekBarChangeListener(new SonyZoomSeekBarListener(this));
		}
		findViewById(R.id.zoom_in).setVisibility(zoom ? View.VISIBLE : View.GONE);
	}

	/** The camera again, after a new picture size or a failure; should it fail, the screen goes. */
	void restartCamera() {
		shouldFinish = true;
		closeCamera();
		openCamera();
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
		if (pressed) {
			handler.post(new SonyAutoFocusTask(this));
			handler.postDelayed(hideZoomRunnable, 5000L);
		}
	}

	public void onShutterClick(ShutterButton button) {
		if (camera == null) {
			return;
		}
		try {
			camera.takePicture(new SonyShutterCallback(this), null, new SonyPictureCallback(this));
		} catch (RuntimeException e) {
			logger.error("takePicture failed", e);
			handler.post(new SonyCaptureExitTask(this));
		}
	}

	/** On the save thread: the picture is written to the raw folder and goes to the back-scan service. */
	void processData(byte[] data) {
		scanImageId = CompactUuid.newCompactId();
		String path = Logger.buildRawDataPath(scanImageId + ".jpg");
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
		} catch (IOException e) {
			logger.error("save " + path, e);
			return;
		}
		if (docId < 0) {
			docId = ContentUris.parseId(Logger.createDoc(this, Logger.getNewDocTitle(this)));
		}
		BackScanUtils.bind(getApplicationContext(), new SonyCaptureServiceConnection(this, docId, path));
	}

	void resumePreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	/** Zooms smoothly to the level; a level asked for while zooming is taken up after. */
	void stepSmoothZoom(int level) {
		if (zoomBusy || camera == null) {
			return;
		}
		if (pendingZoom != level && smoothZoomState != 0) {
			pendingZoom = level;
			if (smoothZoomState == 1) {
				smoothZoomState = 2;
				camera.stopSmoothZoom();
			}
		} else if (smoothZoomState == 0 && currentZoom != level) {
			pendingZoom = level;
			camera.startSmoothZoom(level);
			smoothZoomState = 1;
		}
	}

	void onZoomChange(int value, boolean stopped, Camera cam) {
		currentZoom = value;
		zoomBar.setZoom(value);
		zoomSeekBar.setZoomLevel(value);
		if (stopped && smoothZoomState != 0) {
			if (pendingZoom != -1 && value != pendingZoom) {
				cam.startSmoothZoom(pendingZoom);
				smoothZoomState = 1;
			} else {
				smoothZoomState = 0;
			}
		}
	}

	void showSizes() {
		if (sizes != null) {
			final CameraSizeAdapter adapter = new CameraSizeAdapter(this);
			new AlertDialogBuilder(this).setTitle(R.string.a_title_picture_size)
					.setSingleChoiceItems(adapter, selectedIndex, new SonySizeChoiceListener(this, adapter))
					.setPositiveButton(R.string.ok, new SonyCaptureDialogClickListener(this)).show();
		}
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
		case 21:
			shutterButton.setEnabled(true);
			break;
		}
	}
}
