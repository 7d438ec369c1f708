package com.pelnonix.schoolinfocore.fragment;

import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactSubscriptionAdapter;
import com.pelnonix.schoolinfocore.event.ContactSubscriptionChangedEvent;
import com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent;
import com.pelnonix.schoolinfocore.event.MyAlertsStateChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The contacts' newsfeed categories the user can subscribe to for alerts.
 */
@EFragment(R.layout.fragment_my_contact_alerts)
public class MyContactAlertsFragment extends SiaFragmentBase {

    @ViewById
    protected ListView myContactAlertsList;

    @Bean
    protected ContactSubscriptionAdapter contactSubscriptionAdapter;

    @AfterViews
    protected void afterViewsMyContactAlertsFragment() {
        myContactAlertsList.setAdapter(contactSubscriptionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Subscribe
    public void onSubscriptionChanged(ContactSubscriptionChangedEvent event) {
        contactSubscriptionAdapter.subscriptionChanged(event.getCategoryId(), event.isSubscribed());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyAlertSettingsLoaded(MyAlertSettingsLoadedEvent event) {
        contactSubscriptionAdapter.setMyAlerts(event.getAlertSettings());
    }

    @Subscribe
    public void onMyAlertsStateChanged(MyAlertsStateChangedEvent event) {
        contactSubscriptionAdapter.setAllEnabled(event.isEnabled());
    }
}
