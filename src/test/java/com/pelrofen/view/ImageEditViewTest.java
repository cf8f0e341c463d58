/*
 * Drives ImageEditView under Robolectric with touch events on a laid-out 200 by 100 view. It
 * checks how dragging the top crop edge's handle changes the crop points and how many bounds
 * changes the edit callback reports.
 */
package com.pelrofen.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageEditViewTest {

	/** Dragging an edge's handle moves that edge through the finger (ScannerEngine.adjustBound). */
	@Test
	public void edgeDragSnapsTheEdgeThroughTheFingerAndIgnoresMovesOffTheImage() {
		ImageEditView view = new ImageEditView(RuntimeEnvironment.getApplication());
		view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 100);
		// The corners, as x,y pairs, are (20,10), (180,10), (180,90) and (20,90), so the top edge
		// runs along y = 10 from x = 20 to 180.
		view.setCropPoints(new float[] { 20, 10, 180, 10, 180, 90, 20, 90 }, 1f, true);
		final int[] changes = { 0 };
		view.setEditCallback(new EditCallback() {
			public void onPointSelected(int x, int y) {
			}

			public void onPointReleased() {
			}

			public void onBoundsChanged() {
				changes[0]++;
			}
		});
		int[] start = view.getCropPoints(true);

		touch(view, MotionEvent.ACTION_DOWN, 100, 10); // the top edge's handle
		// y = -5 lies above the 100-pixel-high image, so the points must still equal the starting
		// ones.
		touch(view, MotionEvent.ACTION_MOVE, 100, -5); // off the image
		assertArrayEquals(start, view.getCropPoints(true));
		touch(view, MotionEvent.ACTION_MOVE, 120, 30); // the sides stay: no sideways shift
		touch(view, MotionEvent.ACTION_UP, 120, 30);

		// The top edge follows the finger down to y = 30, but its x values stay 20 and 180
		// although the finger ended at x = 120.
		assertArrayEquals(new int[] { 20, 30, 180, 30, 180, 90, 20, 90 }, view.getCropPoints(true));
		assertEquals(1, changes[0]);
	}

	private static void touch(View view, int action, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
