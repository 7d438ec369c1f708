/*
 * Subclass of DistrictSavedOrganizationService that supplies its three dependencies and pushes
 * setSavedOrganization onto the background executor. Unlike the singleton services beside it,
 * every getInstance_ call builds a new object that holds the context it was given.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;

import org.androidannotations.api.BackgroundExecutor;

public final class DistrictSavedOrganizationService_ extends DistrictSavedOrganizationService {
  private Context context_;
  private Object rootFragment_;

  private DistrictSavedOrganizationService_(Context context) {
    context_ = context;
    init_();
  }

  private DistrictSavedOrganizationService_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static DistrictSavedOrganizationService_ getInstance_(Context context) {
    return new DistrictSavedOrganizationService_(context);
  }

  public static DistrictSavedOrganizationService_ getInstance_(Context context,
      Object rootFragment) {
    return new DistrictSavedOrganizationService_(context, rootFragment);
  }

  private void init_() {
    preferencesManager = PreferencesManager_.getInstance_(context_);
    apiClient = ApiClient_.getInstance_(context_);
    deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
  }

  /**
   * Swaps in a new context and fetches all three dependencies again for it.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  public void setSavedOrganization(final int organizationId) {
    // Returns immediately. The parent lookup runs on an executor thread, and any Throwable goes to
    // the default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DistrictSavedOrganizationService_.super.setSavedOrganization(organizationId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
