/*
 * A mutable record of a page index with width, height and a timestamp, all set by the single
 * constructor.
 */
package com.pelrofen.datastruct;

public class PageSlot {
	public int pageIndex;
	
	public int width;
	
	public int height;

	public long timestamp;
	
	public PageSlot(int aPageIndex, int aWidth, int aHeight, long aTimestamp)
	{
		this.pageIndex = aPageIndex;
		this.width = aWidth;
		this.height = aHeight;
		this.timestamp = aTimestamp;
	}
}
