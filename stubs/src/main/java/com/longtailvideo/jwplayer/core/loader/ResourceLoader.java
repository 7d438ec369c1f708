// Stand-in for JW Player SDK's loader of the web player's local files: a WebViewClient serving the registered files.
package com.longtailvideo.jwplayer.core.loader;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ResourceLoader extends WebViewClient {

    private static final String INTERCEPT_PREFIX = "http://intercept.jw/";

    public final List<WebViewCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Set<String> resources = new CopyOnWriteArraySet<>();

    public void addResource(String path) {
        resources.add(path);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (!url.startsWith(INTERCEPT_PREFIX)) {
            return null;
        }
        String path = url.substring(INTERCEPT_PREFIX.length());
        if (!resources.contains(path)) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        try {
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for (WebViewCallback callback : callbacks) {
            callback.onWebViewReady(view);
        }
    }

    public interface WebViewCallback {
        void onWebViewReady(WebView webView);
    }
}
