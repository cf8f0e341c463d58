package com.pelrofen.camscanner;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.pelrofen.camscanner.fragment.MainMenuFragment;

/**
 * Each event goes to drawerToggle first. While one drawer is open the other one is locked closed
 * (lock mode 1); 3 and 5 are Gravity.LEFT and Gravity.RIGHT.
 */
class MainMenuDrawerListener implements DrawerLayout.DrawerListener {
    final MainMenuActivity activity;

    MainMenuDrawerListener(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Unlocks the other drawer and shows menu items; onDrawerOpened locks it and hides them.
     */
    public void onDrawerClosed(View drawerView) {
        this.activity.drawerToggle.onDrawerClosed(drawerView);
        boolean isLeftDrawer = drawerView.equals(this.activity.leftDrawer);
        this.activity.drawerLayout.setDrawerLockMode(0, isLeftDrawer ? 5 : 3);
        if(this.activity.isMainMenuFragmentShown()) {
            // The cast relies on isMainMenuFragmentShown returning true.
            this.activity.getSupportActionBar().setTitle(((MainMenuFragment)this.activity.currentFragment).getTitle());
        }
        else {
            this.activity.getSupportActionBar().setTitle(R.string.a_label_drawer_menu_tag);
        }

        this.activity.setMenuItemsVisible(true);
    }

    public void onDrawerOpened(View drawerView) {
        this.activity.drawerToggle.onDrawerOpened(drawerView);
        this.activity.getSupportActionBar().setTitle(R.string.app_name);
        boolean isLeftDrawer = drawerView.equals(this.activity.leftDrawer);
        // onDrawerShown runs only for the left drawer.
        if(isLeftDrawer) {
            this.activity.onDrawerShown();
        }

        this.activity.drawerLayout.setDrawerLockMode(1, isLeftDrawer ? 5 : 3);
        this.activity.setMenuItemsVisible(false);
    }

    public void onDrawerSlide(View drawerView, float slideOffset) {
        this.activity.drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    public void onDrawerStateChanged(int newState) {
        this.activity.drawerToggle.onDrawerStateChanged(newState);
    }
}
