/*
 * Relays two app-private broadcasts to one callbacks object. Senders call the static broadcast
 * methods, which send each intent only to this app's package. The host registers a receiver with
 * getIntentFilter and sets callbacks; each matching intent then calls showProgress or
 * hideProgress.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns "show progress" / "hide progress" broadcasts into calls on the registered callbacks.
 */
public class ProgressIntentReceiver extends BroadcastReceiver {
    /**
     * Both actions are listed in getIntentFilter and checked in onReceive, so a new action must be
     * added in both places.
     */
    public static final String ACTION_SHOW_PROGRESS = "com.pelnonix.schoolinfocore.action.SHOW_PROGRESS";
    public static final String ACTION_HIDE_PROGRESS = "com.pelnonix.schoolinfocore.action.HIDE_PROGRESS";

    public interface ProgressIntentReceivedCallbacks {
        void showProgress();

        void hideProgress();
    }

    /**
     * Until set, and after being set to null, received broadcasts are dropped.
     */
    private ProgressIntentReceivedCallbacks callbacks;

    public void setCallbacks(ProgressIntentReceivedCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Returns a new filter on each call, covering the show and hide actions.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHOW_PROGRESS);
        filter.addAction(ACTION_HIDE_PROGRESS);
        return filter;
    }

    public static void broadcastProgressShowIntent(Context context) {
        broadcast(context, ACTION_SHOW_PROGRESS);
    }

    public static void broadcastProgressHideIntent(Context context) {
        broadcast(context, ACTION_HIDE_PROGRESS);
    }

    /**
     * A null context sends nothing. setPackage keeps the intent from reaching other apps.
     */
    private static void broadcast(Context context, String action) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action also fall through without a call.
        if (callbacks == null || intent == null) {
            return;
        }

        if (ACTION_SHOW_PROGRESS.equals(intent.getAction())) {
            callbacks.showProgress();
        } else if (ACTION_HIDE_PROGRESS.equals(intent.getAction())) {
            callbacks.hideProgress();
        }
    }
}
