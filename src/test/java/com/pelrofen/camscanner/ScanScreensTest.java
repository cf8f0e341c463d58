package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.box.onecloud.android.BoxOneCloudReceiver;
import com.box.onecloud.android.OneCloudData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.service.BackScanService;
import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.camscanner.settings.PdfSettingActivity;
import com.pelrofen.camscanner.settings.SettingMainActivity;
import com.pelrofen.camscanner.settings.SettingsTest;
import com.pelrofen.scanner.ScannerUtils;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.AccountScreensTest;
import com.pelrofen.view.ZoomPicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The screens that make pages: the cameras (whose picture the test gives), batch import and the scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanScreensTest.DeviceCamera.class)
public class ScanScreensTest {
	static final Application app = RuntimeEnvironment.getApplication();
	static ServiceController<BackScanService> backScan;
	ActivityController<? extends android.app.Activity> screen;

	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		static byte[] picture;
		static int failures;

		@Implementation
		protected static Camera open() {
			if (failures-- > 0) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			Camera camera = ShadowCamera.open(0);
			Camera.Parameters params = camera.getParameters();
			params.set("zoom-supported", "true");
			params.set("max-zoom", "30");
			params.set("zoom-ratios", "100,110,120,130,140,150,160,170,180,190,200,210,220,230,240,250,260,270,280,290,300,310,320,330,340,350,360,370,380,390,400");
			camera.setParameters(params);
			return camera;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			shutter.onShutter();
			jpeg.onPictureTaken(picture, null);
		}
	}

	/** The device has storage, and the back-scan service runs, as the app starts it. */
	@Before
	public void startBackScan() throws InterruptedException {
		AccountScreensTest.appStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Constants.externalStoragePath, 1 << 20, 1 << 19, 1 << 19);
		Logger.initDir(app);
		DeviceCamera.failures = 0;
		backScan = Robolectric.buildService(BackScanService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackScanService.class),
				backScan.get().onBind(null));
	}

	@After
	public void stop() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		idle();
		backScan.destroy();
	}

	/** A page lit on a dark desk, 200x240, the page 120x160 with a dark mark near its top left. */
	static Bitmap pagePhoto() {
		int[] pixels = new int[200 * 240];
		for (int i = 0; i < pixels.length; i++) {
			int x = i % 200, y = i / 200;
			boolean mark = x >= 60 && x < 90 && y >= 60 && y < 90;
			pixels[i] = x >= 40 && x < 160 && y >= 40 && y < 200 && !mark ? Color.rgb(235, 235, 225) : Color.rgb(40, 40, 40);
		}
		return Bitmap.createBitmap(pixels, 200, 240, Bitmap.Config.ARGB_8888);
	}

	static byte[] jpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void write(File file, byte[] bytes) throws IOException {
		Files.write(file.toPath(), bytes);
	}

	/** Lets the threads and the main looper run until done holds, for up to 10 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		boolean met = false;
		for (int i = 0; i < 500 && !(met = done.getAsBoolean()); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(met);
	}

	/** The document's finished pages: _data, page_num, status. */
	static Cursor pages(long docId) {
		return app.getContentResolver().query(ImageProvider.getPagesUri(docId), new String[] {"_data", "page_num", "status"},
				"status = 0", null, null);
	}

	static int count(long docId) {
		Cursor cursor = pages(docId);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** The document of the page named, or -1. */
	static long docOf(String page) {
		Cursor cursor = app.getContentResolver().query(ImageProvider.pageUri, new String[] {"document_id"},
				"sync_image_id = ?", new String[] {page}, null);
		long docId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
		cursor.close();
		return docId;
	}

	/** The picture is the page of pagePhoto, trimmed to it. */
	static void assertCutOut(String path) {
		int[] size = Logger.getSize(path);
		assertTrue(size[0] + "x" + size[1], Math.abs(size[0] - 120) <= 3 && Math.abs(size[1] - 160) <= 3);
	}

	static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(com.pelrofen.app.R$id.message_panel)).getText().toString();
	}

	/** The main screen, past the guide of a first start. */
	static MainMenuActivity launcher() {
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(GuideActivity.KEY_SHOWN, true).commit();
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	/** The main screen's camera button opens the camera; its picture becomes the first page of a new document. */
	@Test
	public void cameraFromTheMainScreenMakesANewDocument() throws Exception {
		DeviceCamera.picture = jpeg(pagePhoto());
		MainMenuActivity main = launcher();
		main.findViewById(R.id.new_doc_camera).performClick();
		screen = Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		CaptureActivity activity = (CaptureActivity) screen.get();
		activity.findViewById(R.id.shutter_button).performClick();
		await(() -> activity.docId > 0 && count(activity.docId) == 1);
		Cursor page = pages(activity.docId);
		page.moveToFirst();
		assertCutOut(page.getString(0));
		page.close();
		await(() -> "1".equals(((TextView) activity.findViewById(R.id.multi_cap_num)).getText().toString()));
	}

	/** From the launcher, a document's camera button: the picture becomes that document's next page. */
	@Test
	public void theDocumentsCameraAddsItsPicturesAsPages() throws Exception {
		DeviceCamera.picture = jpeg(pagePhoto());
		long docId = ContentUris.parseId(Logger.createDoc(app, "Receipts"));
		DocumentActivity doc = DocumentJobsTest.fromLauncher(docId);
		doc.findViewById(R.id.doc_camera_btn).performClick();
		screen = Robolectric.buildActivity(CaptureActivity.class, AccountScreensTest.next(doc, CaptureActivity.class)).setup();
		screen.get().findViewById(R.id.shutter_button).performClick();
		await(() -> count(docId) == 1);
		assertEquals(docId, ((CaptureActivity) screen.get()).docId);
	}

	@Test
	public void pictureOfASerialsQrCodeShowsTheSerialAndMakesNoPage() throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode("IS-Promo-7F3K9Q", BarcodeFormat.QR_CODE, 240, 240);
		Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		DeviceCamera.picture = jpeg(code);
		screen = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity activity = (CaptureActivity) screen.get();
		activity.findViewById(R.id.shutter_button).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("7F3K9Q", message(ShadowDialog.getLatestDialog()));
		assertEquals(-1, activity.docId);
	}

	/** A camera that won't open: the dialog's button tries again once, then leaves. */
	@Test
	public void cameraThatFailsTwiceClosesTheScreen() {
		DeviceCamera.failures = 2;
		screen = Robolectric.buildActivity(CaptureActivity.class).setup();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(android.R.id.button3).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog() != dialog);
		assertFalse(screen.get().isFinishing());
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
		assertTrue(screen.get().isFinishing());
	}

	/** The zoom buttons jump to the ends of the camera's zoom. */
	@Test
	public void zoomButtonsJumpToTheEndsOfTheZoom() {
		screen = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity activity = (CaptureActivity) screen.get();
		ZoomPicker bar = (ZoomPicker) activity.findViewById(R.id.zoom_bar);
		activity.findViewById(R.id.zoom_in).performClick();
		assertEquals(30, activity.camera.getParameters().getZoom());
		assertEquals(30, bar.getProgress());
		activity.findViewById(R.id.zoom_out).performClick();
		assertEquals(0, activity.camera.getParameters().getZoom());
		assertEquals(0, bar.getProgress());
	}

	/** The alternate camera lists its picture sizes, takes the one chosen and makes the page. */
	@Test
	public void alternateCameraTakesThePictureAtTheChosenSize() throws Exception {
		DeviceCamera.picture = jpeg(pagePhoto());
		screen = Robolectric.buildActivity(SonyCaptureActivity.class).setup();
		SonyCaptureActivity activity = (SonyCaptureActivity) screen.get();
		activity.findViewById(R.id.sizeBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		android.widget.ListView list = ((com.pelrofen.app.CustomAlertDialog) dialog).getListView();
		TextView row = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.itemCheckView);
		assertEquals("468K (800x600)", row.getText().toString());
		list.performItemClick(null, 2, 2);
		dialog.findViewById(android.R.id.button3).performClick();
		assertEquals(800, activity.camera.getParameters().getPictureSize().width);
		activity.findViewById(R.id.shutter_button).performClick();
		await(() -> activity.scanImageId != null && docOf(activity.scanImageId) > 0 && count(docOf(activity.scanImageId)) == 1);
	}

	/** Images shared to the app become the pages of a new document, which opens; the gallery gets their files. */
	@Test
	public void sharedImagesBecomeThePagesOfANewDocument() throws Exception {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < 2; i++) {
			File file = new File(Logger.TEMP_DIR, "shared" + i + ".jpg");
			write(file, jpeg(pagePhoto()));
			uris.add(Uri.fromFile(file));
		}
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		screen = Robolectric.buildActivity(BatchModeActivity.class, share).setup();
		BatchModeActivity activity = (BatchModeActivity) screen.get();
		await(() -> activity.isFinishing() && count(activity.docId) == 2);
		assertEquals(ContentUris.withAppendedId(DocUris.contentUri, activity.docId), shadowOf(activity).getNextStartedActivity().getData());
		await(() -> {
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
				String[] paths = started.getStringArrayExtra("ImageRegisterService.multifilepaths");
				if (paths != null) {
					return paths.length == 2 && new File(paths[1]).isFile();
				}
			}
			return false;
		});
	}

	/** The default PDF size chosen in the settings (main screen, Settings, PDF) is a new document's: its PDF has pages of that size. */
	@Test
	public void aNewDocumentsPdfTakesTheDefaultSize() throws Exception {
		ShadowStatFs.registerStats(Constants.externalStoragePath, 1 << 20, 1 << 19, 1 << 19); // the document screen reads the free space
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(GuideActivity.KEY_SHOWN, true).commit();
		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		main.findViewById(R.id.main_left_setting).performClick();
		PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(SettingMainActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		SettingsTest.tap(settings, "KEY_PDF_SETTINGS");
		PreferenceActivity pdf = (PreferenceActivity) Robolectric.buildActivity(PdfSettingActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		SettingsTest.tap(pdf, "KEY_PDF_SIZE");
		RadioGroup sizes = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.pdf_size_group);
		for (int i = 0; i < sizes.getChildCount(); i++) {
			if ("A5".equals(((RadioButton) sizes.getChildAt(i)).getText().toString())) {
				sizes.getChildAt(i).performClick();
			}
		}
		SettingsTest.press(3);

		File file = new File(Logger.TEMP_DIR, "shared.jpg");
		write(file, jpeg(pagePhoto()));
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(Uri.fromFile(file))));
		BatchModeActivity batch = (BatchModeActivity) (screen = Robolectric.buildActivity(BatchModeActivity.class, share).setup()).get();
		await(() -> batch.isFinishing() && count(batch.docId) == 1);
		DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, shadowOf(batch).getNextStartedActivity()).setup().get();
		doc.findViewById(R.id.doc_btn_pdf).performClick();
		String[] path = new String[1];
		await(() -> {
			Cursor cursor = app.getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, batch.docId),
					new String[] {"state", "_data"}, null, null, null);
			cursor.moveToFirst();
			path[0] = cursor.getInt(0) == 0 ? cursor.getString(1) : null;
			cursor.close();
			return path[0] != null;
		});
		try (PDDocument made = Loader.loadPDF(new File(path[0]))) {
			PDRectangle page = made.getPage(0).getMediaBox();
			assertEquals(420, page.getWidth(), 1);
			assertEquals(595, page.getHeight(), 1);
		}
	}

	/** The main screen's import button asks the system for pictures (the test plays the picker); it hands them on. */
	static Intent pick(Intent picked) {
		MainMenuActivity main = launcher();
		main.findViewById(R.id.new_doc_pick_image).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		shadowOf(main).receiveResult(request, android.app.Activity.RESULT_OK, picked);
		return shadowOf(main).getNextStartedActivity();
	}

	static Uri photo(String name) throws IOException {
		File photo = new File(Logger.TEMP_DIR, name);
		write(photo, jpeg(pagePhoto()));
		return Uri.fromFile(photo);
	}

	/** Several pictures picked on the main screen become the pages of one new document. */
	@Test
	public void picturesPickedOnTheMainScreenBecomeOneDocument() throws Exception {
		Intent picked = new Intent();
		picked.setClipData(android.content.ClipData.newRawUri("", photo("picked0.jpg")));
		picked.getClipData().addItem(new android.content.ClipData.Item(photo("picked1.jpg")));
		screen = Robolectric.buildActivity(BatchModeActivity.class, pick(picked)).setup();
		BatchModeActivity activity = (BatchModeActivity) screen.get();
		await(() -> activity.isFinishing() && count(activity.docId) == 2);
	}

	/** One picture picked on the main screen: the scanner cuts the page out along the border it found, enhances it and saves it as a new document's page; corners dragged into reverse order still give the page the right way round. */
	@Test
	public void pictureFromTheMainScreenIsCutOutAlongItsBorderIntoANewDocument() throws Exception {
		for (float[] corners : new float[][] {null, {160, 40, 40, 40, 40, 200, 160, 200}}) {
			long docId = scan(pick(new Intent().setData(photo("photo.jpg"))), corners);
			Cursor page = app.getContentResolver().query(ImageProvider.getPagesUri(docId), new String[] {"_data", "enhance_mode"}, null, null, null);
			assertTrue(page.moveToFirst());
			assertCutOut(page.getString(0));
			Bitmap saved = android.graphics.BitmapFactory.decodeFile(page.getString(0));
			assertTrue(Color.red(saved.getPixel(35, 35)) + 100 < Color.red(saved.getPixel(85, 35))); // the mark stays on the left
			assertEquals(ScannerUtils.getCurrentEnhanceMode(app), page.getInt(1));
			page.close();
			Cursor doc = app.getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, docId), new String[] {"minithumb_data"}, null, null, null);
			assertTrue(doc.moveToFirst() && doc.getBlob(0) != null);
			doc.close();
		}
	}

	/** Box asks for a scan of its file: the scanner takes that file (not the placeholder data) and saves its page. */
	@Test
	public void boxScanOfItsFileEndsInAPage() throws Exception {
		OneCloudData data = new OneCloudData();
		data.path = photo("box.jpg").getPath();
		Application box = RuntimeEnvironment.getApplication();
		box.sendBroadcast(new Intent(BoxOneCloudReceiver.ACTIONS[0]).setPackage(box.getPackageName()).putExtra(BoxOneCloudReceiver.EXTRA_ONE_CLOUD_DATA, data));
		idle();
		Intent scan = shadowOf(box).getNextStartedActivity();
		assertEquals(5, scan.getIntExtra("scanner_image_src", 0));
		Cursor page = pages(scan(scan, null));
		assertTrue(page.moveToFirst());
		assertCutOut(page.getString(0));
		page.close();
	}

	/** The scanner, as started: the border it found, process, finish; the document saved into. */
	/** Scans on the scanner screen, with the corners the user dragged to (in the picture's pixels) or the border it found. */
	long scan(Intent intent, float[] corners) throws Exception {
		screen = Robolectric.buildActivity(ImageScannerActivity.class, intent).setup();
		ImageScannerActivity activity = (ImageScannerActivity) screen.get();
		com.pelrofen.view.ImageEditView view = (com.pelrofen.view.ImageEditView) activity.findViewById(R.id.image_scan_view);
		await(() -> view.getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		if (corners != null)
			view.setCropPoints(corners, 1, true); // a picture this small is shown at its own size
		activity.findViewById(R.id.image_scan_process_btn).performClick();
		View finish = activity.findViewById(R.id.image_scan_finish_btn);
		await(() -> finish.getVisibility() == View.VISIBLE);
		finish.performClick();
		await(activity::isFinishing);
		return shadowOf(activity).getResultIntent().getLongExtra("doc_id", -1);
	}
}
