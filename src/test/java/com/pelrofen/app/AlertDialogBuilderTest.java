/*
 * Builds dialogs on a Robolectric activity and drives them as a user would. One test checks that
 * the title, message and positive button land in the dialog's views, and that a click reaches the
 * listener and dismisses the dialog. The other checks that an item click passes its position and
 * dismisses.
 */
package com.pelrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {

	@Test
	public void dialogShowsItsTextsAndAButtonPressReachesTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One-element arrays let the anonymous listeners record a value that the test reads
		// afterwards.
		final int[] pressed = {0};
		CustomAlertDialog dialog = new AlertDialogBuilder(activity).setTitle("Delete")
				.setMessage("Delete 2 documents?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						pressed[0] = which;
					}
				}).create();
		dialog.show();

		assertEquals("Delete", ((TextView) dialog.findViewById(R$id.label_title)).getText().toString());
		assertEquals("Delete 2 documents?",
				((TextView) dialog.findViewById(R$id.message_panel)).getText().toString());
		// The builder puts the positive button in the android.R.id.button3 slot and leaves button1
		// hidden; these assertions pin that layout.
		Button ok = (Button) dialog.findViewById(android.R.id.button3);
		assertEquals("OK", ok.getText().toString());
		assertEquals(View.GONE, dialog.findViewById(android.R.id.button1).getVisibility());

		ok.performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, pressed[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void itemClickPassesThePositionAndDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] chosen = {-1};
		CustomAlertDialog dialog = new AlertDialogBuilder(activity)
				.setItems(new CharSequence[] {"A4", "Letter"}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						chosen[0] = which;
					}
				}).create();
		dialog.show();
		assertTrue(dialog.isShowing());
		// Position and id 1 pick the second item, Letter; no row view is needed.
		dialog.getListView().performItemClick(null, 1, 1);
		assertEquals(1, chosen[0]);
		assertFalse(dialog.isShowing());
	}
}
