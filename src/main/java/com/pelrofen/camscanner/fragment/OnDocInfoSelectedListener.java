/*
 * A single callback that hands its implementer one PadSendingDocInfo value.
 */
package com.pelrofen.camscanner.fragment;

public interface OnDocInfoSelectedListener {

    public void onDocInfoSelected(PadSendingDocInfo docInfo);
}
