/*
 * Shows a storage usage percentage as a wedge of a fill bitmap plus a percentage label. setPercent
 * picks the bitmap and text colour for the level, converts the percentage to a sweep angle and
 * invalidates. onDraw recomputes the centre and radius from the current size, clips the bitmap to
 * the wedge and draws the label over it.
 */
package com.pelrofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

public class StorageStateView extends ImageView {
	private Bitmap fillBitmap = null;

	private float angle;
	private float radius;
	private float cx, cy;

	private float percent = 0f;

	private Paint textPaint;
	
	Path clipPath = null;
	private boolean showText = true;

	public StorageStateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		fillBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.storage_bg);

		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.storage_preference_text_size));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		cx = getWidth() / 2;
		cy = getHeight() / 2;
		
		// The radius is the larger half-size plus 5, so the arc reaches past the view's edges on
		// both axes.
		radius = Math.max(cx, cy) + 5;

		drawSector(canvas);

		if(showText){
			// The cast truncates, so 85.9 shows as 85%.
			String text = (int) percent+"%";
			
			// The label is centred horizontally by half its width and lowered by half the width of
			// a % sign so it sits near the centre.
			canvas.drawText(text, cx
					- textPaint.measureText(text) / 2, cy
					+ textPaint.measureText("%") / 2, textPaint);
		}
	}

	public void setPercent(float percent) {
		this.percent = percent;
		Logger.d("StorageStateView", "setPercent percent = "+this.percent);
		updateForPercent();
		invalidate();
	}

	void updateForPercent() {
		// At 100 or more the red fill is used with no label, above 85 the yellow fill, and
		// anything else, negatives included, the blue fill.
		if (percent >= 100) {
			showText = false;
			fillBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.storage_red);
			textPaint.setColor(getResources().getColor(R.color.storage_color_red));
		} else if (percent < 100 && percent > 85) {
			showText = true;
			fillBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.storage_yellow);
			textPaint.setColor(getResources().getColor(R.color.storage_color_orange));
		} else {
			showText = true;
			fillBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.storage_blue);
			textPaint.setColor(getResources().getColor(R.color.storage_color_blue));
		}

		// This is the sweep in degrees, clockwise from twelve o'clock: 50 percent gives 180.
		angle = percent * 360f / 100f;
	}

	private void drawSector(Canvas canvas) {
		canvas.save();

		// A triangle from the centre to the twelve o'clock point and to the end of the sweep, plus
		// the arc between them, together outline the sector.
		clipPath = new Path();
		clipPath.moveTo(cx, cy);
		clipPath
				.lineTo((float) (cx + radius * Math.cos(-Math.PI / 2)),
						(float) (cy + radius * Math.sin(-Math.PI / 2)));

		clipPath.lineTo(
				(float) (cx + radius * Math.cos((-90 + angle) * Math.PI / 180)),
				(float) (cy + radius * Math.sin((-90 + angle) * Math.PI / 180)));

		clipPath.close();

		clipPath.addArc(new RectF(cx - radius, cy - radius, cx + radius, cy
				+ radius), -90f, angle);

		canvas.clipPath(clipPath);

		// The fill is drawn unscaled at the view's origin, so only the clipped part shows. save
		// and restore keep the clip from affecting the label drawn afterwards.
		canvas.drawBitmap(fillBitmap, 0, 0, null);

		canvas.restore();
	}
}
