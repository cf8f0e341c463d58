/*
 * Runnable that defers a call to the owning view's setBitmapHolder, passing the stored rotatable
 * bitmap and animate flag when it runs.
 */
package com.pelrofen.view;

import com.pelrofen.camscanner.bitmapcache.RotatableBitmap;

class ImageSetTask implements Runnable
{
	final ImageViewTouchBase owner;
	private final RotatableBitmap image;
	private final boolean animate;

	ImageSetTask(ImageViewTouchBase owner, RotatableBitmap image, boolean animate)
	{
		this.owner = owner;
		this.image = image;
		this.animate = animate;
	}

	@Override
	public void run()
	{
		owner.setBitmapHolder(image, animate);
	}
}
