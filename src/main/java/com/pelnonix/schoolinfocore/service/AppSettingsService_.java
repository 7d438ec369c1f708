/*
 * Holds one AppSettingsService for the whole process, built on the first getInstance_ call from
 * the application context. It is wired to the ContentRepository_, ContentRestClient_,
 * OrganizationManager_ and NetworkCheckerService_ instances. Its refreshAppSettings override moves
 * the cache refresh onto BackgroundExecutor, so cached reads return without waiting for the
 * network.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.db.ContentRepository_;

import org.androidannotations.api.BackgroundExecutor;

public final class AppSettingsService_ extends AppSettingsService {
	private Context context_;
	private Object rootFragment_;
	private static AppSettingsService_ instance_;

	private AppSettingsService_(Context context) {
		context_ = context;
	}

	private AppSettingsService_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static AppSettingsService_ getInstance_(Context context) {
		// Later calls return the same instance, whatever context they pass.
		if (instance_ == null) {
			org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new AppSettingsService_(context.getApplicationContext());
			instance_.init_();
			org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		contentRepository = ContentRepository_.getInstance_(context_);
		// rootFragment_ stays null here, because getInstance_ only uses the one-argument
		// constructor.
		contentRestClient = ContentRestClient_.getInstance_(context_, rootFragment_);
		organizationManager = OrganizationManager_.getInstance_(context_);
		networkCheckerService = NetworkCheckerService_.getInstance_(context_);
	}

	@Override
	protected void refreshAppSettings(final String revisionHash, final Integer orgId) {
		// The task is submitted with an empty id, zero delay and an empty serial, the same as the
		// reload task in AppReloadService_.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					// The base implementation resolves a null orgId and saves any content the
					// client returns.
					AppSettingsService_.super.refreshAppSettings(revisionHash, orgId);
				} catch (Throwable e) {
					// A failure in the background refresh goes to the default uncaught exception
					// handler, because the caller has already returned.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
