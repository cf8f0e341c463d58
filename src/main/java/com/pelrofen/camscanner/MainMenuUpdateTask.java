/*
 * Switches the main menu to the content for menuId, enabling tag mode only when the id is 3.
 */
package com.pelrofen.camscanner;

class MainMenuUpdateTask implements Runnable {
	final MainMenuActivity activity;
	private final long menuId;

	MainMenuUpdateTask(MainMenuActivity activity, long menuId) {
		this.activity = activity;
		this.menuId = menuId;
	}

	@Override
	public void run() {
		activity.setTagModeEnabled(menuId == 3L);
		activity.showMenuContent(menuId);
	}
}
