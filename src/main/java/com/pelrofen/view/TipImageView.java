/*
 * Image view that shows a tip text as a short toast on long click. The text comes from the
 * TipButton styled attribute at index 1 or from setTipText. Each constructor registers the view as
 * its own long-click listener.
 */
package com.pelrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.webstorage.util.CloudServiceUtils;

public class TipImageView extends ImageView implements View.OnLongClickListener{
	private String tipText = null;
	private int tipOffsetY = 30;
	public TipImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, 
				R.styleable.TipButton, defStyle, 0);
		
		// getString returns null when the attribute at index 1 is not set, and onLongClick then
		// shows nothing.
		tipText = a.getString(1);
		a.recycle();
		
		setOnLongClickListener(this);
	}
	
	public TipImageView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
		setOnLongClickListener(this);
	}
	
	public TipImageView(Context context) {
		this(context, null);
		setOnLongClickListener(this);
	}
	
	@Override
	public boolean onLongClick(View v) {
		if(tipText!=null && !tipText.equals("")){
			int [] location = new int[2];
			v.getLocationInWindow(location);
			// The screen coordinates overwrite the window ones, so the toast is placed by screen
			// position.
			v.getLocationOnScreen(location);
			
	    	final WindowManager mWindowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
	    	DisplayMetrics dm = new DisplayMetrics();
			mWindowManager.getDefaultDisplay().getMetrics(dm);
			
			// The text width is measured with the default paint of a freshly created TextView.
			int dis2 = (int) new TextView(this.getContext()).getPaint().measureText(tipText);
			
			Toast toast = Toast.makeText(getContext(), tipText,
					Toast.LENGTH_SHORT);
			if(toast.getView()!=null){
				CloudServiceUtils.logDebug("TipImageView", "toast.getView().getWidth = "+toast.getView().getWidth());
			}
			// The toast goes left of the view by the text width plus the view width, and
			// tipOffsetY (30) pixels below its top: a view at x 500, 100 wide, with a 120-pixel
			// text gives x 280.
			toast.setGravity(Gravity.TOP | Gravity.LEFT, 
					(location[0]-dis2-v.getWidth()), 
					location[1]+tipOffsetY);
			toast.show();
		}
		
		
		// The long click is consumed even when there is no tip to show.
		return true;
	}

	public void setTipText(String name){
		tipText = name;
	}
}
