/*
 * Dialog that inflates one fixed layout, hides its title, buttons, custom panel and message area
 * up front, and reveals each area only when a setter puts content into it. setButton wires each
 * button to a ButtonClickListener. That listener reads the three dismissOn flags here to decide
 * whether a press closes the dialog after the caller's listener runs. The list view is looked up
 * lazily, only through getListView, so builders fill it after construction.
 */
package com.pelrofen.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class CustomAlertDialog extends Dialog {
	/**
	 * Read by ButtonClickListener after each press; setDismissOnClick sets all three together.
	 */
	boolean dismissOnPositive = true;
	boolean dismissOnNegative = true;
	boolean dismissOnNeutral = true;
	public CustomAlertDialog(Context context) {
		super(context);
		setupViews();
	}

	ImageView iconView;
	TextView titleView;
	TextView messageView;
	FrameLayout customPanel;
	Button negativeButton;
	Button neutralButton;
	Button positiveButton;

	View divider1;
	View divider2;
	View bottomPanel;// contains the above 3 buttons
	View titlePanel;
	View divider;
	View scrollView;
	ListView listView;

	/**
	 * Called from the constructor, so requestWindowFeature runs before setContentView. Every view
	 * field is resolved here once, and each later setter assumes its view exists in the
	 * alert_dialog layout.
	 */
	void setupViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = View.inflate(getContext(), R$layout.alert_dialog, null);

		iconView = (ImageView) v.findViewById(R$id.icon_view);
		titleView = (TextView) v.findViewById(R$id.label_title);
		messageView = (TextView) v.findViewById(R$id.message_panel);
		customPanel = (FrameLayout) v.findViewById(R$id.custom_panel);

		negativeButton = (Button) v.findViewById(android.R.id.button1);
		neutralButton = (Button) v.findViewById(android.R.id.button2);
		positiveButton = (Button) v.findViewById(android.R.id.button3);

		divider1 = v.findViewById(R$id.divider_1);
		divider2 = v.findViewById(R$id.divider_2);
		bottomPanel = v.findViewById(R$id.bottom_panel);
		// optional:
		titlePanel = v.findViewById(R$id.title_panel);
		divider = v.findViewById(R$id.divider);
		scrollView = v.findViewById(R$id.scrollView);

		// Every optional area starts hidden; the setters below make each one visible when it
		// receives content.
		negativeButton.setVisibility(View.GONE);
		neutralButton.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		customPanel.setVisibility(View.GONE);
		bottomPanel.setVisibility(View.GONE);

		titlePanel.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);

		scrollView.setVisibility(View.GONE);

		setContentView(v);
	}

	/**
	 * Cached after the first lookup. findViewById searches the content view set in setupViews, so
	 * a null result means the layout has no list_panel.
	 */
	public ListView getListView() {// only works for list case
		if (listView == null) {
			listView = (ListView) (findViewById(R$id.list_panel));
		}
		return listView;
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		showTitleArea();
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * Any which value other than the three constants falls to the negative button. After the
	 * chosen button is shown, divider1 appears only when negative and neutral are both visible.
	 * divider2 appears only when positive and at least one other button are visible; for example,
	 * positive plus neutral shows divider2 alone. Calling again for the same button replaces its
	 * text and listener.
	 */
	public void setButton(int whichButton, CharSequence text,
			OnClickListener listener) {
		Button button;
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			button = positiveButton;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			button = negativeButton;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			button = neutralButton;
			break;
		default:
			button = negativeButton;
		}
		bottomPanel.setVisibility(View.VISIBLE);
		button.setVisibility(View.VISIBLE);
		if (negativeButton.getVisibility() == View.VISIBLE
				&& neutralButton.getVisibility() == View.VISIBLE)
			divider1.setVisibility(View.VISIBLE);
		else
			divider1.setVisibility(View.GONE);
		if (positiveButton.getVisibility() == View.VISIBLE
				&& (negativeButton.getVisibility() == View.VISIBLE || neutralButton
						.getVisibility() == View.VISIBLE))
			divider2.setVisibility(View.VISIBLE);
		else
			divider2.setVisibility(View.GONE);
		button.setText(text);
		button.setOnClickListener(new ButtonClickListener(this, listener,
				whichButton));

	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		showTitleArea();
	}

	@Override
	public void setTitle(int resid) {
		titleView.setText(resid);
		showTitleArea();
	}

	/**
	 * Removes any earlier child before adding, so the panel holds at most one custom view.
	 */
	public void setCustomView(View v) {
		customPanel.setVisibility(View.VISIBLE);
		customPanel.removeAllViews();
		customPanel.addView(v);

	}

	/**
	 * Whether a button press closes the dialog after its listener ran.
	 */
	public void setDismissOnClick(boolean dismiss) {
		dismissOnPositive = dismiss;
		dismissOnNegative = dismiss;
		dismissOnNeutral = dismiss;
	}

	/**
	 * Shows the title panel and its divider together; the icon and both title setters all route
	 * here.
	 */
	void showTitleArea() {
		titlePanel.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
	}

}
