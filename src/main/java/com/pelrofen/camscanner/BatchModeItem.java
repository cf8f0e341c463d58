/*
 * Holds one batch-mode entry: id, title, text, enabled flag and count, together with the
 * BatchModeActivity it belongs to.
 */
package com.pelrofen.camscanner;

class BatchModeItem {
    final BatchModeActivity activity;
    long id;
    String title;
    String text;
    boolean enabled;
    int count;


    /**
     * Arguments come as text then title, the reverse of the field order.
     */
    public BatchModeItem(BatchModeActivity batchModeActivity, long id, String text, String title, boolean enabled, int count) {
        activity = batchModeActivity;
        this.id = id;
        this.title = title;
        this.text = text;
        this.enabled = enabled;
        this.count = count;
    }
}
