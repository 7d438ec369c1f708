/*
 * Decides where every link followed in a web view goes, and forwards page start and finish to
 * optional callbacks. Both shouldOverrideUrlLoading overloads end in the string overload, which
 * always returns true, so the web view itself never navigates. mailto links become an email intent
 * and tel links a call. Any other URL either goes to the browser after a confirmation dialog or
 * opens as an in-app page through WebService_.
 */
package com.pelnonix.schoolinfocore.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

/**
 * Web view client of the app's HTML content: mail and phone links go to their apps, other links open
 * in the browser (after confirmation) or in an in-app web page titled {@code title}.
 */
public class SiaWebViewClient extends WebViewClient {
    private final Activity activity;
    private final String title;
    private final boolean openLinksInBrowser;
    private final boolean closeOnFinish;
    private final Runnable onPageStarted;
    private final Runnable onPageFinished;

    public SiaWebViewClient(Activity activity, String title, boolean openLinksInBrowser, boolean closeOnFinish) {
        // Without page callbacks both stay null, and the onPage overrides only call super.
        this(activity, title, openLinksInBrowser, closeOnFinish, null, null);
    }

    public SiaWebViewClient(Activity activity, String title, boolean openLinksInBrowser, boolean closeOnFinish,
                            Runnable onPageStarted, Runnable onPageFinished) {
        this.activity = activity;
        this.title = title;
        this.openLinksInBrowser = openLinksInBrowser;
        this.closeOnFinish = closeOnFinish;
        this.onPageStarted = onPageStarted;
        this.onPageFinished = onPageFinished;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Converts the request's URL to a string so both entry points share a single decision.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null or empty URL is swallowed: returning true with no action keeps the web view where
        // it is.
        if (StringUtils.isNullOrEmpty(url)) {
            return true;
        }
        if (url.startsWith("mailto:")) {
            // MailTo splits the link into recipient, subject, body and cc, which are passed on to
            // build the email intent.
            MailTo mailTo = MailTo.parse(url);
            activity.startActivity(Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc()));
            return true;
        }
        if (url.startsWith("tel:")) {
            // Only the part after the prefix is passed on, e.g. tel:123 gives 123.
            Utils.callNumber(activity, url.substring("tel:".length()));
            return true;
        }

        if (openLinksInBrowser) {
            WebService.openUrlInBrowserWithConfirm(activity, url);
        } else {
            // The in-app page gets this client's title, no location request, and the closeOnFinish
            // given at construction.
            WebService_.getInstance_(activity).openUrlInApp(url, title, false, closeOnFinish);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (onPageStarted != null) {
            onPageStarted.run();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (onPageFinished != null) {
            onPageFinished.run();
        }
    }
}
