package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.camscanner.R;

import java.util.List;

/**
 * The alternate camera's zoom panel: its bar and a label that names the zoom in use ("2.5x"). It
 * shows while the user zooms and hides a while after.
 */
public class ZoomBar extends LinearLayout {
    private List<Integer> ratios;

    public ZoomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The camera's zoom ratios, in hundredths, one per level. */
    public void setZoomRatios(List<Integer> ratios) {
        this.ratios = ratios;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setZoom(int level) {
        boolean known = ratios != null && level >= 0 && level < ratios.size();
        ((TextView) findViewById(R.id.zoom)).setText(known ? ratios.get(level) / 100f + "x" : String.valueOf(level));
    }
}
