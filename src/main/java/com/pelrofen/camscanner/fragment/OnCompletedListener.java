/*
 * A single no-argument callback that carries no result or error data.
 */
package com.pelrofen.camscanner.fragment;

public interface OnCompletedListener {

    public void onCompleted();
}
