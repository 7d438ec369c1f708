/*
 * Holds the single NetworkCheckerService instance for the process, bound to the application
 * context, and supplies its connectivity manager, ping service and toaster.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.net.ConnectivityManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkCheckerService_ extends NetworkCheckerService {

    private Context context_;
    private Object rootFragment_;

    /**
     * Built on the first getInstance_ call. Later calls return it unchanged, whatever context they
     * pass.
     */
    private static NetworkCheckerService_ instance_;

    private NetworkCheckerService_(Context context) {
        context_ = context;
    }

    private NetworkCheckerService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NetworkCheckerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is swapped out during construction and then
            // restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NetworkCheckerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The connectivity manager comes from the application context stored in the constructor,
        // not from the context passed by the caller.
        connectivityManager = ((ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE));
        pingService = PingService_.getInstance_(context_);
        toaster = Toaster_.getInstance_(context_);
    }

}
