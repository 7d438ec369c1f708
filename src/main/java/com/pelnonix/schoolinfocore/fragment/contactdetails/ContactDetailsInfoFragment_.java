/*
 * Carries out what the annotations on ContactDetailsInfoFragment declare. It binds the container,
 * the three row layouts with their text views, and the empty message. It also connects the row
 * clicks and fetches the theme service. onCreate registers this fragment on its own notifier while
 * the theme service is fetched. onViewCreated fires the notifier, whose onViewChanged binds all
 * eight views, wires the three clicks and then runs the info after-view hook. onDestroyView nulls
 * the root and every bound view. The builder creates a new instance with whatever arguments it
 * collected, and this fragment reads none of them.
 */
package com.pelnonix.schoolinfocore.fragment.contactdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailsInfoFragment_
    extends ContactDetailsInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view of the info layout. Lookups return null while it is unset.
     */
    private View contentView_;
    /**
     * Receives this fragment's view-change listener during onCreate and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only init_'s registration
        // targets this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a root view, which is before onCreateView or after onDestroyView, any lookup
        // gives null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_contact_details_info only when the superclass returned no view,
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_details_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All bound references are nulled together with the root, so the old hierarchy is not kept
        // after the view is destroyed.
        contentView_ = null;
        container = null;
        phoneContainer = null;
        phone = null;
        emailContainer = null;
        email = null;
        websiteContainer = null;
        website = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The theme service is the only bean this fragment needs.
        appThemeService = AppThemeService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the superclass call, once contentView_ holds the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactDetailsInfoFragment_.FragmentBuilder_ builder() {
        return new ContactDetailsInfoFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Unchecked cast. Unknown classes return null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to its field type. A missing id leaves that field null, and only the
        // click wiring below checks for it.
        container = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.contactDetailsInfoContainer));
        phoneContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.contactDetailsPhoneContainer));
        phone = ((TextView) hasViews.internalFindViewById(R.id.contactDetailsPhone));
        emailContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.contactDetailsEmailContainer));
        email = ((TextView) hasViews.internalFindViewById(R.id.contactDetailsEmail));
        websiteContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.contactDetailsWebsiteContainer));
        website = ((TextView) hasViews.internalFindViewById(R.id.contactDetailsWebsite));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.contactDetailsInfoEmpty));
        // Each click listener is attached only when its row exists, and it calls the matching
        // handler on this fragment.
        if (phoneContainer != null) {
            phoneContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactDetailsInfoFragment_.this.onPhoneClick();
                }
            }
            );
        }
        if (emailContainer != null) {
            emailContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactDetailsInfoFragment_.this.onEmailClick();
                }
            }
            );
        }
        if (websiteContainer != null) {
            websiteContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactDetailsInfoFragment_.this.onWebsiteClick();
                }
            }
            );
        }
        // The after-view hook runs last, after every view is bound and every listener attached.
        // Rows hidden by it still carry their listeners.
        afterViewsContactDetailsInfoFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactDetailsInfoFragment_.FragmentBuilder_, ContactDetailsInfoFragment>
    {

        @Override
        public ContactDetailsInfoFragment build() {
            // A new instance gets the builder's args bundle as its arguments.
            ContactDetailsInfoFragment_ fragment_ = new ContactDetailsInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
