/*
 * Base fragment that owns a popup list menu. initMenu must run first, since both anchor methods do
 * nothing while the menu is null.
 */
package com.pelrofen.camscanner.fragment;

import android.content.Context;
import android.view.View;

import com.pelrofen.menu.MenuItemList;
import com.pelrofen.menu.OnItemSelectedListener;
import com.pelrofen.menu.PopupListMenu;

public abstract class AbsStateFragment extends BaseFragment {
    protected PopupListMenu menu;

    public final void initMenu(Context context,
            MenuItemList menuItemList, OnItemSelectedListener listener) {
        menu = new PopupListMenu(
                context, menuItemList, true, true);
        menu.setOnItemSelectedListener(listener);
        menu.setPosition(4);
    }

    public final void attachMenuView(View anchor) {
        if (menu != null) {
            menu.toggle(anchor);
        }
    }

    /**
     * Unlike attachMenuView, this calls show rather than toggle on the popup.
     */
    public final void detachMenuView(View anchor) {
        if (menu != null) {
            menu.show(anchor);
        }
    }
}
