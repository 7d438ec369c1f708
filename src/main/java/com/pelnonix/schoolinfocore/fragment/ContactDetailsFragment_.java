/*
 * Concrete subclass that wires ContactDetailsFragment. onCreate injects the title argument and ten
 * services and turns on the options menu. onCreateView inflates the contact details layout unless
 * a superclass supplied a view. onViewCreated binds the tab bar, pager, header and action buttons,
 * attaches their click handlers, then runs the afterViews hooks. The save-contact menu item is
 * routed to actionSaveContactSelected and every other item to the superclass, while the nested
 * builder carries only the title.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailsFragment_ extends ContactDetailsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key under which the builder stores the title and injectFragmentArguments_ reads it back.
     */
    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Per-instance BeanHolder store; getBean returns null for an absent class and putBean replaces
     * an existing entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must happen while this instance's notifier is the global one;
        // restoring the previous notifier afterwards keeps other fragments' registrations apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView; binding at those times leaves every
        // field and handler unset.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A superclass view wins; otherwise the details layout is inflated without attaching it to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view is released so the destroyed hierarchy can be collected; the next
        // onViewCreated binds fresh ones and attaches new click listeners.
        contentView_ = null;
        tabs = null;
        viewPager = null;
        contactDetailsHeaderContainer = null;
        contactDetailsImage = null;
        contactDetailsName = null;
        contactDetailsOrganizationName = null;
        contactDetailsTitle = null;
        contactDetailsExtension = null;
        phoneButton = null;
        emailButton = null;
        webButton = null;
        facebookButton = null;
        twitterButton = null;
        linkedInButton = null;
        messageMeButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Services are fetched through their generated factories for the host activity before
        // super.onCreate, so superclass code can already use them.
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
        contentManager = ContentManager_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        firebaseTokenService = FirebaseTokenService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        // This makes the host ask the fragment for menu items, which is what lets
        // onOptionsItemSelected below receive the save-contact action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and handler wiring happen in onViewChanged, after the view exists, so the
        // lookups can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts fail with ClassCastException on a mismatched widget type; an id missing from the
        // layout yields null, and the null checks below then skip that button's handler.
        tabs = (TabLayout) hasViews.internalFindViewById(R.id.tabs);
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.viewPager);
        contactDetailsHeaderContainer = (SiaShadowLayout) hasViews.internalFindViewById(R.id.contactDetailsHeaderContainer);
        contactDetailsImage = (ImageView) hasViews.internalFindViewById(R.id.contactDetailsImage);
        contactDetailsName = (TextView) hasViews.internalFindViewById(R.id.contactDetailsName);
        contactDetailsOrganizationName = (TextView) hasViews.internalFindViewById(R.id.contactDetailsOrganizationName);
        contactDetailsTitle = (TextView) hasViews.internalFindViewById(R.id.contactDetailsTitle);
        contactDetailsExtension = (TextView) hasViews.internalFindViewById(R.id.contactDetailsExtension);
        phoneButton = (ImageButton) hasViews.internalFindViewById(R.id.phoneButton);
        emailButton = (ImageButton) hasViews.internalFindViewById(R.id.emailButton);
        webButton = (ImageButton) hasViews.internalFindViewById(R.id.webButton);
        facebookButton = (ImageButton) hasViews.internalFindViewById(R.id.facebookButton);
        twitterButton = (ImageButton) hasViews.internalFindViewById(R.id.twitterButton);
        linkedInButton = (ImageButton) hasViews.internalFindViewById(R.id.linkedInButton);
        messageMeButton = (TextView) hasViews.internalFindViewById(R.id.messageMeButton);
        // Each handler forwards to the superclass method for that button, so a button missing from
        // the layout is simply left without a handler instead of causing a crash.
        if (phoneButton != null) {
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPhoneClick();
                }
            });
        }
        if (emailButton != null) {
            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEmailClick();
                }
            });
        }
        if (webButton != null) {
            webButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onWebClick();
                }
            });
        }
        if (facebookButton != null) {
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFacebookClick();
                }
            });
        }
        if (twitterButton != null) {
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTwitterClick();
                }
            });
        }
        if (linkedInButton != null) {
            linkedInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLinkedInClick();
                }
            });
        }
        // messageMeButton is a TextView, not an ImageButton, but is wired the same way.
        if (messageMeButton != null) {
            messageMeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMessageMeClick();
                }
            });
        }
        // Base setup runs first, then this fragment's afterViews hook, once all views and handlers
        // are in place.
        afterViewsContentFragmentBase();
        afterViewsContactDetailsFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true to mark the save-contact item as handled; any other item falls through to
        // the superclass.
        if (item.getItemId() == R.id.actionSaveContact) {
            actionSaveContactSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, title keeps its current value.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ContactDetailsFragment> {

        @Override
        public ContactDetailsFragment build() {
            // Builds the concrete subclass so the injection and binding above run; the arguments
            // bundle carries only what the builder was given.
            ContactDetailsFragment_ fragment_ = new ContactDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable; a second call replaces the earlier title.
         */
        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
    }
}
