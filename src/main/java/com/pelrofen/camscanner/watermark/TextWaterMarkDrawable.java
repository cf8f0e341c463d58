/*
 * Draws an editable, possibly multi-line text watermark on a Canvas and reports its measured size.
 * setText and setFixedText split the text on newline characters into lineBreaks. getTextWidth,
 * getTextHeight, getLineBounds and draw all read lineBreaks, so splitLines must run whenever the
 * text changes. Placement comes from the RectF given to setRect, and its height is divided among
 * the lines to set the text size shared by the three paints. While selected, a draw call toggles a
 * blinking cursor once at least 300 ms have passed, so the cursor blinks only if the caller keeps
 * redrawing.
 */
package com.pelrofen.camscanner.watermark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class TextWaterMarkDrawable extends Drawable implements WaterMarkText, WaterMarkDrawable {
    /**
     * Lower bound for getTextWidth, copied from minSize whenever updateLayout runs.
     */
    protected int minWidth;
    /**
     * Floor for the size passed to the constructor, and the source of minSize; setSize replaces it
     * with the larger of width and height.
     */
    protected float fontSize;
    protected float spaceWidth;
    /**
     * Smallest per-line height that isFitting accepts; initMetrics sets it to fontSize.
     */
    protected float minSize;
    /**
     * Exclusive end index of each line in text, where the last entry is the text length; for
     * "ab\ncd" it holds [2, 5], and for empty text it stays empty.
     */
    protected final List<Integer> lineBreaks = new ArrayList<Integer>();
    /**
     * Placement rectangle from setRect; draw reads this field, not the Drawable bounds set through
     * setBounds.
     */
    protected final RectF bounds = new RectF(0, 0, 0, 0);
    protected final Paint cursorPaint;
    protected final Paint textPaint;
    protected final Paint outlinePaint;
    protected String text = "";
    protected String defaultText;
    protected boolean selected = false;
    protected long lastBlinkTime = 0;
    protected boolean cursorVisible = false;
    /**
     * True for text set by setFixedText; such text is drawn faded, without an outline, and with
     * the cursor to its left.
     */
    protected boolean fixed = false;
    /**
     * Width of the cursor bar and of the gap before it; it is remeasured as half a space width
     * whenever the text size changes.
     */
    private float cursorWidth = 2;
    private boolean showOutline = true;
    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public TextWaterMarkDrawable(String text, float size) {
        fontSize = 16;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        // Sizes below 16 are raised to 16, so the paints never start smaller than that.
        if (size < fontSize) {
            size = fontSize;
        }
        textPaint.setTextSize(size);

        // The cursor and outline paints copy textPaint, so they start with its white color,
        // anti-aliasing and text size.
        cursorPaint = new Paint(textPaint);
        cursorPaint.setAlpha(127);

        outlinePaint = new Paint(textPaint);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is a tenth of the size, e.g. 20 gives 2.
        outlinePaint.setStrokeWidth(size / 10);

        // setText runs before initMetrics, so a minWidth computed during splitLines uses minSize
        // as it was then, which is zero for a new instance.
        setText(text);
        initMetrics();
    }

    public void select() {
        selected = true;
    }

    void initMetrics() {
        spaceWidth = measureSpaceWidth();
        minSize = fontSize;
    }

    protected void updateMinWidth() {
        minWidth = (int) getMinSize();
    }

    protected void updateLayout() {
        updateMinWidth();
        cursorWidth = measureSpaceWidth();
    }

    protected int getTextHeight() {
        int lineHeight = (int) getTextSize();
        int lineCount = getLineCount();
        return Math.max(lineHeight, (int) (lineCount * getTextSize()));
    }

    protected int getTextWidth() {
        int width = 0;
        if (text.length() > 0) {
            // A single line is measured as a whole; otherwise the widest line decides the width.
            if (getLineCount() == 1) {
                width = (int) measureText(0, text.length());
            } else {
                int offset = 0;
                int lineIndex = 0;
                while (lineIndex < lineBreaks.size()) {
                    int lineEnd = lineBreaks.get(lineIndex);
                    width = (int) Math.max(width, measureText(offset, lineEnd));
                    // Adding 1 skips the newline character that ends the line.
                    offset = lineEnd + 1;
                    lineIndex = lineIndex + 1;
                }
            }
        }

        return Math.max(width, minWidth);
    }

    protected void copyBounds(RectF rectf) {
        rectf.set(bounds);
    }

    public void draw(Canvas canvas) {
        RectF bound = new RectF();
        copyBounds(bound);
        int lineCount = getLineCount();

        Rect rect;
        float top;
        float left;
        float lineHeight;

        lineHeight = getTextSize();
        // Font metrics are read from textPaint on each draw, so they follow the latest text size.
        measureFontMetrics(fontMetrics);

        if (lineCount == 1) {

            if (!fixed && showOutline) {
                // fontMetrics.top is negative, so the baseline sits below bound.top by the ascent,
                // less the descent; the outline is stroked before the fill so the fill covers its
                // inner half.
                canvas.drawText(text, bound.left, bound.top - fontMetrics.top - fontMetrics.bottom, outlinePaint);
            }
            if (fixed) {
                // A faded copy is used so that textPaint keeps its own alpha.
                Paint fadedPaint = new Paint(textPaint);
                fadedPaint.setAlpha(90);
                canvas.drawText(text, bound.left, bound.top - fontMetrics.top - fontMetrics.bottom, fadedPaint);
            } else {
                canvas.drawText(text, bound.left, bound.top
                        - fontMetrics.top - fontMetrics.bottom, textPaint);
            }
        } else {
            int lineIndex = 0;
            top = bound.top;
            left = bound.left;
            int offset = 0;
            // Each line's baseline starts at bound.top and moves down by one text size per line;
            // the substring leaves out the newline.
            while (lineIndex < lineBreaks.size()) {
                int lineEnd = lineBreaks.get(lineIndex);
                String line = text.substring(offset, lineEnd);

                if (!fixed && showOutline) {
                    canvas.drawText(line, left, top, outlinePaint);
                }
                canvas.drawText(line, left, top, textPaint);
                offset = lineEnd + 1;
                top = top + lineHeight;
                lineIndex = lineIndex + 1;
            }
        }
        if (selected) {
            long t = System.currentTimeMillis();
            if (t - lastBlinkTime > 300) {
                cursorVisible = !cursorVisible;
                lastBlinkTime = t;
            }
            if (cursorVisible) {
                rect = new Rect();
                // Only the width of the last line is used, to place the cursor one gap past the
                // line's end.
                getLineBounds(-1 + lineCount, rect);
                if (fixed) {
                    canvas.drawRect(bound.left - cursorWidth * 2, bound.top,
                            bound.left - cursorWidth,
                            bound.top - fontMetrics.top - fontMetrics.bottom, cursorPaint);
                } else {
                    // The cursor's bottom edge moves down by one ascent for each extra line.
                    canvas.drawRect(cursorWidth + (bound.left + rect.width()),
                            bound.top, cursorWidth * 2 + (bound.left + rect.width()),
                            bound.top - fontMetrics.top * (lineCount - 1) - fontMetrics.top - fontMetrics.bottom,
                            cursorPaint);
                }
            }
        }
    }

    public void deselect() {
        selected = false;
        // Leaving an empty text restores the stored default as fixed text.
        if ((this.getText() == null || this.getText().length() < 1)
                && defaultText != null) {
            setFixedText(defaultText);
        }
    }

    public float measureFontMetrics(Paint.FontMetrics fontMetrics) {
        return (float) textPaint.getFontMetrics(fontMetrics);
    }

    public int getIntrinsicHeight() {
        return getTextHeight();
    }

    public int getIntrinsicWidth() {
        return getTextWidth();
    }

    public void getLineBounds(int index, Rect rect) {

        // For multiple lines, index must be at least 1 because the line's start comes from the
        // break before it; draw passes lineCount - 1.
        if (text.length() > 0) {
            if (getLineCount() == 1) {
                textPaint.getTextBounds(text, 0, text.length(), rect);
                rect.left = 0;
            } else {
                textPaint.getTextBounds(text, lineBreaks.get(index - 1) + 1, lineBreaks.get(index), rect);
                rect.left = 0;
                float width = measureText(lineBreaks.get(index - 1) + 1,
                        lineBreaks.get(index));
                rect.right = (int) width;
            }
        } else {
            textPaint.getTextBounds(text, 0, text.length(), rect);
            rect.left = 0;
            rect.right = 0;
        }
        // The rectangle is shifted down by the full height of all lines.
        rect.offset(0, (int) (getLineCount() * getTextSize()));
    }

    public float measureSpaceWidth() {
        float[] widths = new float[1];
        this.textPaint.getTextWidths(" ", widths);
        // Half the advance width of one space.
        return widths[0] / 2;
    }

    public float getMinSize() {
        return minSize;
    }

    protected int getLineCount() {
        return Math.max(lineBreaks.size(), 1);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public CharSequence getText() {
        return text;
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    public Paint getPaint() {
        return textPaint;
    }

    protected float measureText(int startIndex, int stopIndex) {
        // Sums the per-character advance widths of text from startIndex up to stopIndex; an empty
        // range gives 0.
        float pWidthArray[] = new float[stopIndex - startIndex];
        textPaint.getTextWidths(text, startIndex, stopIndex, pWidthArray);
        return sumWidths(pWidthArray);
    }

    protected float sumWidths(float[] widths) {
        int i = 0;
        float f = 0.0f;
        while (i < widths.length) {
            f += widths[i];
            ++i;
        }
        return f;
    }

    protected void splitLines() {
        lineBreaks.clear();
        int i = 0;
        while (i < text.length()) {
            // 10 is the line feed character.
            int breakIndex = this.text.indexOf(10, i);
            // Only the final segment without a newline adds the text length and runs updateLayout;
            // a trailing newline adds no entry after it, so "ab\n" gives [2] and leaves the layout
            // unchanged.
            if (breakIndex <= -1) {
                lineBreaks.add(this.text.length());
                updateLayout();
                return;
            }
            i = breakIndex + 1;
            lineBreaks.add(breakIndex);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isTextFixed() {
        return fixed;
    }

    @Override
    public void setAlpha(final int alpha) {
        textPaint.setAlpha(alpha);
    }

    /**
     * @category WaterMarkText
     */
    public void setRect(float x1, float y1, float x2, float y2) {
        // The text size is recomputed only when the rectangle actually changes.
        if (x1 != bounds.left || y1 != bounds.top || x2 != bounds.right || y2 != bounds.bottom) {
            bounds.set(x1, y1, x2, y2);
            float size = (y2 - y1);
            // The rectangle height covers all lines; setTextSize divides it among them.
            setTextSize(size);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }


    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // All three paints are filtered so that the outline and cursor match the text.
        this.textPaint.setColorFilter(colorFilter);
        this.outlinePaint.setColorFilter(colorFilter);
        this.cursorPaint.setColorFilter(colorFilter);
    }

    public void setSize(float width, float height) {
        fontSize = Math.max(width, height);
        // initMetrics must run before updateLayout so that minWidth picks up the new minSize.
        initMetrics();
        updateLayout();
    }

    public void setShowOutline(boolean show) {
        showOutline = show;
    }

    public void setText(String txt) {
        text = txt;
        fixed = false;
        splitLines();
    }

    public void setColor(int color) {
        textPaint.setColor(color);
        cursorPaint.setColor(color);
        // setColor also resets the alpha to the color's own alpha, so 127 is applied again; the
        // outline paint keeps its color.
        cursorPaint.setAlpha(127);
    }

    public void setFixedText(String txt) {
        text = txt;
        fixed = true;
        // Stored so that deselect can bring this text back after it has been cleared.
        defaultText = txt;
        splitLines();
    }

    public void setTextSize(float size) {
        // Per-line size is the total size over the line count, e.g. 90 with 3 lines gives 30 and
        // an outline stroke of 3; if it already matches, nothing changes.
        float lineSize = size / ((float) this.getLineCount());
        if (lineSize != textPaint.getTextSize()) {
            int lineCount = this.getLineCount();
            textPaint.setTextSize(size / lineCount);
            this.cursorPaint.setTextSize(size / lineCount);
            this.outlinePaint.setTextSize(size / lineCount);
            this.outlinePaint.setStrokeWidth(size / lineCount / 10);
            cursorWidth = this.measureSpaceWidth();
        }
    }

    /**
     * Return true when the height of the passed rect is large enough to
     * actually render this text.
     */
    public boolean isFitting(RectF rect) {
        // A height of 40 over 2 lines gives 20 per line, which fits a minSize of 16.
        return !(rect.height() / (float) this.getLineCount() < this.minSize)
                && text.length() >= 1;
    }
}
