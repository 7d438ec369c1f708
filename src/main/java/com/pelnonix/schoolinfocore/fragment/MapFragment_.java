/*
 * Subclass of MapFragment that supplies the location manager and services, finds the map view and
 * root layout, and moves marker icon work between threads. onCreate installs this fragment's
 * notifier while init_ registers the fragment, reads the title argument, assigns each dependency
 * and calls afterInjectMapFragment, and then restores the previous notifier. onViewCreated fires
 * the notifier, so onViewChanged finds both views and runs the content-base and then the map
 * after-views hooks. loadMarkerIcon runs on a background executor, while refreshMarkerIcon is
 * posted to the main thread.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.SiaRecyclerViewFilterHandler_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapFragment_ extends MapFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The same key is written by the builder's title method and read by injectFragmentArguments_.
     */
    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after init_, so the registration made in init_ lands
        // on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups made then leave the fields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins, and fragment_map is inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The map is destroyed before its field is cleared. The null check covers a layout in
        // which no mapView was found.
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        mapRoot = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses getActivity() during onCreate, so the fragment must already be attached to an
        // activity.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        // The filter handler also receives this fragment as a second argument; the other services
        // receive only the activity.
        filterHandler = SiaRecyclerViewFilterHandler_.getInstance_(getActivity(), this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        // Runs last in init_, so every dependency above is assigned, and it runs before
        // super.onCreate.
        afterInjectMapFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // The casts must match the layout's view types, and a missing id leaves its field null.
        mapView = (MapView) hasViews.internalFindViewById(R.id.mapView);
        mapRoot = (LinearLayout) hasViews.internalFindViewById(R.id.mapRoot);
        // The content-base hook runs before afterViewsMapFragment.
        afterViewsContentFragmentBase();
        afterViewsMapFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The title is set only when the key is present; otherwise it keeps its current value.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void refreshMarkerIcon(final Marker marker, final BitmapDescriptor image) {
        // The task is posted even when the caller is already on the main thread, with an empty id
        // and zero delay. The parent's refreshMarkerIcon therefore runs on the main thread, and
        // never inline in the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MapFragment_.super.refreshMarkerIcon(marker, image);
            }
        }, 0L);
    }

    @Override
    protected void loadMarkerIcon(final Marker marker) {
        // Returns at once; the parent's loadMarkerIcon runs on BackgroundExecutor with an empty
        // id, no delay and an empty serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MapFragment_.super.loadMarkerIcon(marker);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught handler, so a failed load is
                    // reported the same way as an uncaught error on that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MapFragment> {

        @Override
        public MapFragment build() {
            // args holds whatever the title setter stored, and it is attached before the fragment
            // is returned.
            MapFragment_ fragment_ = new MapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
    }
}
