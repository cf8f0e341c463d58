/*
 * Supplies the bitmap-cache callbacks for one thumbnail. decode reads the image named by an
 * ImageSource through ImageUtil, onLoadStarted shows the upload placeholder while that runs, and
 * onBitmapLoaded puts the result on the view. decode and onBitmapLoaded test the same mode and
 * quality condition, so when decoding is off no file is read and the placeholder stays in place.
 */
package com.pelrofen.camscanner.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.bitmapcache.BitmapLoadCallback;
import com.pelrofen.camscanner.bitmapcache.ImageSource;
import com.pelrofen.camscanner.image.ImageUtil;

/**
 * Loads thumbnails; when mode is 1 or quality is -1 no bitmap is decoded and
 * the placeholder image is shown instead.
 * 
 */
class ThumbnailLoader implements BitmapLoadCallback<ImageSource>
{
    final DocAdapter owner;
    
    private final int mode;
    private final int quality;
    
    ThumbnailLoader(DocAdapter owner, int mode, int quality)
    {
        this.owner = owner;
        this.mode = mode;
        this.quality = quality;
    }

    @Override
    public Bitmap decode(ImageSource source)
    {
        // Example: mode 0 with quality 80 decodes the file; mode 1, or quality -1, returns null.
        if (this.mode != 1 && quality != -1)
        {
            return ImageUtil.loadThumb(source.fileName, source.filePath, source.fileId);    
        }
        else
        {
            return null;    
        }
    }

    @Override
    public void onLoadStarted(ImageView imageView)
    {
        imageView.setImageResource(R.drawable.bg_image_upload);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, ImageView imageView)
    {
        if (this.mode != 1 && quality != -1)
        {
            imageView.setImageBitmap(bitmap);
        }
        else
        {
            // The disabled case reaches here with a null bitmap, so the placeholder is set again
            // rather than a null image.
            imageView.setImageResource(R.drawable.bg_image_upload);
        }
    }    
}
