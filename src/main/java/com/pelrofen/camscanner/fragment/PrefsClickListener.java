/*
 * Dialog button handler that reads the default SharedPreferences for the dialog's activity. It
 * hands them, together with the stored page fragment, to MyDialogFragment.applyPreferences.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PrefsClickListener
    implements DialogInterface.OnClickListener
{
    final ImagePageViewFragment.MyDialogFragment dialog;
    private final ImagePageViewFragment pageFragment;

    PrefsClickListener(ImagePageViewFragment.MyDialogFragment dialogFragment, ImagePageViewFragment fragment)
    {
        dialog = dialogFragment;
        pageFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        // Preferences are looked up at click time rather than at construction, so values written
        // since the dialog opened are seen.
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(dialog.getActivity());
        ImagePageViewFragment.MyDialogFragment.applyPreferences(dialog, sharedpreferences, pageFragment);
    }
}
