/*
 * Subclass of EventDetailsFragment that assigns its services, finds its views and routes its menu
 * actions. onCreate installs this fragment's notifier while init_ registers the fragment and
 * assigns each service, and then restores the previous notifier. onViewCreated fires that
 * notifier, so onViewChanged looks up every view and then runs the content-base and event-details
 * after-views hooks in that order. onDestroyView drops the view references. builder() creates
 * instances that carry an argument bundle.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.FileService_;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.web.WebService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.WeatherForecastView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventDetailsFragment_ extends EventDetailsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listener registered in init_ and is fired once for each created view in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Beans are keyed by class, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active, so it can be put back after init_.
        // Because of this, the registration inside init_ lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so every service field is already assigned when the parent's onCreate
        // runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null, so any view lookup made
        // then leaves its field null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it supplies one. fragment_event_details is inflated only
        // when the parent returns null, and with attachToRoot false, because the fragment host
        // attaches the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_event_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after super.onDestroyView, so the parent still sees them there.
        // Afterwards they no longer hold on to the destroyed view hierarchy.
        super.onDestroyView();
        contentView_ = null;
        dateIcon = null;
        locationIcon = null;
        eventDetailsHeaderContainer = null;
        eventDetailsName = null;
        eventDetailsDate = null;
        eventDetailsLocationContainer = null;
        eventDetailsLocation = null;
        mapHolder = null;
        eventWebView = null;
        eventWebViewContainer = null;
        sponsorBanner = null;
        weatherForecastView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        // WebService_, FileService_ and ShareDialogFactory_ also receive this fragment as a second
        // argument. The other services receive only the activity.
        webService = WebService_.getInstance_(getActivity(), this);
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        fileService = FileService_.getInstance_(getActivity(), this);
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        shareDialogFactory = ShareDialogFactory_.getInstance_(getActivity(), this);
        // Without this, onOptionsItemSelected would not receive the share and subscribe actions.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after super.onViewCreated, with this fragment as the HasViews
        // source for the lookups.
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
        // Each cast must match the view type declared in the layout, or a ClassCastException is
        // thrown. An id missing from the layout leaves its field null.
        dateIcon = (ImageView) hasViews.internalFindViewById(R.id.dateIcon);
        locationIcon = (ImageView) hasViews.internalFindViewById(R.id.locationIcon);
        eventDetailsHeaderContainer = (SiaShadowLayout) hasViews.internalFindViewById(R.id.eventDetailsHeaderContainer);
        eventDetailsName = (TextView) hasViews.internalFindViewById(R.id.eventDetailsName);
        eventDetailsDate = (TextView) hasViews.internalFindViewById(R.id.eventDetailsDate);
        eventDetailsLocationContainer = (LinearLayout) hasViews.internalFindViewById(R.id.eventDetailsLocationContainer);
        eventDetailsLocation = (TextView) hasViews.internalFindViewById(R.id.eventDetailsLocation);
        mapHolder = (FrameLayout) hasViews.internalFindViewById(R.id.mapHolder);
        eventWebView = (WebView) hasViews.internalFindViewById(R.id.eventWebView);
        eventWebViewContainer = (SiaShadowLayout) hasViews.internalFindViewById(R.id.eventWebViewContainer);
        sponsorBanner = (RandomSponsorBannerView) hasViews.internalFindViewById(R.id.sponsorBanner);
        weatherForecastView = (WeatherForecastView) hasViews.internalFindViewById(R.id.weatherForecastView);
        // The content-base hook runs before the event-details hook, after every view field has
        // been assigned.
        afterViewsContentFragmentBase();
        afterViewsEventDetailsFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and subscribe consume the event by returning true. Any other item falls through to
        // the parent.
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.actionShareEvent) {
            actionShareEventSelected();
            return true;
        }
        if (itemId_ == R.id.actionSubscribeEvent) {
            subscribeEvent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EventDetailsFragment> {

        @Override
        public EventDetailsFragment build() {
            // args is the bundle filled by the builder's setters, and it is attached before the
            // fragment is returned.
            EventDetailsFragment_ fragment_ = new EventDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
