package com.pelrofen.camscanner;

import android.view.View;

import com.pelrofen.camscanner.fragment.MainMenuFragment;

/**
 * Each event goes to drawerToggle first. 3 and 5 are Gravity.LEFT and Gravity.RIGHT, chosen by
 * whether the view is the left drawer.
 */
class MainMenuDrawerListener implements android.support.v4.widget.j {
    final MainMenuActivity activity;

    MainMenuDrawerListener(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Passes 0 to drawerLayout.b and shows menu items; a(View) passes 1 and hides them.
     */
    public void b(View drawerView) {
        this.activity.drawerToggle.b(drawerView);
        boolean isLeftDrawer = drawerView.equals(this.activity.leftDrawer);
        this.activity.drawerLayout.b(0, isLeftDrawer ? 3 : 5);
        if(this.activity.isMainMenuFragmentShown()) {
            // The cast relies on isMainMenuFragmentShown returning true.
            this.activity.h().a(((MainMenuFragment)this.activity.currentFragment).getTitle());
        }
        else {
            this.activity.h().b(R.string.a_label_drawer_menu_tag);
        }

        this.activity.setMenuItemsVisible(true);
    }

    public void a(View drawerView) {
        this.activity.drawerToggle.a(drawerView);
        this.activity.h().b(R.string.app_name);
        boolean isLeftDrawer = drawerView.equals(this.activity.leftDrawer);
        // onDrawerShown runs only for the left drawer.
        if(isLeftDrawer) {
            this.activity.onDrawerShown();
        }

        this.activity.drawerLayout.b(1, isLeftDrawer ? 3 : 5);
        this.activity.setMenuItemsVisible(false);
    }

    public void a(View drawerView, float slideOffset) {
        this.activity.drawerToggle.a(drawerView, slideOffset);
    }

    public void a(int newState) {
        this.activity.drawerToggle.a(newState);
    }
}
