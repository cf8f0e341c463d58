/*
 * Handles a tap on the clear-cache preference by starting a background thread that deletes
 * already-synced raw images through the shared cache cleaner, then shows a cache size of 0M.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pelrofen.camscanner.R;
import com.pelrofen.tsapp.sync.CacheCleaner;
import com.pelrofen.tsapp.sync.SyncUtil;

class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
	private final Context context;
	private final CacheCleaner cacheTask;
	private final PreferenceScreen screen;

	ClearCacheClickListener(Context context, CacheCleaner cacheTask,
			PreferenceScreen screen) {
		this.context = context;
		this.cacheTask = cacheTask;
		this.screen = screen;
	}

	public boolean onPreferenceClick(Preference preference) {
		long mRawSize = SyncUtil.getSyncedRawImagesSize(context);
		// Nothing is deleted unless synced raw images take up space and an account is logged in,
		// but the click still counts as handled.
		if (mRawSize <= 0 || !SyncUtil.isAccountLoggedIn(context)) {
			Logger.log("SettingUtil", "user logout or no synced raw jpg ");
			return true;
		}
		if (cacheTask != null) {
			if (cacheTask.isDeleting()) {
				Logger.log("SettingUtil", "mClearCache is deleting");
			} else {
				new Thread(new ClearCacheRunnable(this, cacheTask),
						"deleteSyncedRawJpg thread").start();
			}
		} else {
			Logger.log("SettingUtil", "mClearCache 2 is null");
		}
		// The summary reads 0M as soon as the thread starts, before the deletion ends, and also
		// when the cleaner is null.
		screen.setSummary(context.getString(R.string.a_label_clear_cache_size,
				"0M"));
		return true;
	}
}
