/*
 * Thin wrapper over android.util.Log that writes every error, warning and info message under the
 * fixed ChatLogger tag.
 */
package com.pelnonix.schoolinfocore.service;

import android.util.Log;

public class ChatLogger {
    public static final String TAG = "ChatLogger";

    public ChatLogger() {
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }

    public void warning(String msg) {
        Log.w(TAG, msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }
}
