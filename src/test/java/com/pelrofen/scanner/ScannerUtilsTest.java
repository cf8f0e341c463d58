package com.pelrofen.scanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerUtilsTest {

	/** The crop the user sets is checked through the scanner engine before the page is cut. */
	@Test
	public void cropBoundsMustBeAQuadThatFlattensWithinTheLimits() {
		int[] photo = { 4000, 3000 };
		assertTrue(ScannerUtils.checkCropBounds(0, photo, new int[] { 300, 200, 3700, 260, 3650, 2800, 350, 2750 }));
		// corners that cross over each other
		assertFalse(ScannerUtils.checkCropBounds(0, photo, new int[] { 300, 200, 3650, 2800, 3700, 260, 350, 2750 }));
		// a photo of under 6,000,000 px allows 4000 px a side: the whole 4100 px width is too wide
		assertFalse(ScannerUtils.checkCropBounds(90, new int[] { 4100, 1400 }, new int[] { 0, 0, 4100, 0, 4100, 1400, 0, 1400 }));
	}
}
