/*
 * Shows the user's profile pages in a ViewPager with optional tabs, or a login prompt when no
 * usable profile is cached. init shows progress and a loading dialog and reads the latest profile.
 * It then calls initForLogin or initForProfile and hides the dialog. initForProfile makes the
 * pager visible, creates the adapter once and sets up the tabs. hasConversations, which reads the
 * cached settings of the current organization, decides how many pages stay loaded and whether the
 * themed tabs are shown or hidden.
 */
package com.pelnonix.schoolinfocore.fragment.myprofile;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.MyProfileFragmentAdapter;
import com.pelnonix.schoolinfocore.fragment.SiaFragmentBase;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.BottomBarItem;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuSection;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.NeedToLoginView;

public class MyProfileTabsFragment extends SiaFragmentBase {
  protected ViewPager viewPager;
  protected TabLayout tabs;
  protected NeedToLoginView notLoggedInView;

  protected AppThemeService appThemeService;
  protected UserProfileService userProfileService;
  protected LoadingDialogService loadingDialogService;
  protected AppSettingsService appSettingsService;
  protected OrganizationManager organizationManager;

  private UserProfileModel userProfileModel;
  private MyProfileFragmentAdapter adapter;

  /**
   * Hook called after the views are bound; it only starts init.
   */
  protected void afterViewsMyProfileTabsFragment()
  {
    init();
  }

  protected void init()
  {
    // Progress is hidden by initForLogin or initForProfile, and each of them does this only after
    // its paused check passes.
    mainActivity.showProgress();
    loadingDialogService.showDialog(this.mainActivity);

    userProfileModel = userProfileService.getLatestUserProfile();
    // A missing profile and a profile without an app profile are treated the same way: both show
    // the login view.
    if (userProfileModel == null || (userProfileModel.getAppProfile() == null))
    {
      initForLogin();
    }
    else
    {
      initForProfile();
    }

    // Runs after whichever branch was taken returns; if that branch was posted to another thread,
    // the dialog may be hidden before the branch's view work runs.
    loadingDialogService.hideDialog();
  }

  protected void initForLogin()
  {
    // While paused, the method returns without changing the views or the progress indicator.
    if (paused)
    {
      return;
    }

    viewPager.setVisibility(View.GONE);
    tabs.setVisibility(View.GONE);
      notLoggedInView.setVisibility(View.VISIBLE);

    mainActivity.hideProgress();
  }

  protected void initForProfile()
  {
    if (paused)
    {
      return;
    }

      notLoggedInView.setVisibility(View.GONE);
      viewPager.setVisibility(View.VISIBLE);
      tabs.setVisibility(View.VISIBLE);
    mainActivity.hideProgress();

      // Computed once and used for the adapter, the offscreen page limit and the tab setup, so all
      // three agree.
      boolean hasConversations = hasConversations();

    // The adapter is created only on the first call; later calls reuse it, with the profile and
    // conversation flag it was created with.
    if (adapter == null)
    {
        adapter = new MyProfileFragmentAdapter(getChildFragmentManager(), userProfileModel, hasConversations);
    }

      // With conversations, two pages on each side of the current page stay loaded; without them,
      // one page does.
      viewPager.setOffscreenPageLimit(hasConversations ? 2 : 1);
      // Hides the soft keyboard whenever another page is selected; the scroll callbacks do
      // nothing.
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        Utils.hideKeyboard(mainActivity);
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });

      viewPager.setAdapter(adapter);

    // The tabs are linked and themed only when conversations exist; otherwise they are hidden
    // again, overriding the VISIBLE set above.
    if (hasConversations) {
        tabs.setupWithViewPager(viewPager);

      AppTheme theme = appThemeService.getCurrentAppTheme();

        tabs.setBackgroundColor(theme.getBottomBarColor());
        tabs.setSelectedTabIndicatorColor(theme.getBottomBarTintColor());
        // The 2 dp indicator height is converted to pixels for the activity's display.
        tabs.setSelectedTabIndicatorHeight(DisplayUtils.dpToPx(2, mainActivity));

      for (int i = 0; i < tabs.getTabCount(); i++) {
          TabLayout.Tab tab = tabs.getTabAt(i);

        if (tab != null) {
          Drawable icon = null;

          // Only the first two tabs get icons; any further tab has none, and each icon is tinted
          // with the bottom bar tint color.
          if (i == 0) {
              icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_person_white_24);
          }

          if (i == 1) {
              icon = ContextCompat.getDrawable(mainActivity, R.drawable.ic_settings_white_24dp);
          }

          if (icon != null) {
            ImageUtils.setColorFilter(icon, theme.getBottomBarTintColor());
            tab.setIcon(icon);
          }
        }
      }
    } else {
        tabs.setVisibility(View.GONE);
    }
  }

  /**
   * Returns true if the cached settings of the current organization include the Conversations
   * function in any menu item, or in a bottom bar item of type "system" whose data names it.
   * Returns false when there are no cached settings.
   */
  private boolean hasConversations() {
    AppSettings appSettings = appSettingsService.getAppSettingsFromCache(organizationManager.getCurrentOrgId());

    if (appSettings == null) {
      return false;
    }

    for (MenuSection section : appSettings.getMenuSections()) {
      for (MenuItem item : section.getMenuItems()) {
        if (item.getSystemFunction() == AppSystemFunction.Conversations) {
          return true;
        }
      }
    }

    for (BottomBarItem item : appSettings.getBottomBarItems()) {
      // Both comparisons ignore case, so an item with type "SYSTEM" and data "conversations"
      // counts; calling equalsIgnoreCase on the constants keeps a null item type or data from
      // throwing.
      if ("system".equalsIgnoreCase(item.getItemType()) && AppSystemFunction.Conversations.name().equalsIgnoreCase(item.getData())) {
        return true;
      }
    }

    return false;
  }
}
