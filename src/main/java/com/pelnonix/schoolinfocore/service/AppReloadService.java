/*
 * Restarts the app from a MainActivity. It shows a refreshing toast and can first clear cached
 * revision hashes and fetch app settings. It then starts the package's launch activity as a new
 * task and finishes the current activity.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Intent;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;

public class AppReloadService {
	protected Toaster toaster;
	protected ContentManager contentManager;
	protected AppSettingsService appSettingsService;

	public void reloadApp(MainActivity mainActivity, boolean clearCacheRevisionsAndFetchAppSettings) {
		toaster.showToast(R.string.refreshing_content);
		if (clearCacheRevisionsAndFetchAppSettings) {
			contentManager.clearAllRevisionHash();
			// Both steps finish before the restart intent is built, so the cleared revisions and
			// the newly saved settings are in place when the new task starts.
			appSettingsService.getAppSettingsFromNetwork();
		}
		Intent mStartActivity = mainActivity.getPackageManager().getLaunchIntentForPackage(mainActivity.getPackageName());
		// makeRestartActivityTask clears the existing task and starts the launch activity as its
		// root.
		Intent intent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
		mainActivity.startActivity(intent);
		mainActivity.finish();
	}
}
