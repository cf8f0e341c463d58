/*
 * Callbacks that receive the watermark controller when it is tapped, released or moved.
 */
package com.pelrofen.camscanner.watermark;

public interface WaterMarkListener {
	public void onItemTap(WatermarkController watermark);
	public void onItemRelease(WatermarkController watermark);
	public void onItemMove(WatermarkController watermark);
}
