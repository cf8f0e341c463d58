/*
 * Shows a MenuItemList as a drop-down list in a PopupWindow next to an anchor view. The
 * constructor builds the window, list view and adapter once, choosing background, divider and text
 * colour from the style flags. toggleAt later sizes the window from the item count and longest
 * title, then places it with the offset helpers. The adapter and the touch, key and click
 * listeners read the package-private fields directly, and each listener can dismiss the window.
 * showAt clears dismissOnMenuKey so that the key listener ignores the first MENU key after it.
 */
package com.pelrofen.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupListMenu {
	
	/**
	 * Shared with the adapter, which reads it live, so changes must be followed by
	 * notifyDataSetChanged.
	 */
	MenuItemList items;
	Context context;
	PopupWindow popupWindow;
	private TextPaint textPaint;
	private ListView listView;
	private PopupAdapter adapter;
	OnItemSelectedListener itemSelectedListener;
	boolean dismissOnMenuKey = true;

	/**
	 * updateSize sets totalHeight and popupWidth and the offset helpers read them, so it must run
	 * before they do.
	 */
	private float totalHeight, verticalOffset, minWidth, popupWidth;

	// placement of the menu relative to the anchor:
	// 1, 2 and 6 open above it, 3, 4 and 5 below it
	private int position;
	
	// if use light theme
	private boolean lightTheme = true;
	
	boolean blackStyle = false;

	private Drawable background;
	
	int textColor = Color.BLACK;

	/**
	 * Construct a PopupListMenu with no anchor view.
	 * 
	 * @param context
	 *            A context for this PopupListMenu.
	 */
	public PopupListMenu(Context context, MenuItemList items, boolean lightTheme, boolean blackStyle) {
		// These fields must be assigned before setup, which reads them.
		this.context = context;
		this.lightTheme = lightTheme;
		this.blackStyle = blackStyle;
		this.items = items;
		setup();
	}
	
	private void initTextPaint(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView = inflater.inflate(R$layout.popup_list_menu_item, null, false);
		TextView textView = (TextView)itemView.findViewById(R$id.title);
		// Taken from a row inflated the same way as the adapter's, so measured widths match the
		// real row text.
		textPaint = textView.getPaint();
	}

	private void setup() {
		// The default 4 falls to the default offset cases: below the anchor with right edges
		// aligned.
		position = 4;
		verticalOffset = 0;
		minWidth = context.getResources().getDimensionPixelSize(R$dimen.popup_menu_min_width);

		Drawable listDivider = null;
		
		// blackStyle wins over lightTheme whenever both are true.
		if(blackStyle) {
			background = new ColorDrawable(context.getResources().getColor(R$color.bg_menu_black_style));
			textColor = Color.WHITE;
			listDivider = new ColorDrawable(context.getResources().getColor(R$color.divider_menu_blak_style));
		} else if (lightTheme) {
			background = context.getResources().getDrawable(R$drawable.menu_dropdown_panel_holo_light);
			listDivider = context.getResources().getDrawable(R$drawable.list_divider_holo_light);
			textColor = Color.BLACK;
		} else {
			background = context.getResources().getDrawable(R$drawable.menu_dropdown_panel_holo_dark);
			listDivider = context.getResources().getDrawable(R$drawable.list_divider_holo_dark);
			textColor = Color.WHITE;
		}
		
		initTextPaint();

		ViewGroup contentView =  (ViewGroup)LayoutInflater.from(context).inflate(R$layout.popup_list_menu_listview, null, false);
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(background);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		contentView.setOnTouchListener(new PopupTouchListener(this));

		listView = (ListView)contentView.findViewById(R$id.popup_menu_listview);

		listView.setDivider(listDivider);
		// updateSize adds this divider height to each item's height.
		listView.setDividerHeight(1);
		adapter = new PopupAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnKeyListener(new PopupKeyListener(this));
		listView.setOnItemClickListener(new PopupItemClickListener(this));
	}

	private void updateSize(int position, View mAnchor) {
		Resources res = context.getResources();

		int itemHeight = res.getDimensionPixelSize(R$dimen.popup_menu_item_height) + listView.getDividerHeight();
		
		// Example: item height 48 plus divider 1 gives 49, so 5 items give 245 when verticalOffset
		// is 0.
		totalHeight = itemHeight * adapter.getCount() + verticalOffset;
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		
		// Menus opening above the anchor are clamped to the space above it on screen.
		if(position == 1 || position == 2 || position == 6){
			int[] location = new int[2];
			mAnchor.getLocationOnScreen(location);
			float anchorTop = location[1];
			if(totalHeight > anchorTop){
				// Example: 245 tall with the anchor top at y=200 gives height 200-49=151;
				// otherwise the height stays WRAP_CONTENT.
				totalHeight = anchorTop - itemHeight;
				popupWindow.setHeight((int)totalHeight);
			}
		}
		
		// Width is the longest title's measured width plus padding, never less than minWidth.
		popupWidth = textPaint.measureText(getLongestItemText()) + res.getDimensionPixelSize(R$dimen.popup_menu_item_text_padding);
		if(popupWidth < minWidth) {
			popupWidth = minWidth;
		}
		popupWindow.setWidth((int)popupWidth);
		
		
	}
	
	/**
	 * Compares character counts rather than drawn widths, keeps the earlier title on ties, and
	 * returns an empty string when there are no items.
	 */
	private String getLongestItemText(){
		int count = adapter.getCount();
		String longestItem = "";
		for(int i=0; i<count; i++){
			MenuItem2 item = (MenuItem2)adapter.getItem(i);
			longestItem = (item.getTitle().length() > longestItem.length() ? item.getTitle() : longestItem);
		}
		return longestItem;
	}

	public void setPosition(int position){
		this.position = position;
	}
	
	public void toggle(View anchorView) {
		toggleAt(anchorView, position);
	}
	
	public void show(View anchorView) {
		showAt(anchorView, position);
	}

	public void showAt(View anchorView, int position) {
		this.position = position;
		// If the window is already showing, toggleAt dismisses it, yet the flag is still cleared
		// afterwards.
		toggleAt(anchorView, this.position);
		setDismissOnMenuKey(false);
	}
	
	public void toggleAt(View anchorView, int position) {
		// Notified first so the count and sizes below reflect any item changes.
		adapter.notifyDataSetChanged();
        this.position = position;
		if (popupWindow == null || !popupWindow.isShowing()) {
			// With no items nothing is shown.
			if (adapter.getCount() > 0) {
				Log.e("PopupListMenu", "mAnchor.getTop() ="
						+ anchorView.getTop());
				updateSize(this.position, anchorView);
				
				float xOffset = computeXOffset(this.position,
						anchorView.getWidth());
				float yOffset = computeYOffset(this.position,
						anchorView.getHeight());
				
				// showAsDropDown starts at the anchor's bottom-left corner and then applies these
				// offsets.
				popupWindow.showAsDropDown(anchorView, (int)xOffset, (int)yOffset);
				popupWindow.setFocusable(true);
				popupWindow.update();
			}
		} else {
			popupWindow.dismiss();
			popupWindow.setFocusable(false);
		}
	}

	private void setDismissOnMenuKey(boolean dismiss) {
		dismissOnMenuKey = dismiss;
	}

	/**
	 * Example with popupWidth 200 and anchor width 80: positions 1 and the default give -120
	 * (right edges aligned), 5 and 6 give -60 (centred), 2 and 3 give 0 (left edges aligned).
	 */
	private float computeXOffset(int position, float width) {
		float xOffset = 0;
		switch (position) {
		case 1:
			xOffset = -popupWidth + width;
			break;
		case 2:
		case 3:
			break;
		case 5:
			xOffset = -popupWidth/2f + width/2f;
			break;
		case 6:
			xOffset = -popupWidth/2f + width/2f;
			break;
		default:
			xOffset = -popupWidth + width;
		}
		return xOffset;
	}

	/**
	 * For 1, 2 and 6, moving up by the anchor height plus totalHeight puts the popup's bottom at
	 * the anchor's top; the rest shift by -verticalOffset below the anchor.
	 */
	private float computeYOffset(int position, float height) {
		float yOffset = 0;
		switch (position) {
		case 1:
		case 2:
			yOffset = -(totalHeight + height);
			break;
		case 3:
			yOffset = -verticalOffset;
			break;
		case 5:
			yOffset = -verticalOffset;
			break;
		case 6:
			yOffset = -(totalHeight + height);
			break;
		default:
			yOffset = -verticalOffset;
		}
		return yOffset;
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener){
		this.itemSelectedListener = listener;
	}
	
	public void updateItem(int id, String title){
		// The adapter is notified so a visible list redraws the new title.
		items.replaceTitle(id, title);
		adapter.notifyDataSetChanged();
	}
	
}
