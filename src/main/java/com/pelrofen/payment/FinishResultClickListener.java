/*
 * Dialog button handler that sets RESULT_OK on the dialog fragment's host activity and then
 * finishes it. The result is set before finish so that a caller that started the activity for a
 * result receives success.
 */
package com.pelrofen.payment;

import android.app.Activity;
import android.content.DialogInterface;

class FinishResultClickListener implements DialogInterface.OnClickListener {

    final ActivateFragment$MyDialogFragment dialogFragment;

    FinishResultClickListener(ActivateFragment$MyDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogFragment.getActivity().setResult(Activity.RESULT_OK);
        dialogFragment.getActivity().finish();
    }
}
