package com.pelrofen.camscanner.util;

import android.content.DialogInterface;

/**
 * Allows the clicked dialog to be dismissed.
 * 
 */
class DismissOnClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Marks the dialog as dismissable whichever button was pressed.
        DialogHelper.setDialogClosable(dialog, true);
    }
}
