/*
 * Shows a conversation's participants in a ViewPager. Public conversation admins also get a tab
 * strip themed with the app's colours, and selecting a tab sets the activity title. The caller
 * must call setConversation and setOnlineUsers before the view is set up, because both values go
 * into the adapter only when it is first built. That adapter is kept and reused whenever the view
 * is rebuilt. mainActivity comes from ConversationFragmentBase.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ParticipantTabsFragmentAdapter;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_participants_tabs)
public class ParticipantsTabsFragment extends ConversationFragmentBase {
	@FragmentArg
	protected boolean startWithPendingTab;

	@FragmentArg
	protected boolean publicConversationAdmin;

	@ViewById(R.id.participantsTabs)
	protected TabLayout tabs;

	@ViewById(R.id.participantsViewPager)
	protected ViewPager viewPager;

	@Bean
	protected AppThemeService appThemeService;

	@Bean
	protected ConversationSettingsService conversationSettingsService;

	/**
	 * Built once on the first after-views pass. It captures conversation, onlineUsers, the admin
	 * flag and the active state as they were then; later setter calls do not reach it.
	 */
	private ParticipantTabsFragmentAdapter tabAdapter;
	private ConversationModel conversation;
	private Set<Integer> onlineUsers;

	public void setConversation(ConversationModel conversation) {
		this.conversation = conversation;
	}

	public void setOnlineUsers(Set<Integer> onlineUsers) {
		this.onlineUsers = onlineUsers;
	}

	@AfterViews
	protected void afterViewsParticipantsTabsFragment() {
		if (tabAdapter == null) {
			// The active state is read only when the adapter is created, not on each view rebuild.
			boolean conversationsActive = conversationSettingsService.getConversationsTimeFrameResult().isActive();
			tabAdapter = new ParticipantTabsFragmentAdapter(getChildFragmentManager(), conversation,
					publicConversationAdmin, onlineUsers, conversationsActive);
		}

		viewPager.setAdapter(tabAdapter);

		// For non-admins the pager is shown without a tab strip. The return also skips theming,
		// the title listener and startWithPendingTab.
		if (!publicConversationAdmin) {
			tabs.setVisibility(View.GONE);
			return;
		}

		tabs.setupWithViewPager(viewPager);

		final AppTheme appTheme = appThemeService.getCurrentAppTheme();
		tabs.setBackgroundColor(appTheme.getNavbarColor());
		tabs.setSelectedTabIndicatorColor(appTheme.getNavbarTextColor());
		// A 2dp indicator height is converted to pixels for the screen density.
		tabs.setSelectedTabIndicatorHeight(DisplayUtils.dpToPx(2, mainActivity));

		for (int i = 0; i < tabs.getTabCount(); i++) {
			final TabLayout.Tab tab = tabs.getTabAt(i);
			if (tab != null) {
				Drawable icon = ContextCompat.getDrawable(mainActivity,
						i == 0 ? R.drawable.baseline_people_white_48 : R.drawable.baseline_person_add_white_24);
				if (icon != null) {
					ImageUtils.setColorFilter(icon, appTheme.getNavbarTextColor());
					tab.setIcon(icon);
				}
			}
		}

		tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Keeps the toolbar title in step with the tab the user selects.
				mainActivity.setTitle(getTitleForTab(tab.getPosition()));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		if (startWithPendingTab) {
			// Cleared before switching so that rebuilding the view keeps whatever tab the user was
			// on; item 1 is the second page.
			startWithPendingTab = false;
			viewPager.setCurrentItem(1);
		}
	}

	private int getTitleForTab(int position) {
		// Position 0 maps to the participants title and any higher position to pending requests;
		// for example, tab 1 gives pending requests.
		return position > 0 ? R.string.pending_requests : R.string.participants;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the tabs are not bound or the user is not an admin, position 0 is used, so the title
		// reads participants.
		mainActivity.setTitle(getTitleForTab(tabs != null && publicConversationAdmin ? tabs.getSelectedTabPosition() : 0));
		mainActivity.displayBackButtonOnToolbar();
		mainActivity.disableMenu();
	}
}
