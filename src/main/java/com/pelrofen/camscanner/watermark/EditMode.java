package com.pelrofen.camscanner.watermark;

/**
 * What a drag on the watermark does: nothing, move it, rotate it, or resize it.
 */
public enum EditMode {
    None, Move, Rotate, Grow
}
