/*
 * Carries out what the annotations on ContactDetailsAlertsFragment declare and moves subscribe
 * onto a background executor. onCreate registers the fragment on its own notifier and fetches the
 * adapter, theme, API, organization, token and toast instances. onViewCreated then binds the
 * container, header and list and calls the alerts after-view hook. Only that hook runs here; the
 * base class's hook is not called from this subclass. onDestroyView releases every view reference.
 * Unlike the other fragments, no arguments are read, and the builder takes no options.
 */
package com.pelnonix.schoolinfocore.fragment.contactdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactNewsfeedCategorySubscriptionAdapter_;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailsAlertsFragment_
    extends ContactDetailsAlertsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView, cleared in onDestroyView. internalFindViewById searches within
     * it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for this instance, used only through getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ runs, so its registration goes
        // there. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The generic return type lets the lookup be returned without a cast.
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The alerts layout is inflated only when the superclass gives no view, and it is not
        // attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_details_alerts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // All three bound views are released with the root, so nothing keeps the destroyed
        // hierarchy alive.
        container = null;
        header = null;
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is fetched first, then the services the subscribe path depends on.
        categoryAdapter = ContactNewsfeedCategorySubscriptionAdapter_.getInstance_(getActivity(), this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        firebaseTokenService = FirebaseTokenService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the root view is known, so the lookups below can find their
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactDetailsAlertsFragment_.FragmentBuilder_ builder() {
        return new ContactDetailsAlertsFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups are cast to the field types with no null checks, so a missing id leaves that
        // field null.
        container = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.contactDetailsAlertsContainer));
        header = ((TextView) hasViews.internalFindViewById(R.id.contactDetailsAlertsHeader));
        listView = ((ListView) hasViews.internalFindViewById(R.id.contactDetailsAlertsListView));
        afterViewsContactDetailsAlertsFragment();
    }

    @Override
    protected void subscribe(final boolean subscribed, final int categoryId) {
        // Replaces the inherited subscribe with a dispatcher. The caller, here the Bus handler,
        // returns at once, and the task is queued with zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Calls the parent's body explicitly, so the actual request runs on the
                    // executor thread and not through this override again.
                    ContactDetailsAlertsFragment_.super.subscribe(subscribed, categoryId);
                } catch (Throwable e) {
                    // Any Throwable from the request body goes to the default uncaught-exception
                    // handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactDetailsAlertsFragment_.FragmentBuilder_, ContactDetailsAlertsFragment>
    {

        @Override
        public ContactDetailsAlertsFragment build() {
            // A new instance receives the builder's arguments. This fragment reads none of them
            // itself.
            ContactDetailsAlertsFragment_ fragment_ = new ContactDetailsAlertsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
