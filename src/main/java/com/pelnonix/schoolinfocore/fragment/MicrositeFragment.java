/*
 * Listens for network changes only between resume and pause. A loss of network sets a flag, and
 * the next event that reports a network clears it and reloads the page once.
 */
package com.pelnonix.schoolinfocore.fragment;

import com.pelnonix.schoolinfocore.event.NetworkStateChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;

import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.Subscribe;

/**
 * A microsite shown in the web view; it is loaded again when the network comes back.
 */
@EFragment
public class MicrositeFragment extends WebFragment {

    /**
     * Set by every no-network event and cleared when a reload is scheduled, so several losses in a
     * row still lead to only one reload.
     */
    private boolean loadedWithoutNetwork;

    @Override
    public void onResume() {
        super.onResume();
        Bus.register(this);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, which reverses the order used in onResume.
        Bus.unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onNetworkChanged(NetworkStateChangedEvent event) {
        if (!event.hasNetwork()) {
            loadedWithoutNetwork = true;
            return;
        }
        if (loadedWithoutNetwork && webView != null) {
            loadedWithoutNetwork = false;
            // The reload is posted to the view's queue, and webView is checked again there because
            // the field can become null before the task runs.
            webView.post(() -> {
                if (webView != null) {
                    webView.reload();
                }
            });
        }
    }
}
