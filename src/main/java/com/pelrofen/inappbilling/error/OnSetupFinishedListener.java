/*
 * Callback that startSetup calls with the setup result, code 0 on success.
 */
package com.pelrofen.inappbilling.error;

public interface OnSetupFinishedListener {
    void onSetupFinished(ErrorInfo result);
}
