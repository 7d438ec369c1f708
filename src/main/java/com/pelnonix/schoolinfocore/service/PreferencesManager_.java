/*
 * Keeps one shared PreferencesManager for the app. The first getInstance_ call builds it against
 * the application context and creates its preferences object, and every later call returns that
 * same instance.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.SiaPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferencesManager_ extends PreferencesManager {

  private static PreferencesManager_ instance_;
	private Context context_;
	private Object rootFragment_;

	private PreferencesManager_(Context context_) {
		this.context_ = context_;
	}

	private PreferencesManager_(Context context_, Object rootFragment_) {
		this.context_ = context_;
		this.rootFragment_ = rootFragment_;
	}

	public static PreferencesManager_ getInstance_(Context context_) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
					.replaceNotifier(null);
			instance_ = new PreferencesManager_(context_.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier_);
		}
		return instance_;
	}

	private void init_() {
		// The preferences object is created once here and lives as long as the shared instance.
		preferences = new SiaPreferences_(context_);
	}
}
