package com.pelrofen.camscanner.watermark;

/**
 * Interface to be invoked on tap events
 */
public interface TapListener {

    /**
     * A single tap occurred on view
     */
    public void onTap();
}
