package com.pelrofen.datastruct;

/**
 * A page's text watermark: its colour (ARGB), rotation in degrees, centre, size and text.
 */
public class WaterMarkData {
	public int color;
	public int rotate;
	public float x;
	public float y;
	public float width;
	public float height;
	public String text;

	public WaterMarkData(int color, int rotate, float x, float y, float width, float height, String text) {
		this.color = color;
		this.rotate = rotate;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.text = text;
	}
}
