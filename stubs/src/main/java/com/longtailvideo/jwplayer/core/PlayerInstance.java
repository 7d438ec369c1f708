// Stand-in for JW Player SDK's player instance as its core cache sees it: context, WebView, loader, analytics.
package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.loader.ResourceLoader;
import com.longtailvideo.jwplayer.json.JsonSerializable;

public class PlayerInstance {

    public final Context context;
    public final WebView webView;
    public final ResourceLoader resourceLoader;
    public final JsonSerializable analytics;

    public PlayerInstance(Context context, WebView webView, ResourceLoader resourceLoader, JsonSerializable analytics) {
        this.context = context;
        this.webView = webView;
        this.resourceLoader = resourceLoader;
        this.analytics = analytics;
    }
}
