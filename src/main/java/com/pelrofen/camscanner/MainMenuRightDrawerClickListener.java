/*
 * Opens the right drawer (5 is Gravity.RIGHT) and logs action 1607 through both ActionLogger and
 * TrackerUtil. It then tells the activity the drawer was shown.
 */
package com.pelrofen.camscanner;

import android.view.View;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class MainMenuRightDrawerClickListener implements View.OnClickListener {
    final MainMenuActivity activity;

    MainMenuRightDrawerClickListener(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.openDrawer(5);
        ActionLogger.log(1607);
        TrackerUtil.sendEvent2(this.activity, "MainMenuActivity", "Button Action", "MainMenuActivity Btn Open Right Drawer", 1607L);
        this.activity.onDrawerShown();
    }
}
