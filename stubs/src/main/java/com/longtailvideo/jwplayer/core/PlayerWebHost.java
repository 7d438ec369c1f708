// Stand-in for JW Player SDK's host of the web player: runs JavaScript in its WebView.
package com.longtailvideo.jwplayer.core;

import android.webkit.WebView;

public class PlayerWebHost {

    private final WebView webView;

    public PlayerWebHost(WebView webView) {
        this.webView = webView;
    }

    /** Runs the script now; call on the WebView's thread. */
    public void executeJavascript(String script) {
        webView.evaluateJavascript(script, null);
    }

    /** Runs the script on the WebView's thread, from any thread. */
    public void runJavascript(final String script) {
        webView.post(() -> executeJavascript(script));
    }
}
