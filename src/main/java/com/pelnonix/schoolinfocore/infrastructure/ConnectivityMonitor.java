/*
 * Watches network connectivity and reports changes by posting a NetworkStateChangedEvent on Bus:
 * true when a connection appears, false when none is left. setup picks the mechanism by API level.
 * On Android 7.0 (API 24) and newer it uses a ConnectivityManager network callback; on older
 * releases it registers a NetworkStateReceiver for connectivity-change broadcasts. Each call to
 * setup registers another listener, so it should be called once.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.pelnonix.schoolinfocore.event.NetworkStateChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;

public class ConnectivityMonitor
{
    private static final String TAG = "ConnectivityMonitor";

    public static void setup(Context context)
    {
        // VERSION_CODES.N is API 24, which matches the @TargetApi(24) on the callback path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            createChangeConnectivityMonitor(context);
        }
        else
        {
            registerNetworkStateReceiver(context);
        }
    }

    @SuppressWarnings("deprecation")
    private static void registerNetworkStateReceiver(Context context)
    {
        context.registerReceiver(new NetworkStateReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @TargetApi(24)
    private static void createChangeConnectivityMonitor(final Context context)
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without the system service no callback is registered, and this path never posts events.
        if (connectivityManager == null)
        {
            return;
        }

        // The request has no extra settings, so the callback hears about whatever networks a
        // default NetworkRequest matches.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest networkRequest = builder.build();
        connectivityManager.registerNetworkCallback(networkRequest, new ConnectivityManager.NetworkCallback() {

            @TargetApi(24)
            @Override
            public void onAvailable(Network network)
            {
                // The callback's Network argument is not used. The currently active network
                // decides, so the event is posted only if some network is actually connected.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo == null || !networkInfo.isConnected())
                {
                    return;
                }

                Log.e(TAG, "Network is available.");

                Bus.post(new NetworkStateChangedEvent(true));
            }

            @TargetApi(24)
            @Override
            public void onLost(Network network)
            {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // Losing one network while another active network is still connected posts
                // nothing. false is posted only when no connected active network remains.
                if (networkInfo != null && networkInfo.isConnected())
                {
                    return;
                }

                Log.e(TAG, "Network is NOT available.");

                Bus.post(new NetworkStateChangedEvent(false));
            }
        });
    }
}
