/*
 * Lazily creates one shared OrganizationManager_ bound to the application context, then fills in
 * its collaborators from their own shared instances. The first getInstance_ call builds and
 * initialises it, and every later call returns that same object whatever context it passes.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrganizationManager_ extends OrganizationManager {

  private static OrganizationManager_ instance_;
	private Context context_;
	private Object rootFragment_;

	private OrganizationManager_(Context context_) {
		this.context_ = context_;
	}

	private OrganizationManager_(Context context_, Object rootFragment_) {
		this.context_ = context_;
		this.rootFragment_ = rootFragment_;
	}

	public static OrganizationManager_ getInstance_(Context context_) {
		if (instance_ == null) {
			// The current view-change notifier is cleared while the instance is built and wired,
			// and the previous one is put back afterwards.
			OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
					.replaceNotifier(null);
			instance_ = new OrganizationManager_(context_.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier_);
		}
		return instance_;
	}

	private void init_() {
		apiClient = ApiClient_.getInstance_(context_);
		deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
		preferencesManager = PreferencesManager_.getInstance_(context_);
		districtService = DistrictService_.getInstance_(context_);
		context = context_;
	}
}
