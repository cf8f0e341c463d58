/*
 * Dialog button handler that calls OcrLanguages.startOcrSettings with the ImagePageViewFragment
 * passed in and the code 1005, whichever button index arrives.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

import com.pelrofen.ocrapi.OcrLanguages;

class PageShareClickListener
    implements DialogInterface.OnClickListener
{
    final ImagePageViewFragment.MyDialogFragment dialog;
    private final ImagePageViewFragment pageFragment;

    PageShareClickListener(ImagePageViewFragment.MyDialogFragment dialogFragment, ImagePageViewFragment fragment)
    {
        dialog = dialogFragment;
        pageFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        ImagePageViewFragment target = pageFragment;
        OcrLanguages.startOcrSettings(target, 1005);
    }
}
