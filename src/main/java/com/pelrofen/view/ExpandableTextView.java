/*
 * TextView that shows about four lines with a down arrow below when the text is longer, and all of
 * it with an up arrow once expanded. init derives the collapsed height from font metrics.
 * onMeasure decides whether the text overflows it and shrinks the view. updateIndicator sets the
 * bottom compound drawable to match. toggleExpanded flips the state and requests layout, and
 * setTextCollapsed resets it with new text.
 */
package com.pelrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelrofen.camscanner.R;

public class ExpandableTextView extends TextView {
    private int fullHeight;
    private int collapsedHeight;
    private boolean expanded;
    private boolean collapsible;
    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;
    private int arrowHeight;
    private int indicatorPadding;
    private boolean hasOverflow;

    public ExpandableTextView(Context context) {
        super(context);
        fullHeight = -1;
        collapsible = true;
        arrowHeight = 0;
        indicatorPadding = 8;
        hasOverflow = false;
        this.init(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullHeight = -1;
        collapsible = true;
        arrowHeight = 0;
        indicatorPadding = 8;
        hasOverflow = false;
        this.init(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fullHeight = -1;
        collapsible = true;
        arrowHeight = 0;
        indicatorPadding = 8;
        hasOverflow = false;
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        arrowUpDrawable = this.getResources().getDrawable(R.drawable.ic_comment_arrow_up);
        arrowDownDrawable = this.getResources().getDrawable(R.drawable.ic_comment_arrow_down);
        arrowHeight = arrowUpDrawable.getMinimumHeight();
        Paint.FontMetrics metrics = this.getPaint().getFontMetrics();
        indicatorPadding = this.getResources().getDimensionPixelSize(R.dimen.expandable_textview_float_value) * 4;
        // Four line heights minus the padding: a 20.3 px line rounds up to 21, giving 84, and a
        // dimension of 2 gives padding 8 and collapsed height 76.
        collapsedHeight = (int)Math.ceil((double)(metrics.bottom - metrics.top)) * 4 - indicatorPadding;
        // Attributes 0 and 1 (collapsible, default true; expanded, default false) are read only
        // when attrs are given.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
            collapsible = typedArray.getBoolean(0, true);
            expanded = typedArray.getBoolean(1, false);
            typedArray.recycle();
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The arrow height is added, unless a bottom compound drawable is already measured, so the
        // full height leaves room for the bottom compound drawable.
        this.fullHeight = this.getMeasuredHeight() + (this.getCompoundDrawables()[3] == null ? this.arrowHeight : 0);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width comes straight from the spec size; when expanded or not collapsible, this full
        // height is the final size.
        this.setMeasuredDimension(width, this.fullHeight);
        if (this.collapsible && !this.expanded) {
            // Text within collapsedHeight + indicatorPadding + arrowHeight is shown whole; with
            // 76, 8 and 12 the limit is 96 px. hasOverflow is not set here, so the arrow stays off
            // unless an earlier pass set it.
            if (this.fullHeight <= this.collapsedHeight + this.indicatorPadding + this.arrowHeight) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.fullHeight, heightMode));
                this.setMeasuredDimension(width, this.fullHeight);
                updateIndicator();
            } else if (!this.expanded) {
                // Longer text is re-measured and clipped to collapsedHeight, and hasOverflow makes
                // updateIndicator show the down arrow.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.collapsedHeight, heightMode));
                this.setMeasuredDimension(width, this.collapsedHeight);
                this.hasOverflow = true;
                updateIndicator();
            }
        }

    }

    /**
     * The arrow goes in the bottom compound slot; without overflow all four compound drawables are
     * cleared.
     */
    private void updateIndicator() {
        if (!hasOverflow) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (expanded) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, arrowUpDrawable);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, arrowDownDrawable);
        }
    }

    public void toggleExpanded() {
        // Only the arrow and layout change here; the next onMeasure picks the height from the new
        // flag.
        this.expanded = !this.expanded;
        updateIndicator();
        this.requestLayout();
    }

    public void setTextCollapsed(String text) {
        // Both flags reset before setText so the next measure decides overflow afresh; otherwise
        // hasOverflow would keep an arrow from older text.
        this.expanded = false;
        hasOverflow = false;
        this.setText(text);
    }
}
