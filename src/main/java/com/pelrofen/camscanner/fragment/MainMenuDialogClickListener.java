/*
 * Dialog button handler that dismisses the main menu through MainMenuFragment.dismissMenu,
 * whatever button index it receives.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class MainMenuDialogClickListener
    implements DialogInterface.OnClickListener
{
    final MainMenuFragment fragment;

    MainMenuDialogClickListener(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        fragment.dismissMenu();
    }
}
