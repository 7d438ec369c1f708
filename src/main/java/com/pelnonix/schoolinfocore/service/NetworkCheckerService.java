/*
 * Reports whether the device has a connected network, as the connectivity manager sees it, and can
 * show a toast when it has none.
 */
package com.pelnonix.schoolinfocore.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean
public class NetworkCheckerService {
    @SystemService
    protected ConnectivityManager connectivityManager;
    @Bean
    protected PingService pingService;
    @Bean
    protected Toaster toaster;

    /**
     * Returns the same value as hasNetwork and shows the no-network toast only when that value is
     * false.
     */
    public boolean checkNetworkAndShowToast() {
        boolean hasNetwork = hasNetwork();
        if (!hasNetwork) {
            showNoNetworkToast();
        }
        return hasNetwork;
    }
    public void showNoNetworkToast() {
        toaster.showToast(R.string.no_network_error_message);
    }

    public boolean hasNetwork() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // No active network, or an active one that is not connected, both count as offline.
        if (info == null || !info.isConnected()) {
            return false;
        }

        return true;
    }
}
