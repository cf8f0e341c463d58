/*
 * A LinearLayout that inflates an ImageViewDot and a TextView and configures them from TipButton
 * attributes: index 0 is the image, 1 the text and 2 whether to show it. The label is visible only
 * when showing is enabled and the text is non-empty. A long press shows the text as a toast placed
 * near the button, above it when the button is in the lower half of the screen.
 */
package com.pelrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.ImageLimits;

public class ImageTextButton extends LinearLayout implements View.OnLongClickListener{

	private boolean showText = false;
	private TextView textView = null;
	private ImageViewDot imgView = null;
	/**
	 * Defaults only; readOffsets replaces both with dimension resources.
	 */
	private int bottomOffset = 120;
	private int topOffset = 60;
	private String text;
    
	
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Besides the offsets, this registers the view as its own long-click listener.
		readOffsets(context);
		inflateViews(context);
		setGravity(Gravity.CENTER);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TipButton, 0, 0);
		text = a.getString(1);
		showText = a.getBoolean(2, false);
		
		int imgId = a.getResourceId(0, 0);
		a.recycle();
		
		if(imgId != 0){
		    imgView.setImageResource(imgId);
		}
		
		updateTextVisibility();
		
	}
	
	public ImageTextButton(Context context) {
        // With null attributes, no text or image comes from XML, so only the background is set
        // here.
        this(context, null);
        setBackgroundResource(R.drawable.dock_btn);
    }
    
    private void inflateViews(Context context){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(R.layout.widget_image_text_button, this, true);

		textView = (TextView)findViewById(R.id.widget_textview);
		imgView = (ImageViewDot)findViewById(R.id.widget_imageview);
	}
	
	private void readOffsets(Context context){
		bottomOffset = getResources().getDimensionPixelSize(R.dimen.btn_toast_msg_bottom_offset);
		topOffset = getResources().getDimensionPixelSize(R.dimen.btn_toast_msg_top_offset);
		setOnLongClickListener(this);
	}
	
	@Override
	public boolean onLongClick(View v) {
		
		// Empty text shows no toast but still consumes the long press.
		if(text == null || text.equals("")) return true;
		
		int[] location = new int[2];
		v.getLocationInWindow(location);
		// The screen location overwrites the window location, so screen coordinates are used
		// below.
		v.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) getContext().getSystemService( 
					       Context.WINDOW_SERVICE); 
					     DisplayMetrics dm = new DisplayMetrics(); 
					     wm.getDefaultDisplay().getMetrics(dm);
					     
		Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
		
		// With ImageLimits.enabled the toast is centered horizontally; otherwise it lines up with
		// the button's x. For example, with 1920 screen pixels a button at y 1500 is past 960, so
		// the toast goes to 1500 - bottomOffset.
		if(ImageLimits.enabled) {
    		if(location[1] > dm.heightPixels/2) {
    			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, location[1] - bottomOffset);
    		} else {
    			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, location[1] + topOffset);
    		}    			
		} else {
		    if(location[1] > dm.heightPixels/2) {
	            toast.setGravity(Gravity.TOP|Gravity.LEFT, location[0], location[1] - bottomOffset);
	        } else {
	            TextView t = new TextView(getContext());
	            // A new TextView's paint measures the text width, so the toast can be shifted left
	            // by that width plus two thirds of the button width.
	            float width = t.getPaint().measureText(text);	            
	            toast.setGravity(Gravity.TOP|Gravity.LEFT, location[0] - (int) width - v.getWidth() * 2/3, location[1] + topOffset);
	        }
		}
		
		toast.show();
		return true;
	}
	
	public void setText(String text) {
	    this.text = text;
        updateTextVisibility();
	}
	
	public void setTextResource(int resid) {
	    text = this.getResources().getString(resid);
	    updateTextVisibility();
	}
	
	
	/**
	 * Called after any text change so visibility follows the showText flag and the current text.
	 */
	private void updateTextVisibility() {
	    if(!showText || TextUtils.isEmpty(text)){
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
	}
	
	public void setDotResource(int resid) {
	    imgView.setImageResource(resid);
	}
	
	public void setDotVisible(boolean flag) {
	    imgView.setDotVisible(flag);
	}
	
	public void setDotSelected(boolean flag) {
	    imgView.setSelected(flag);
	}
}
