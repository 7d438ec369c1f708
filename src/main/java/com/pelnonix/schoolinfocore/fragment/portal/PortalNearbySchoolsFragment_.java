/*
 * Attaches dependencies, layout, view bindings, an options menu and main-thread dispatch to
 * PortalNearbySchoolsFragment. onCreate makes this class's notifier current, registers the
 * fragment, fetches the adapter and services and turns on the options menu, then restores the
 * previous notifier. After the view is created, the notifier triggers onViewChanged, which binds
 * the views, hooks up the three buttons and runs the afterViews hook. The five display methods run
 * their parent versions directly when already on the main thread and otherwise post them to it, so
 * they can be called from a background thread.
 */
package com.pelnonix.schoolinfocore.fragment.portal;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.PortalAdapter_;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.PortalAppsByDistanceResult;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.UrlService_;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalNearbySchoolsFragment_ extends PortalNearbySchoolsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Holds one bean per class key for getBean and putBean; putting the same class again replaces
     * the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ must happen while this notifier is current; the previous
        // one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window from onCreateView to onDestroyView, so binding at those
        // times leaves the fields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the parent supplies no view; the fragment manager attaches the view,
            // hence attachToRoot is false.
            contentView_ = inflater.inflate(R.layout.fragment_portal_nearby_schools, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases references into the destroyed view tree; the next onViewChanged rebinds them.
        contentView_ = null;
        noNearbySchoolTextView = null;
        nearbySchoolListView = null;
        organizationContainerScrollView = null;
        headerImage = null;
        logoImage = null;
        organizationName = null;
        organizationAddress = null;
        organizationCountry = null;
        isThisYourOrganizationText = null;
        yesButton = null;
        noButton = null;
        searchByNameButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        portalAdapter = PortalAdapter_.getInstance_(getActivity(), this);
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        urlService = UrlService_.getInstance_(getActivity(), this);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's setup, which binds the views and runs the afterViews hook.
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
        noNearbySchoolTextView = ((TextView) hasViews.internalFindViewById(R.id.noNearbySchoolMessage));
        nearbySchoolListView = ((RecyclerView) hasViews.internalFindViewById(R.id.nearbySchoolListView));
        organizationContainerScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.singleOrganizationContainerScrollView));
        headerImage = ((ImageView) hasViews.internalFindViewById(R.id.organizationHeaderImage));
        logoImage = ((ImageView) hasViews.internalFindViewById(R.id.organizationLogo));
        organizationName = ((AutofitTextView) hasViews.internalFindViewById(R.id.organizationName));
        organizationAddress = ((AutofitTextView) hasViews.internalFindViewById(R.id.organizationAddress));
        organizationCountry = ((AutofitTextView) hasViews.internalFindViewById(R.id.organizationCountry));
        isThisYourOrganizationText = ((TextView) hasViews.internalFindViewById(R.id.isThisYourOrganizationText));
        yesButton = ((Button) hasViews.internalFindViewById(R.id.portalNearbyYesButton));
        noButton = ((Button) hasViews.internalFindViewById(R.id.portalNearbyNoButton));
        searchByNameButton = ((Button) hasViews.internalFindViewById(R.id.searchByNameButton));
        // Each listener is attached only if the layout contains that button.
        if (searchByNameButton!= null) {
            searchByNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PortalNearbySchoolsFragment_.this.onSearchByNameClick();
                }
            });
        }
        if (yesButton!= null) {
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PortalNearbySchoolsFragment_.this.onYesClick();
                }
            });
        }
        if (noButton!= null) {
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PortalNearbySchoolsFragment_.this.onNoClick();
                }
            });
        }
        // Runs last so the hook sees every bound view and the adapter and services injected in
        // init_.
        afterViewsPortalNearbySchoolsFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds the nearby_schools items before the parent receives the menu.
        menuInflater.inflate(R.menu.nearby_schools, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The refresh item is consumed here by returning true; any other item goes to the parent.
        if (menuItem.getItemId() == R.id.refreshNearbySchools) {
            refreshNearbySchoolsSelected();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void updateSchools(final PortalAppsByDistanceResult locationList) {
        // On the main thread the parent runs at once; on any other thread it is posted with no
        // delay, so this method returns before the update happens. Example: called from a
        // background thread, it returns immediately and the parent's updateSchools runs on a later
        // pass of the main loop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updateSchools(locationList);
        } else {
            // A posted call runs only after the current main-loop message finishes, even with a
            // zero delay.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call targets the parent's method rather than this
                    // override.
                    PortalNearbySchoolsFragment_.super.updateSchools(locationList);
                }
            }, 0L);
        }
    }

    @Override
    protected void showList() {
        // Uses the same main-thread dispatch as updateSchools.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PortalNearbySchoolsFragment_.super.showList();
                }
            }, 0L);
        }
    }

    @Override
    protected void hideAll() {
        // Uses the same main-thread dispatch as updateSchools.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.hideAll();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PortalNearbySchoolsFragment_.super.hideAll();
                }
            }, 0L);
        }
    }

    @Override
    protected void showSingleOrganization(final PortalAppModel org) {
        // Uses the same dispatch; org is final so the posted Runnable can capture it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showSingleOrganization(org);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PortalNearbySchoolsFragment_.super.showSingleOrganization(org);
                }
            }, 0L);
        }
    }

    @Override
    protected void showNoNearbySchoolMessage() {
        // Uses the same dispatch as updateSchools.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showNoNearbySchoolMessage();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PortalNearbySchoolsFragment_.super.showNoNearbySchoolMessage();
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PortalNearbySchoolsFragment>
    {


        @Override
        public PortalNearbySchoolsFragment build() {
            // Builds this subclass rather than the plain parent, and passes it the builder's
            // collected arguments.
            PortalNearbySchoolsFragment_ fragment_ = new PortalNearbySchoolsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
