/*
 * Concrete subclass of ParticipantsTabsFragment that reads its two boolean arguments and obtains
 * its two services during onCreate. It binds the tab strip and pager when the view is created.
 * builder() lets callers set both flags under the same keys that injectFragmentArguments_ reads
 * back. Once the view is created, onViewCreated fires the notifier, and onViewChanged binds the
 * views and runs the parent's after-views setup. onDestroyView clears the view references, so the
 * parent's onResume falls back to the participants title until new views are bound.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParticipantsTabsFragment_ extends ParticipantsTabsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder methods that write them and injectFragmentArguments_ that
     * reads them; each equals the field it fills.
     */
    public static final String START_WITH_PENDING_TAB_ARG = "startWithPendingTab";
    public static final String PUBLIC_CONVERSATION_ADMIN_ARG = "publicConversationAdmin";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is restored after init_ and the parent's onCreate, so only
        // this fragment's registration lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view; the cast to the requested type is unchecked.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when super supplied no view.
            contentView_ = inflater.inflate(R.layout.fragment_participants_tabs, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling tabs here makes the parent's onResume check fall back to position 0 until the
        // next view binding.
        tabs = null;
        viewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments and services are filled before super.onCreate, so both flags and both services
        // are set before the parent's onCreate runs.
        injectFragmentArguments_();
        appThemeService = AppThemeService_.getInstance_(getActivity());
        conversationSettingsService = ConversationSettingsService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ParticipantsTabsFragment_.FragmentBuilder_ builder() {
        return new ParticipantsTabsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends Object> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored under the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabs = ((TabLayout) hasViews.internalFindViewById(R.id.participantsTabs));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.participantsViewPager));
        // Both views must be bound before the after-views setup, which dereferences each of them.
        afterViewsParticipantsTabsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its default of false. For example, a builder
        // that set only publicConversationAdmin(true) leaves startWithPendingTab false.
        if (args_!= null) {
            if (args_.containsKey(START_WITH_PENDING_TAB_ARG)) {
                startWithPendingTab = args_.getBoolean(START_WITH_PENDING_TAB_ARG);
            }
            if (args_.containsKey(PUBLIC_CONVERSATION_ADMIN_ARG)) {
                publicConversationAdmin = args_.getBoolean(PUBLIC_CONVERSATION_ADMIN_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ParticipantsTabsFragment_.FragmentBuilder_, ParticipantsTabsFragment>
    {


        @Override
        public ParticipantsTabsFragment build() {
            ParticipantsTabsFragment_ fragment_ = new ParticipantsTabsFragment_();
            // setArguments hands over the flags stored by the builder methods below.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ParticipantsTabsFragment_.FragmentBuilder_ startWithPendingTab(boolean startWithPendingTab) {
            // Each setter returns this builder so calls can be chained before build().
            args.putBoolean(START_WITH_PENDING_TAB_ARG, startWithPendingTab);
            return this;
        }

        public ParticipantsTabsFragment_.FragmentBuilder_ publicConversationAdmin(boolean publicConversationAdmin) {
            args.putBoolean(PUBLIC_CONVERSATION_ADMIN_ARG, publicConversationAdmin);
            return this;
        }

    }

}
