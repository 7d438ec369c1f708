/*
 * Wires an AppReloadService to the ContentManager_, AppSettingsService_ and Toaster_ instances and
 * runs reloadApp through BackgroundExecutor. Unlike the single-instance services, each
 * getInstance_ call builds a new object. rebind swaps in a new context and wires the dependencies
 * again.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.activity.MainActivity;

import org.androidannotations.api.BackgroundExecutor;

public final class AppReloadService_ extends AppReloadService {
	private Context context_;
	private Object rootFragment_;

	private AppReloadService_(Context context) {
		context_ = context;
		init_();
	}

	private AppReloadService_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static AppReloadService_ getInstance_(Context context) {
		return new AppReloadService_(context);
	}

	public static AppReloadService_ getInstance_(Context context, Object rootFragment) {
		return new AppReloadService_(context, rootFragment);
	}

	private void init_() {
		contentManager = ContentManager_.getInstance_(context_);
		appSettingsService = AppSettingsService_.getInstance_(context_);
		toaster = Toaster_.getInstance_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void reloadApp(final MainActivity mainActivity, final boolean clearCacheRevisionsAndFetchAppSettings) {
		// The call returns at once. The whole reload, including the settings fetch and the
		// restart, runs as an executor task.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					AppReloadService_.super.reloadApp(mainActivity, clearCacheRevisionsAndFetchAppSettings);
				} catch (Throwable e) {
					// Throwables are passed to the default uncaught exception handler instead of
					// being left inside the task.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
