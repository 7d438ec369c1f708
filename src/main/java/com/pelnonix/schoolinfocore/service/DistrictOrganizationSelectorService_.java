/*
 * Provides DistrictOrganizationSelectorService as one shared instance per process and decides
 * which thread each overridden call runs on. getInstance_ builds the instance on first use, and
 * init_ fills the inherited dependency fields from each collaborator's own getInstance_ factory.
 * The screen-facing steps run on the main thread. If the caller is already on the main thread they
 * run directly; otherwise they are posted to it. checkOrganizationAuthOptions and onRoleSelected
 * are queued on the background executor instead.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.activity.DistrictOrganizationsActivity;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.local.DistrictOrganizationModel;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DistrictOrganizationSelectorService_ extends DistrictOrganizationSelectorService {
  private Context context_;
  /**
   * Only the two-argument constructor sets this. getInstance_ uses the one-argument constructor,
   * so the collaborators in init_ that take a root fragment receive null.
   */
  private Object rootFragment_;
  /**
   * Holds the single instance once getInstance_ has built it. It is never reset, so any context
   * passed to later getInstance_ calls is ignored.
   */
  private static DistrictOrganizationSelectorService_ instance_;

  private DistrictOrganizationSelectorService_(Context context) {
    context_ = context;
  }

  private DistrictOrganizationSelectorService_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static DistrictOrganizationSelectorService_ getInstance_(Context context) {
    if (instance_ == null) {
      // The active view notifier is set to null while the instance is built and restored
      // afterwards, so the caller's notifier is back in place once construction and init_ finish.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The instance stores the application context rather than the caller's, since it lives as
      // long as the static field holds it.
      instance_ = new DistrictOrganizationSelectorService_(context.getApplicationContext());
      // init_ runs after the constructor, so the dependency fields are filled before the instance
      // is returned.
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    preferencesManager = PreferencesManager_.getInstance_(context_);
    userProfileService = UserProfileService_.getInstance_(context_);
    subscriptionService = SubscriptionService_.getInstance_(context_, rootFragment_);
    organizationManager = OrganizationManager_.getInstance_(context_);
    startupService = StartupService_.getInstance_(context_, rootFragment_);
    roleService = RoleService_.getInstance_(context_, rootFragment_);
    toaster = Toaster_.getInstance_(context_);
    apiClient = ApiClient_.getInstance_(context_);
    roleSelectorDialogFactory = RoleSelectorDialogFactory_.getInstance_(context_, rootFragment_);
    appIconService = AppIconService_.getInstance_(context_);
    appSettingsService = AppSettingsService_.getInstance_(context_);
  }

  public void openOrganization(final DistrictOrganizationsActivity activity,
      final DistrictOrganizationModel model) {
    // On the main thread the parent method runs immediately. From any other thread the same call
    // is posted to the main thread with no delay, and this method returns before it runs. The five
    // methods below follow the same pattern.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.openOrganization(activity, model);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DistrictOrganizationSelectorService_.super.openOrganization(activity, model);
        }
      }, 0L);
    }
  }

  protected void showLoginHelpDialog(final String orgLoginHelpText, final String orgLoginHelpTitle) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showLoginHelpDialog(orgLoginHelpText, orgLoginHelpTitle);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DistrictOrganizationSelectorService_.super.showLoginHelpDialog(orgLoginHelpText, orgLoginHelpTitle);
        }
      }, 0L);
    }
  }

  protected void startLoginActivity(final int organizationId) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.startLoginActivity(organizationId);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DistrictOrganizationSelectorService_.super.startLoginActivity(organizationId);
        }
      }, 0L);
    }
  }

  protected void selectOrganizationDone(final String primaryMessage) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.selectOrganizationDone(primaryMessage);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DistrictOrganizationSelectorService_.super.selectOrganizationDone(primaryMessage);
        }
      }, 0L);
    }
  }

  protected void startOrganization(final DistrictOrganizationModel model) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.startOrganization(model);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DistrictOrganizationSelectorService_.super.startOrganization(model);
        }
      }, 0L);
    }
  }

  protected void showRoleSelectorDialog(final DistrictOrganizationModel model,
      final List<AppRole> roles) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showRoleSelectorDialog(model, roles);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DistrictOrganizationSelectorService_.super.showRoleSelectorDialog(model, roles);
        }
      }, 0L);
    }
  }

  protected void checkOrganizationAuthOptions(final DistrictOrganizationModel model) {
    // The parent method runs on a background executor thread, and this method returns at once, so
    // callers cannot rely on its effects having happened yet.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DistrictOrganizationSelectorService_.super.checkOrganizationAuthOptions(model);
        } catch (Throwable e) {
          // A failure inside the task is handed to the default uncaught-exception handler rather
          // than being lost on the executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  protected void onRoleSelected(final AppRole appRole, final DistrictOrganizationModel model,
      final List<AppRole> roles) {
    // Role handling is likewise moved off the caller's thread, with the same error forwarding as
    // checkOrganizationAuthOptions.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DistrictOrganizationSelectorService_.super.onRoleSelected(appRole, model, roles);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
