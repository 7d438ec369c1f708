/*
 * Hosts a ViewPager of conversation pages under a tab bar. There is always a create page, and a
 * join page appears depending on the cached app settings for the current organization. Once views
 * are bound, it builds the pager adapter and themes the tabs with navbar colours and tinted icons.
 * It keeps the activity title in step with the selected tab, both on tab changes and on resume.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.CreateConversationFragmentAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ViewById;

public class CreateConversationTabsFragment extends ConversationFragmentBase {
	@ViewById
	protected TabLayout tabs;

	@ViewById
	protected ViewPager viewPager;

	@Bean
	protected AppThemeService appThemeService;

	@Bean
	protected AppSettingsService appSettingsService;

	@Bean
	protected OrganizationManager organizationManager;

	private CreateConversationFragmentAdapter tabAdapter;
	/**
	 * Passed to the adapter only when the adapter is first created, so setOnlineUsers must be
	 * called before the first view setup to reach it.
	 */
	private Set<Integer> onlineUsers;

	public void setOnlineUsers(Set<Integer> onlineUsers) {
		this.onlineUsers = onlineUsers;
	}

	@AfterViews
	protected void afterViewsCreateConversationTabsFragment() {
		AppSettings appSettings = appSettingsService.getAppSettingsFromCache(organizationManager.getCurrentOrgId());
		// The join tab is shown when no settings are cached, or when public conversations are not
		// disabled.
		boolean showJoinTab = appSettings == null || !appSettings.isDisablePublicConversations();
		// The adapter survives view recreation and is reused rather than rebuilt.
		if (tabAdapter == null) {
			tabAdapter = new CreateConversationFragmentAdapter(getChildFragmentManager(), showJoinTab, onlineUsers);
		}

		// A limit of 2 keeps the neighbouring pages alive instead of recreating them on each
		// swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(tabAdapter);

		// Without the join tab, the tab bar is hidden and never linked to the pager.
		if (showJoinTab) {
			tabs.setupWithViewPager(viewPager);

			final AppTheme appTheme = appThemeService.getCurrentAppTheme();
			tabs.setBackgroundColor(appTheme.getNavbarColor());
			tabs.setSelectedTabIndicatorColor(appTheme.getNavbarTextColor());
			tabs.setSelectedTabIndicatorHeight(DisplayUtils.dpToPx(2, mainActivity));

			// Icons follow tab position: 0 gets the add icon, 1 the people icon and any other
			// index none. Each icon is tinted with the navbar text colour.
			for (int i = 0; i < tabs.getTabCount(); i++) {
				final TabLayout.Tab tab = tabs.getTabAt(i);
				if (tab != null) {
					Drawable icon = null;
					switch (i) {
						case 0:
							icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_add_white_48);
							break;
						case 1:
							icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_people_white_48);
							break;
					}
					if (icon != null) {
						ImageUtils.setColorFilter(icon, appTheme.getNavbarTextColor());
						tab.setIcon(icon);
					}
				}
			}

			tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// Position 0 titles the screen for creating and position 1 for joining. Other
					// positions leave the title unchanged.
					switch (tab.getPosition()) {
						case 0:
							mainActivity.setTitle(R.string.create_conversation);
							break;
						case 1:
							mainActivity.setTitle(R.string.join_conversation);
							break;
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});
		} else {
			tabs.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (tabs != null) {
			// Any position above 0 counts as joining. When tabs is null, as before the view
			// exists, the create title is used.
			mainActivity.setTitle(tabs.getSelectedTabPosition() > 0
					? com.pelnonix.schoolinfocore.R.string.join_conversation
					: com.pelnonix.schoolinfocore.R.string.create_conversation);
		} else {
			mainActivity.setTitle(getString(R.string.create_conversation));
		}
		mainActivity.displayBackButtonOnToolbar();
		mainActivity.disableMenu();
	}
}
