package com.pelrofen.camscanner.watermark;

/**
 * Editable watermark text with a selected state. In TextWaterMarkDrawable, selection drives the
 * blinking cursor and fixed text is drawn faded.
 */
public interface WaterMarkText {
	/**
	 * return true is the text will never be modified.
	 */
	boolean isTextFixed();
	void setText(String text);
	CharSequence getText();
	/**
	 * Set the bounding rect in which the text should be displayed. The actual text size will
	 * depend on if there are linebreaks and other text measurements.
	 */
	void setRect(float x1, float y1, float x2, float y2);
	/**
	 * Set the color of the text
	 * @param color
	 */
	void setColor(int color);
	/**
	 * do not display the cursor when not selected
	 */
	void deselect();
	/**
	 * display the cursor
	 */
	void select();
	/**
	 * Return true when the item has focus. For instance the displayed caret
	 */
	boolean isSelected();
}
