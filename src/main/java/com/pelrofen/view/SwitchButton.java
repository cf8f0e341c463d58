/*
 * Image view with two constant state values, onState 1 and offState 0, and only the standard
 * constructors; it adds no behaviour of its own.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SwitchButton extends ImageView {
    private final int onState = 1;
    private final int offState = 0;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
