/*
 * Shows a colored banner with the socket service's connection status and hides it once a
 * connection is made. Status arrives through bus events while the view is attached. Every show
 * path checks the paused and disabled flags first, so onPause and disable silence it until
 * onResume or enable. The connectionState field is shared by the immediate paths and by delayed
 * callbacks, which recheck it so that a stale callback does nothing once the state has moved on.
 * The connecting and disconnected banners wait 3000 ms, and a connection made within 3000 ms of
 * startTime is recorded without being shown.
 */
package com.pelnonix.schoolinfocore.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.animation.AnimatorEndListener;
import com.pelnonix.schoolinfocore.event.NetworkStateChangedEvent;
import com.pelnonix.schoolinfocore.event.SocketServiceStateChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.socket.SocketService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkStatusIndicator extends RelativeLayout {

    protected TextView indicator;
    protected NetworkCheckerService networkCheckerService;

    /**
     * Null until the first status is set; the delayed callbacks compare against it to tell whether
     * their update is still current.
     */
    private ConnectionState connectionState;
    private boolean paused;
    private boolean disabled;
    private static final int delay = 3000;
    /**
     * Start of the quiet period, taken from elapsedRealtime so wall-clock changes do not shift it;
     * reset on setup and on onResume.
     */
    private long startTime = SystemClock.elapsedRealtime();

    public NetworkStatusIndicator(Context context) {
        super(context);
    }

    public NetworkStatusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkStatusIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the views are bound, and again from enable. It starts hidden and resets the quiet
     * period. With no connected clients and a network present, it waits 3000 ms and shows
     * connecting only if nothing replaced Connecting in the meantime. With clients already
     * connected it stays hidden and leaves connectionState as it was.
     */
    protected void afterViewsNetworkStatusIndicator() {
        startTime = SystemClock.elapsedRealtime();
        setVisibility(View.GONE);
        indicator.setTextColor(Color.WHITE);
        if (SocketService.connectedClients.size() <= 0) {
            if (networkCheckerService.hasNetwork()) {
                connectionState = ConnectionState.Connecting;
                postDelayed(() -> {
                    if (connectionState != ConnectionState.Connecting)
                        return;
                    showConnectingStatus();
                }, delay);
            } else {
                showNoNetworkStatus();
            }
        }
    }

    /**
     * Shows a fixed message and blocks every status update until enable is called, which reruns
     * the setup.
     */
    public void disable(String message) {
        disabled = true;
        indicator.setText(message);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chat_connecting));
        setVisibility(View.VISIBLE);
    }

    public void enable() {
        disabled = false;
        afterViewsNetworkStatusIndicator();
    }

    /**
     * Restarts the 3000 ms quiet period, so a connection reported shortly after resuming is not
     * flashed.
     */
    public void onResume() {
        paused = false;
        startTime = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Hides at once if already connected. Otherwise it records Connected and shows the banner only
     * after the quiet period. With onResume at time t and the event at t+1200 ms, 1200 < 3000, so
     * it returns with nothing shown. At t+4000 ms the banner shows and fades 500 ms later, unless
     * the state changed first.
     */
    private void showConnectedStatusAndHide() {
        if (paused || disabled)
            return;

        if (connectionState == ConnectionState.Connected) {
            setVisibility(View.GONE);
            return;
        }
        connectionState = ConnectionState.Connected;

        if (SystemClock.elapsedRealtime() - startTime < delay)
            return;

        setVisibility(View.VISIBLE);
        indicator.setText(getContext().getString(R.string.connected));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chat_connected));

        postDelayed(() -> {
            if (connectionState != ConnectionState.Connected)
                return;
            fadeOut();
        }, 500);
    }

    private void showConnectingStatus() {
        if (paused || disabled)
            return;

        connectionState = ConnectionState.Connecting;
        setVisibility(View.VISIBLE);
        indicator.setText(getContext().getString(R.string.connecting));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chat_connecting));
    }

    private void showNoNetworkStatus() {
        if (paused || disabled)
            return;

        connectionState = ConnectionState.NoNetwork;
        setVisibility(View.VISIBLE);
        indicator.setText(getContext().getString(R.string.no_network));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chat_error));
    }

    /**
     * Records Disconnected at once but shows the banner only after 3000 ms; if a reconnect changes
     * the state in that time, the callback does nothing.
     */
    private void showDisconnectedStatus() {
        if (paused || disabled)
            return;

        connectionState = ConnectionState.Disconnected;
        postDelayed(() -> {
            if (paused)
                return;
            if (indicator != null) {
                if (connectionState != ConnectionState.Disconnected) {
                    return;
                }
                setVisibility(View.VISIBLE);
                indicator.setText(getContext().getString(R.string.disconnected));
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chat_error));
            }
        }, delay);
    }

    /**
     * Subscribes to status events only while attached; detaching unregisters it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Bus.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bus.unregister(this);
    }

    /**
     * Runs on the main thread, so it may touch views. Losing the network always shows the error.
     * Regaining it shows connecting at once, without the startup delay, unless already connected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetworkStateChangedEvent event) {
        if (!event.hasNetwork()) {
            showNoNetworkStatus();
        } else if (connectionState != ConnectionState.Connected){
            showConnectingStatus();
        }
    }

    /**
     * A lost connection is reported as disconnected only if the device still has a network;
     * otherwise the no-network banner is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceStateChangedEvent(SocketServiceStateChangedEvent event) {
        if (event.isConnected()) {
            showConnectedStatusAndHide();
        } else if (networkCheckerService.hasNetwork()) {
            showDisconnectedStatus();
        } else {
            showNoNetworkStatus();
        }
    }

    /**
     * Fades over 500 ms, then hides and restores full opacity so the next status shown is not
     * transparent.
     */
    private void fadeOut() {
        animate().alpha(0f)
                .setDuration(500)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        NetworkStatusIndicator.this.setVisibility(View.GONE);
                        NetworkStatusIndicator.this.setAlpha(1f);
                    }
                })
                .start();
    }

    private enum ConnectionState {
        Connecting,
        Connected,
        Disconnected,
        NoNetwork
    }
}
