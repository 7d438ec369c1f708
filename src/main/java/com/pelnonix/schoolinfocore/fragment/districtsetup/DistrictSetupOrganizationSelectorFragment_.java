/*
 * Subclass of DistrictSetupOrganizationSelectorFragment that fills in its adapter, preferences and
 * toaster, binds the list and the Go button, and calls the superclass hooks at the right points.
 * init_ runs during onCreate, before super.onCreate, fetching the services and then calling
 * afterInjectDistrictSetupOrganizationSelectorFragment. After the view is created, onViewChanged
 * binds the views, wires Go to onGoClick, and calls
 * afterViewsDistrictSetupOrganizationSelectorFragment.
 */
package com.pelnonix.schoolinfocore.fragment.districtsetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.DistrictSetupAdapter_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DistrictSetupOrganizationSelectorFragment_ extends DistrictSetupOrganizationSelectorFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current for the duration of init_ so that the
        // registration in init_ reaches it. The earlier notifier is restored afterwards.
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
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass supplies no view. It is not attached to the container,
            // which is left to the fragment's host.
            contentView_ = inflater.inflate(R.layout.fragment_district_organization_selector, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list and button are cleared so the old view tree is released. onViewChanged assigns
        // them again for the next view.
        contentView_ = null;
        orgList = null;
        goButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        districtSetupAdapter = DistrictSetupAdapter_.getInstance_(getActivity(), this);
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        // Must follow the adapter assignment, since that hook calls setAppTheme on
        // districtSetupAdapter.
        afterInjectDistrictSetupOrganizationSelectorFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after contentView_ has been set in onCreateView, so the lookups
        // can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast from the class-keyed map; returns null when nothing was stored for that
        // class.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        orgList = ((RecyclerView) hasViews.internalFindViewById(R.id.districtOrgList));
        goButton = ((Button) hasViews.internalFindViewById(R.id.districtOrgSelectorGo));
        // The listener is attached only when the button exists in the layout. The afterViews hook
        // below still uses goButton either way.
        if (goButton!= null) {
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DistrictSetupOrganizationSelectorFragment_.this.onGoClick();
                }
            });
        }
        // Runs after both views are bound, because the hook hands orgList to the adapter and
        // styles goButton.
        afterViewsDistrictSetupOrganizationSelectorFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DistrictSetupOrganizationSelectorFragment>
    {


        @Override
        public DistrictSetupOrganizationSelectorFragment build() {
            // Creates the subclass, not the base fragment, so the injection and binding above
            // apply, and passes on the builder's argument bundle.
            DistrictSetupOrganizationSelectorFragment_ fragment_ = new DistrictSetupOrganizationSelectorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
