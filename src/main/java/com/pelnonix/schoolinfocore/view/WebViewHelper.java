/*
 * Static helpers that give a WebView a shared configuration and load HTML strings into it as UTF-8
 * text/html. The wrapper variant first passes the HTML through Utils.getHtmlWrapper, then uses the
 * same loading path.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.util.Utils;

/**
 * Common setup and loading of the app's HTML content in web views.
 */
public final class WebViewHelper {
    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING = "utf-8";

    private WebViewHelper() {
    }

    public static void setSiaDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // With the wide viewport off, the page is laid out at the view's own width rather than at
        // a desktop-width viewport.
        settings.setUseWideViewPort(false);
        settings.setDefaultTextEncodingName(ENCODING);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    public static void loadSiaContent(WebView webView, String html) {
        // With a null base URL and a null history URL, the string loads with no origin page; the
        // encoding matches the default set in setSiaDefaults.
        webView.loadDataWithBaseURL(null, html, MIME_TYPE, ENCODING, null);
    }

    public static void loadSiaContentWithWrapper(Context context, WebView webView, String html) {
        loadSiaContent(webView, Utils.getHtmlWrapper(context, html));
    }
}
