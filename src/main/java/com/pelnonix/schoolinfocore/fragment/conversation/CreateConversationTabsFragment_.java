/*
 * Adds the AndroidAnnotations wiring to CreateConversationTabsFragment. onCreate fetches the
 * theme, settings and organization services, and onCreateView inflates the tabs layout.
 * onViewCreated then leads to onViewChanged, which binds the tab bar and pager and runs the
 * parent's setup. onDestroyView clears the two view fields so the fragment keeps no views from a
 * destroyed hierarchy.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.HashMap;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateConversationTabsFragment_ extends com.pelnonix.schoolinfocore.fragment.conversation.CreateConversationTabsFragment implements BeanHolder, HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final java.util.Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, java.lang.Object>();
	private android.view.View contentView_;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// Swapping in this fragment's notifier lets init_ register for view callbacks on it. The
		// previous notifier is restored once the parent's onCreate has run.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends android.view.View> T internalFindViewById(int id) {
		// Returns null before the view is inflated or after it is destroyed.
		if (contentView_ == null) {
			return null;
		}
		return (T) contentView_.findViewById(id);
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// The parent's own view is used when it supplies one; otherwise the tabs layout is
		// inflated unattached.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_create_conversation_tabs, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The parent keeps tabAdapter, but tabs and viewPager are bound afresh for the next view.
		contentView_ = null;
		this.tabs = null;
		this.viewPager = null;
	}

	private void init_(android.os.Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Assigned before super.onCreate, so the services are set before any view setup reads
		// them.
		appThemeService = AppThemeService_.getInstance_(getActivity());
		appSettingsService = AppSettingsService_.getInstance_(getActivity());
		organizationManager = OrganizationManager_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged on this fragment once the parent's onViewCreated is done.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static CreateConversationTabsFragment_.FragmentBuilder_ builder() {
		return new CreateConversationTabsFragment_.FragmentBuilder_();
	}

	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> beanClass) {
		// Returns null for a class never passed to putBean.
		return (T) beans_.get(beanClass);
	}

	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		tabs = (com.google.android.material.tabs.TabLayout) hasViews.internalFindViewById(R.id.createConversationTabs);
		viewPager = (androidx.viewpager.widget.ViewPager) hasViews.internalFindViewById(R.id.createConversationViewPager);
		// Runs only after both fields are bound, since the parent's setup uses tabs and viewPager
		// directly.
		afterViewsCreateConversationTabsFragment();
	}

	public static class FragmentBuilder_ extends FragmentBuilder<CreateConversationTabsFragment_.FragmentBuilder_, CreateConversationTabsFragment> {
		@Override
		public CreateConversationTabsFragment build() {
			// Builds the subclass with the builder's arguments, so the wiring above applies to
			// every built instance.
			CreateConversationTabsFragment_ fragment_ = new CreateConversationTabsFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
