/*
 * Click handler for one dialog button. It reports the press to the caller's DialogInterface
 * listener with the button constant, then closes the dialog unless the matching dismissOn flag of
 * CustomAlertDialog has been cleared.
 */
package com.pelrofen.app;

import android.content.DialogInterface;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final CustomAlertDialog dialog;
    private final DialogInterface.OnClickListener listener;
    private final int whichButton;

    ButtonClickListener(CustomAlertDialog dialog, 
            DialogInterface.OnClickListener listener, int whichButton)
    {
        this.dialog = dialog;
        this.listener = listener;
        this.whichButton = whichButton;
    }

    public void onClick(View v) {
        if (listener != null) 
            listener.onClick(dialog, whichButton);
        // A which value outside the three constants keeps this default and always dismisses. The
        // listener has already run at this point, so it sees the dialog still showing.
        boolean needDismiss = true;
        switch (whichButton) {
        case DialogInterface.BUTTON_POSITIVE:
            needDismiss = dialog.dismissOnPositive;
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            needDismiss = dialog.dismissOnNegative;
            break;
        case DialogInterface.BUTTON_NEUTRAL:
            needDismiss = dialog.dismissOnNeutral;
            break;
        }
        if(needDismiss)
            dialog.dismiss();
        
    }
}
