/*
 * Provides DistrictService as one process-wide instance built on the application context, with
 * refresh overridden so it runs on the background executor.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DistrictService_ extends DistrictService {
  private Context context_;
  private Object rootFragment_;
  private static DistrictService_ instance_;

  private DistrictService_(Context context) {
    context_ = context;
  }

  private DistrictService_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static DistrictService_ getInstance_(Context context) {
    if (instance_ == null) {
      // The view notifier is cleared during construction and restored afterwards, as in
      // DistrictOrganizationSelectorService_.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new DistrictService_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
    preferencesManager = PreferencesManager_.getInstance_(context_);
    apiClient = ApiClient_.getInstance_(context_);
    // Fills the root-context field as well, so the cache files are read and written through the
    // application context.
    context = context_;
  }

  protected void refresh(final int districtId) {
    // The parent's methods call refresh through this override, so getDistrictSetupModel and
    // getDistrictSetupModelCache return without waiting for it. Errors go to the default
    // uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DistrictService_.super.refresh(districtId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
