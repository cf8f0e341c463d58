/*
 * Keeps a RelativeLayout at a fixed width-to-height ratio. It shrinks whichever side of the
 * parent's offered space is too long for the ratio, then measures the children at exactly that
 * size. setAspectRatio changes the ratio and starts a new layout pass.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PreviewFrameLayout extends RelativeLayout {
    /**
     * Width divided by height. setAspectRatio only accepts values above zero, so the division in
     * onMeasure stays finite.
     */
    private double aspectRatio = 4.0 / 3.0; // width / height

    public PreviewFrameLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    /**
     * Insets that onMeasure takes off before applying the ratio and adds back afterwards, so the
     * ratio governs only the inner area.
     */
    private int paddingStart = 0 ;
    private int paddingEnd = 0 ;
    
    private int paddingTop = 0 ;
    private int paddingBottom = 0 ;
    
    public void setAspectRatio(double ratio) {
        if (ratio <= 0.0) {
          throw new IllegalArgumentException();
        }

        // Layout is requested only when the value actually changes, which avoids a redundant
        // measure pass.
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int previewWidth = MeasureSpec.getSize(widthSpec);
        int previewHeight = MeasureSpec.getSize(heightSpec);

	int scopeW=previewWidth;
	int scopeH=previewHeight;
	scopeW-=(paddingStart+paddingEnd);
	scopeH-=paddingTop+paddingBottom;

        // Resize the preview frame with correct aspect ratio.
        if (scopeW > scopeH * aspectRatio) {
            // Example: offered 1000x600 at 4:3, 1000 is greater than 600*4/3 = 800, so the width
            // becomes 800 and the height stays 600. The +0.5 rounds to the nearest pixel instead
            // of truncating.
            scopeW = (int) ((scopeH * aspectRatio) + 0.5);
        } else {
            scopeH = (int) ((scopeW / aspectRatio) + 0.5);
        }

	scopeW+=paddingStart+paddingEnd;
	scopeH+=paddingTop+paddingBottom;

        // Ask children to follow the new preview dimension.
        super.onMeasure(MeasureSpec.makeMeasureSpec(scopeW, MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(scopeH, MeasureSpec.EXACTLY));
    }
}
