/*
 * Checks under Robolectric that the manifest's application class is AppContext, that
 * ScannerApplication.deviceId matches the DeviceId stored in default preferences, and that a
 * Logger line reaches the file Log2 names.
 */
package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.pelrofen.camscannerhd.AppContext;
import com.pelrofen.log.Log2;
import com.pelrofen.settings.Logger;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerApplicationTest {

	@Test
	public void appStartsFromItsManifestAndLogsToItsFile() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
		assertEquals(ScannerApplication.deviceId, PreferenceManager
				.getDefaultSharedPreferences(ScannerApplication.appContext).getString("DeviceId", null));

		Logger.info("StartTest", "a line for the log file");
		// The file is read straight after Logger.info returns, so the line must already be on disk
		// by then; the log text is the failure message.
		String log = new String(Files.readAllBytes(Paths.get(Log2.getLogFilePath())), "UTF-8");
		assertTrue(log, log.contains("StartTest") && log.contains("a line for the log file"));
	}
}
