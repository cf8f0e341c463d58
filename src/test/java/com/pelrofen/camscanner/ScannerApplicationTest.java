package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.camscannerhd.AppContext;
import com.pelrofen.log.Log2;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SettingUtil;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerApplicationTest {

	@Test
	public void appStartsFromItsManifestAndLogsToItsFile() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
		assertEquals("com.pelrofen.provider.DocumentsHD", ProviderAuthority.authority);
		assertTrue(SettingUtil.documentsDbPath.endsWith("/databases/documentshd.db"));
		assertEquals("Market", AppConfig.vendor);
		assertEquals(ScannerApplication.deviceId, PreferenceManager
				.getDefaultSharedPreferences(ScannerApplication.appContext).getString("DeviceId", null));

		Logger.info("StartTest", "a line for the log file");
		String log = new String(Files.readAllBytes(Paths.get(Log2.getLogFilePath())), "UTF-8");
		assertTrue(log, log.contains("StartTest") && log.contains("a line for the log file"));
	}

	@Test
	public void refusedInputKeepsTheDialogOpenAndACopyOfNothingFails() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] accept = {false};
		CustomAlertDialog dialog = new AlertDialogBuilder(activity).setTitle("Password")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						DialogHelper.setDialogClosable(d, accept[0]);
					}
				}).create();
		dialog.show();
		dialog.findViewById(android.R.id.button3).performClick();
		assertTrue(dialog.isShowing());
		accept[0] = true;
		dialog.findViewById(android.R.id.button3).performClick();
		assertFalse(dialog.isShowing());

		assertFalse(FileUtil.copyFile("/no/such/file.jpg", Logger.TEMP_DIR + "copy.jpg"));
	}
}
