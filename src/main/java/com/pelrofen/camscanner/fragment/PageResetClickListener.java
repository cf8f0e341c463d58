/*
 * Dialog button handler that unlocks scaling on the page fragment and then resets its view. Both
 * steps go through static helpers of ImagePageViewFragment called with false.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class PageResetClickListener
    implements DialogInterface.OnClickListener
{
    final ImagePageViewFragment.MyDialogFragment dialog;
    private final ImagePageViewFragment pageFragment;

    PageResetClickListener(ImagePageViewFragment.MyDialogFragment dialogFragment, ImagePageViewFragment fragment)
    {
        dialog = dialogFragment;
        pageFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        ImagePageViewFragment.setScaleLocked(pageFragment, false);
        ImagePageViewFragment.resetView(pageFragment, false);
    }
}
