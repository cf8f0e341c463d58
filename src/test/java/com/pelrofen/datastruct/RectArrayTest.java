/*
 * Checks RectArray parsing of x#y#w#h groups, their last-first order, formatting back, and a
 * malformed string.
 */
package com.pelrofen.datastruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RectArrayTest {

	/** The OCR line boxes come as "x#y#w#h#..." and are highlighted last box first. */
	@Test
	public void parsesBoxesLastFirstAndFormatsThemBack() {
		RectArray boxes = new RectArray("10#20#30#40#50#60#70#80");
		assertEquals(2, boxes.getCount());
		// Each x#y#w#h group becomes Rect(x, y, x + w, y + h): 50 + 70 = 120 and 60 + 80 = 140.
		assertEquals(new Rect(50, 60, 120, 140), boxes.getRect(0));
		assertEquals(new Rect(10, 20, 40, 60), boxes.getRect(1));
		assertEquals("10#20#30#40#50#60#70#80", boxes.toString());

		RectArray broken = new RectArray("10#20#30");
		// Three numbers make no whole box, so the count is -1 and there is no rect.
		assertEquals(-1, broken.getCount());
		assertNull(broken.getRect(0));
	}
}
