/*
 * Routes toolbar clicks by view id to MainMenuFragment: view mode switch, sort dialog, leaving
 * multi-select, and the tag menu. Other ids are ignored.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.view.ImageTextButton;

class ToolbarClickListener
    implements View.OnClickListener
{
    final MainMenuFragment fragment;
    private final ImageTextButton buttons[];

    ToolbarClickListener(MainMenuFragment menuFragment, ImageTextButton toolbarButtons[])
    {
        fragment = menuFragment;
        buttons = toolbarButtons;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        
        if (id == R.id.btn_switch_mode) {
            // Mode 1 switches to 0 and any other mode switches to 1; for example, 0 becomes 1 and
            // 2 also becomes 1.
            int mode = (fragment.viewMode != 1) ? 1 : 0;
            fragment.setViewMode(mode);
            // Buttons are refreshed after setViewMode so they reflect the new mode.
            MainMenuFragment.updateButtons(fragment, buttons);
        } else if (id == R.id.btn_sort_order) {
            fragment.showSortDialog();
        } else if (id == R.id.doc_multi_select) {
            MainMenuFragment.setMultiSelect(fragment, false);
        } else if (id == R.id.select_tag) {
            Logger.info("MainMenuFragment", "User Operation:  select tag");
            MainMenuFragment.showTagMenu(fragment, fragment.activity, view);
        }
    }
}
