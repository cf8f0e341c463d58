/*
 * Dialog button handler that runs doPageAction on the ImagePageViewFragment passed in, whichever
 * button index it receives; it keeps the dialog fragment in a field alongside it.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PageActionClickListener
    implements DialogInterface.OnClickListener
{
    final ImagePageViewFragment.MyDialogFragment dialog;
    private final ImagePageViewFragment pageFragment;

    PageActionClickListener(ImagePageViewFragment.MyDialogFragment dialogFragment, ImagePageViewFragment fragment)
    {
        dialog = dialogFragment;
        pageFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        pageFragment.doPageAction();
    }
}
