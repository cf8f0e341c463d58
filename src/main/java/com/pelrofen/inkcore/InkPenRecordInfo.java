/*
 * Bundles a page's strokes with their count, dpi and scale. It starts with no strokes and the
 * engine's default dpi and scale.
 */
package com.pelrofen.inkcore;

public class InkPenRecordInfo
{

	public InkPenRecord penRecords[];
	public int size;
	public float xDpi;
	public float yDpi;
	public float scale;
	
	public InkPenRecordInfo()
	{
		penRecords = null;
		size = 0;
		xDpi = InkEngine.DEFAULT_DPI;
		yDpi = InkEngine.DEFAULT_DPI;
	    scale = InkEngine.DEFAULT_SCALE;
	}

}
