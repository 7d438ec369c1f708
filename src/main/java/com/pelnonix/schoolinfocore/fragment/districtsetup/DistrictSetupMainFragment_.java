/*
 * Extends the welcome fragment to inflate its layout, bind its view fields by id, attach its click
 * handlers, fetch the preferences manager, and build new instances. The order is: onCreate
 * registers this object with its own view-change notifier and fetches the manager; onCreateView
 * supplies the root view; onViewCreated fires the notifier, which calls onViewChanged to bind
 * fields and listeners and finally run the welcome setup. onDestroyView releases the root view and
 * every bound field, and they are bound again the next time the view is created.
 */
package com.pelnonix.schoolinfocore.fragment.districtsetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DistrictSetupMainFragment_ extends DistrictSetupMainFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view used for id lookups; null before onCreateView and after onDestroyView, when
     * internalFindViewById returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object >( );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers the listener, then restores
        // the previous one, so the registration lands only on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; otherwise the welcome layout is inflated without
        // attaching it, since the fragment manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_district_setup_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after the superclass tears down, so the old view hierarchy is no
        // longer held by this fragment.
        super.onDestroyView();
        contentView_ = null;
        headerImage = null;
        welcomeTitle = null;
        setupNowContainer = null;
        setupNowText = null;
        setupNowInfoText = null;
        skipSetupContainer = null;
        skipSetupText = null;
        skipSetupInfoText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The manager is fetched in onCreate, before any view exists, so it is ready when click
        // handlers run.
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source, which binds the fields and
        // runs the welcome setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DistrictSetupMainFragment_.FragmentBuilder_ builder() {
        return new DistrictSetupMainFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T>T getBean(Class<T> beanClass) {
        // Unchecked cast: the caller must ask with the same class the bean was put under.
        return ((T) beans_.get(beanClass));
    }

    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * An id missing from the layout leaves its field null, and listeners are attached only to
     * containers that were found. afterViewsDistrictSetupMainFragment runs last because it reads
     * every bound field.
     */
    public void onViewChanged(HasViews hasViews) {
        headerImage = ((ImageView) hasViews.internalFindViewById(R.id.districtHeaderImage));
        welcomeTitle = ((TextView) hasViews.internalFindViewById(R.id.districtWelcomeTitle));
        setupNowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.districtSetupNowContainer));
        setupNowText = ((TextView) hasViews.internalFindViewById(R.id.districtSetupNowText));
        setupNowInfoText = ((TextView) hasViews.internalFindViewById(R.id.districtSetupNowInfoText));
        skipSetupContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.districtSkipSetupContainer));
        skipSetupText = ((TextView) hasViews.internalFindViewById(R.id.districtSkipSetupText));
        skipSetupInfoText = ((TextView) hasViews.internalFindViewById(R.id.districtSkipSetupInfoText));
        if (setupNowContainer!= null) {
            setupNowContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DistrictSetupMainFragment_.this.onSetupNowClick();
                }

            });
        }
        if (skipSetupContainer!= null) {
            skipSetupContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DistrictSetupMainFragment_.this.onSkipSetupClick();
                }

            });
        }
        afterViewsDistrictSetupMainFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DistrictSetupMainFragment_.FragmentBuilder_, DistrictSetupMainFragment>
    {


        @Override
        public DistrictSetupMainFragment build() {
            // The arguments collected by the builder are set on a new instance of this subclass,
            // which is returned as the base type.
            DistrictSetupMainFragment_ fragment_ = new DistrictSetupMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
