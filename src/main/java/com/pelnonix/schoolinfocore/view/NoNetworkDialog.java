/*
 * Dialog that tells the user there is no network, with an OK button that closes it. While it is
 * shown it listens on the app event bus and closes itself when a network state event reports a
 * connection.
 */
package com.pelnonix.schoolinfocore.view;

import android.app.AlertDialog;
import android.content.Context;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.NetworkStateChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "No network" dialog that closes itself as soon as the network is back.
 */
public class NoNetworkDialog extends AlertDialog {

    public NoNetworkDialog(Context context) {
        super(context);
        setTitle(R.string.no_network);
        setMessage(context.getString(R.string.no_network_error_message));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the dialog subscribed only
        // while it is visible; a dismissed dialog is not left on the bus.
        Bus.register(this);
    }

    @Override
    protected void onStop() {
        Bus.unregister(this);
        super.onStop();
    }

    /**
     * Delivery on the main thread lets dismiss touch the window directly. Events without a network
     * are ignored, so the dialog stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChanged(NetworkStateChangedEvent event) {
        if (event.hasNetwork()) {
            dismiss();
        }
    }
}
