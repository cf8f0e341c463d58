package com.pelrofen.view;

/**
 * Hears a VerticalSeekBar: progress changes (fromUser when touch or keys made them) and the
 * start and end of a drag.
 */
public interface VerticalSeekBarListener {
    void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(VerticalSeekBar seekBar);

    void onStopTrackingTouch(VerticalSeekBar seekBar);
}
