/*
 * Holds one AppIconService for the whole process. It is built on the first getInstance_ call from
 * the application context and wired to the PreferencesManager_ and OrganizationManager_ instances.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class AppIconService_
		extends AppIconService {
	private Context context_;
	private Object rootFragment_;
	private static AppIconService_ instance_;

	private AppIconService_(Context context) {
		context_ = context;
	}

	private AppIconService_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static AppIconService_ getInstance_(Context context) {
		// Later calls return the same instance, whatever context they pass.
		if (instance_ == null) {
			// The current view-change notifier is set to null while the instance is built and is
			// put back once init_ has run.
			org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
			// The application context is kept instead of the caller's, so the shared instance does
			// not hold an activity.
			instance_ = new AppIconService_(context.getApplicationContext());
			instance_.init_();
			org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		preferencesManager = PreferencesManager_.getInstance_(context_);
		organizationManager = OrganizationManager_.getInstance_(context_);
		// init_ has to run before any service method, because the base class reads context and
		// both managers.
		context = context_;
	}
}
