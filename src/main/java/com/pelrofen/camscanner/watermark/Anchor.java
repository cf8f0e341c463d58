package com.pelrofen.camscanner.watermark;

/**
 * The part of the watermark frame that stays put when it is resized.
 */
public enum Anchor {
    Center, Top, Bottom
}
