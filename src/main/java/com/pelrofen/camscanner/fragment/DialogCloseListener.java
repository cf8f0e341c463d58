/*
 * Dialog button handler that stops an ImagePageLoadTask: it sets the task's cancelled field, then
 * calls cancel(true) and logs the close.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

import com.pelrofen.settings.Logger;

class DialogCloseListener implements DialogInterface.OnClickListener
{
    final ImagePageLoadTask task;

    DialogCloseListener(ImagePageLoadTask loadTask)
    {
        task = loadTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        task.cancelled = true;
        task.cancel(true);
        Logger.info("ImagePageViewFragment", "onClose");
    }
}
