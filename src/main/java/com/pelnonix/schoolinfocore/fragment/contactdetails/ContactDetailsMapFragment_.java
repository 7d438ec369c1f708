/*
 * Concrete subclass of ContactDetailsMapFragment that does the view binding, and it is the type
 * that builder() creates. onCreate installs this fragment's own notifier so that init_ registers
 * the fragment as its listener. onViewCreated later fires that notifier, which calls
 * onViewChanged; that method looks up the MapView in the inflated content view and runs the
 * parent's after-views setup. onDestroyView destroys the map and clears the references, so the
 * parent's null checks then skip any later forwarding.
 */
package com.pelnonix.schoolinfocore.fragment.contactdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidmapsextensions.MapView;
import com.pelnonix.schoolinfocore.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailsMapFragment_
    extends ContactDetailsMapFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a static current notifier, so the registration done in init_ lands
        // on this fragment's notifier. The previous notifier is restored afterwards so that other
        // fragments being created are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView has cleared it, there is no content view, so
        // every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the superclass produced no view, so a view
        // returned by super takes precedence.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_details_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The map is destroyed together with the view. Nulling mapView afterwards makes the
        // parent's onDestroy skip a second onDestroy on the same MapView.
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactDetailsMapFragment_.FragmentBuilder_ builder() {
        return new ContactDetailsMapFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever putBean stored for the class; it returns null when nothing
        // was stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mapView must be assigned before the after-views setup runs, because that setup calls
        // onCreate on it straight away.
        mapView = ((MapView) hasViews.internalFindViewById(R.id.contactDetailsMapView));
        afterViewsContactDetailsMapFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactDetailsMapFragment_.FragmentBuilder_, ContactDetailsMapFragment>
    {

        @Override
        public ContactDetailsMapFragment build() {
            // args holds whatever the builder collected; it is set on the fragment before the
            // caller attaches it.
            ContactDetailsMapFragment_ fragment_ = new ContactDetailsMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
