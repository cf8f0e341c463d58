/*
 * Handles the confirm button of the activation-code dialog. It reads the typed code and stores it
 * on the owning ActivateFragment as reportMessage, then logs it and schedules the keyboard to
 * hide. It checks the code with PaymentUtils.verifyLicense against the fragment's static device id
 * and the shared product id. The fragment then shows dialog 2 on a match or dialog 6 otherwise.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;
import android.widget.EditText;

class ActivateCodeClickListener implements DialogInterface.OnClickListener {

    final ActivateFragment$MyDialogFragment dialogFragment;
    private final EditText editText;
    private final ActivateFragment activateFragment;

    ActivateCodeClickListener(
            ActivateFragment$MyDialogFragment dialogFragment, EditText editText, ActivateFragment activateFragment) {
        this.dialogFragment = dialogFragment;
        this.editText = editText;
        this.activateFragment = activateFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed here, and verifyLicense also strips dashes and underscores and upper-cases it,
        // so " ab-12 " is checked as "AB12".
        final String activateCode = editText.getText().toString().trim();
        // Stored before verification, pass or fail, so FeedbackClickListener can later hand this
        // exact code to sendFeedbackEmail.
        activateFragment.reportMessage = activateCode;
        PaymentUtils.logInfo("ActivateFragment", "input ActiviateCode=" + activateCode);
        PaymentUtils.hideKeyboardDelayed(dialogFragment.getActivity(), editText);
        if (PaymentUtils.verifyLicense(ActivateFragment.deviceId,
                PaymentUtils.productId, activateCode, dialogFragment.getActivity())) {
            PaymentUtils.logInfo("ActivateFragment", "activate success");
            activateFragment.showDialog(2);
        } else {
            PaymentUtils.logInfo("ActivateFragment", "activate failed");
            activateFragment.showDialog(6);
            PaymentUtils.hideKeyboardDelayed(dialogFragment.getActivity(), editText);
        }
    }
}
