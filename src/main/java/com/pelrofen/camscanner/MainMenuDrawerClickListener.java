/*
 * Handles main-menu drawer clicks by row id. Ids 1, 2 and 3 each log their own action code and
 * send a matching tracker event, then call selectDrawerItem with the position and id. Any other id
 * does nothing.
 */
package com.pelrofen.camscanner;

import android.view.View;
import android.widget.AdapterView;

import com.pelrofen.camscanner.fragment.MainMenuFragment;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class MainMenuDrawerClickListener implements AdapterView.OnItemClickListener {
	final MainMenuActivity activity;

	MainMenuDrawerClickListener(MainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id == 1) {
			ActionLogger.log(1611);
			TrackerUtil.sendEvent2(activity, "MainMenuActivity", "Button Action", "MainMenuActivity Drawer menu mydoc",
					1611L);
			// Only the id-1 entry resets the saved current tag id to -2 before switching.
			MainMenuFragment.saveCurrentTagId(activity, -2L);
			activity.selectDrawerItem(position, id);
		} else if (id == 2) {
			ActionLogger.log(1612);
			TrackerUtil.sendEvent2(activity, "MainMenuActivity", "Button Action", "MainMenuActivity Drawer menu Share Doc",
					1612L);
			activity.selectDrawerItem(position, id);
		} else if (id == 3) {
			ActionLogger.log(1613);
			TrackerUtil.sendEvent2(activity, "MainMenuActivity", "Button Action", "MainMenuActivity Drawer menu TAG",
					1613L);
			activity.selectDrawerItem(position, id);
		}
	}
}
