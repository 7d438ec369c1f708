/*
 * Shows web content in an embedded WebView and decides where each URL goes. Once the views are
 * bound, the WebView is configured and the fragment's own url is passed to handleUrl. Links tapped
 * in the page are routed: mail and phone links start intents, invalid URLs are dropped,
 * document-viewer URLs load directly, and the rest pass through handleUrl. handleUrl checks a
 * per-URL cache kept by the preferences manager, or sends a HEAD request to learn the content
 * type, and wraps PDFs in the document viewer. A paused flag stops loads, and resourceCounter is
 * shared by the page-start, resource and page-finish callbacks.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.FileUploadWebChromeClient;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.local.UrlCache;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.TokenProvider;
import com.pelnonix.schoolinfocore.util.PermissionUtil;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.web.WebService;
import com.pelnonix.schoolinfocore.web.WebService_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@EFragment
public class WebFragment extends SiaFragmentBase {
    /**
     * Set as the toolbar title when the views are set up; onPageFinished can replace it when
     * dynamicTitle is on.
     */
    @FragmentArg
    protected String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * When true, each finished page whose view is shown puts its own non-empty title into the
     * toolbar.
     */
    private boolean dynamicTitle;

    public void setDynamicTitle(boolean dynamicTitle) {
        this.dynamicTitle = dynamicTitle;
    }

    /**
     * Only read in afterViewsWebFragment, so a change made after the views are set up does not
     * reach the WebView settings.
     */
    private boolean zoomable = true;

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    @ViewById(R.id.webView)
    protected WebView webView;

    public WebView getWebView() {
        return webView;
    }

    /**
     * Only affects onResume; onPause forces portrait either way.
     */
    @FragmentArg
    protected boolean disableOrientationDetection = false;

    /**
     * Only applies to links followed from a page, because the fragment's own url reaches handleUrl
     * with dashboardUrl set to true.
     */
    @FragmentArg
    protected boolean openLinksInBrowser = false;

    public static final String GOOGLE_DRIVE_URL = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

    private String url;

    /**
     * Both flags default to true.
     */
    public static void openUrl(final Activity activity, String name, String url) {
        openUrl(activity, name, url, true, true);
    }
    public static void openUrl(final Activity activity, String name, String url, boolean location) {
        openUrl(activity, name, url, location, true);
    }

    /**
     * Returns without opening anything when the network check fails; otherwise the app settings
     * choose between the browser, after a confirmation, and the in-app web screen.
     */
    public static void openUrl(final Activity activity, final String name, final String url, boolean location, boolean closeOnFinish) {
        final NetworkCheckerService_ networkCheckerService = NetworkCheckerService_.getInstance_(activity);

        if (!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }
        if (OrganizationManager_.getInstance_(activity).getAppSettings().isOpenAllLinksInBrowser()) {
            WebService.openUrlInBrowserWithConfirm(activity, url);
        } else {
            WebService_.getInstance_(activity).openUrlInApp(url, name, location, closeOnFinish);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (url != null && !(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
        this.url = url;
    }

    @Override
    public void onPause() {
        webView.onPause();
        // Portrait is forced while paused, and onResume frees it again unless orientation
        // detection is disabled.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!disableOrientationDetection) {
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        webView.onResume();
    }

    @AfterViews
    protected void afterViewsWebFragment() {
        // Setup is skipped entirely while paused, so neither the clients nor the first load are
        // set up in that case.
        if (paused) {
            return;
        }
        setToolBarTitle(getTitle());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The zoomable flag drives the wide viewport and both zoom settings, while the on-screen
        // zoom buttons are always hidden.
        webView.getSettings().setUseWideViewPort(zoomable);
        webView.getSettings().setBuiltInZoomControls(zoomable);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(zoomable);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Mixed-content mode only exists from API 21.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading anything for a null request.
                if (request == null) {
                    return true;
                }
                final String url = request.getUrl().toString();
                return shouldOverrideUrlLoadingImpl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlLoadingImpl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset for each page, so onPageFinished sees only the resources loaded since this
                // page started.
                resourceCounter = 0;
                // Only pages under the API base URL get the stored tokens written into their local
                // storage.
                if (url.startsWith(ApiClient.CURRENT_BASE_URL)) {
                    setCredentialsInLocalStorage();
                }
                ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);

                // Reload the Google Docs viewer if it finished without loading its resources
                if (resourceCounter <= 1
                        && !StringUtils.isNullOrEmpty(url)
                        && url.startsWith(GOOGLE_DRIVE_URL)) {
                    // If the viewer page finishes after zero or one onLoadResource calls, the same
                    // URL is loaded again, and loadUrl still respects the paused flag.
                    loadUrl(url);
                }

                if (dynamicTitle && view.isShown()) {
                    String webPageTitle = view.getTitle();
                    if (!StringUtils.isNullOrEmpty(webPageTitle)) {
                        setToolBarTitle(webPageTitle);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                resourceCounter++;
            }
        });

        // Kept in a field so that activity and permission results can reach the chrome client.
        webChromeClient = new FileUploadWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);

        // A null or empty url loads nothing.
        handleUrl(url, true);
    }

    /**
     * Returns true when the URL is handled here, so the WebView stays put, and false to let the
     * WebView load it. The checks run in order: mailto, tel, URL validity, viewer prefix, then
     * handleUrl.
     */
    private boolean shouldOverrideUrlLoadingImpl(WebView view, String url) {
        if (url == null) {
            return true;
        }
        if (url.startsWith("mailto:")) {
            MailTo mailTo = MailTo.parse(url);
            startActivity(Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc()));
            return true;
        }
        if (url.startsWith("tel:")) {
            // "tel:123" becomes "123".
            final String number = url.replace("tel:", "");
            Utils.callNumber(mainActivity, number);
            return true;
        }
        if (!StringUtils.isValidURL(url)) {
            return true;
        }
        // Let the WebView load the Google Docs viewer itself
        if (url.startsWith(GOOGLE_DRIVE_URL)) {
            return false;
        }

        handleUrl(url, false);
        return true;
    }

    /**
     * Needs both tokens; if either is missing, local storage is left unchanged. The tokens are
     * written as a JSON string under the stored_credentials key, through evaluateJavascript from
     * KitKat and through a javascript: URL below it.
     */
    private void setCredentialsInLocalStorage() {
        if (null == webView) {
            return;
        }

        final String accessToken = tokenProvider.getAccessToken();
        final String refreshToken = tokenProvider.getRefreshToken();

        if (null == accessToken || null == refreshToken) {
            return;
        }

        String js = String.format("localStorage.setItem('stored_credentials', '{\"accessToken\": \"%s\", \"refreshToken\": \"%s\"}');", accessToken, refreshToken);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    private FileUploadWebChromeClient webChromeClient;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results with request code 1 go to the chrome client's file-selection handler.
        if (requestCode == 1) {
            if (null != webChromeClient) {
                webChromeClient.handleFileSelection(resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 2, the file chooser opens only if read-external-storage is among the
        // granted permissions; otherwise a toast is shown.
        if (requestCode == 2) {
            if (null != webChromeClient) {
                if (PermissionUtil.isSpecificPermissionGranted(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, permissions, grantResults)) {
                    webChromeClient.showFileChooser();
                } else {
                    toaster.showToast("Unable to open file chooser without permissions");
                }
            }
        }
    }

    /**
     * Counts onLoadResource calls for the current page; onPageStarted resets it and onPageFinished
     * reads it.
     */
    private int resourceCounter = 0;

    @Bean
    protected Toaster toaster;

    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Only the connect timeout is set; the other timeouts keep the library defaults.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the delayed viewer loads onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A cache hit loads the resolved URL at once, or, for a PDF, the viewer with the encoded
     * resolved URL after 100 ms. A cache miss first asks the server for the content type.
     */
    protected void handleUrl(String url, boolean dashboardUrl) {

        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }

        if (openLinksInBrowser && !dashboardUrl) {
            WebService.openUrlInBrowserWithConfirm(getContext(), url);
            return;
        }

        final UrlCache urlCache = preferencesManager.getUrlCache(url);
        if (null != urlCache) {
            if (urlCache.isPdf()) {
                handler.postDelayed(() -> loadUrl(GOOGLE_DRIVE_URL + Uri.encode(urlCache.getResolvedUrl())), 100);
            } else {
                loadUrl(urlCache.getResolvedUrl());
            }
            return;
        }

        final UrlCache newUrlCache = new UrlCache();
        newUrlCache.setOriginalUrl(url);
        // Resolved and original URL are the same here; only the content type is filled in later.
        newUrlCache.setResolvedUrl(url);

        // The matching hide broadcast comes from onPageFinished once a page loads.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

        // HEAD request to find out the content type before loading
        final Request request = new Request.Builder()
                .url(url)
                .head()
                .build();

        Response response = null;
        try {
            // A synchronous call; an IOException leaves response null.
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != response && response.isSuccessful()) {
            final String contentTypeHeader = response.header("Content-Type");

            newUrlCache.setContentType(contentTypeHeader);
            // A successful response is cached together with its Content-Type header.
            preferencesManager.addOrUpdateUrlCache(newUrlCache);

            // The header must equal "application/pdf" exactly for the viewer to be used.
            if ("application/pdf".equals(contentTypeHeader)) {
                handler.postDelayed(() -> loadUrl(GOOGLE_DRIVE_URL + Uri.encode(url)), 100);
                return;
            }
        }
        if (null != response) { // no answer at all: the type is asked again next time
            preferencesManager.addOrUpdateUrlCache(newUrlCache);
        }
        // Reached for non-PDF types, failed statuses and missing responses. A failed status is
        // still cached, but without a content type.
        loadUrl(url);
    }

    /**
     * All loads in the fragment go through here, so the paused and null-view checks cover the
     * delayed viewer loads too.
     */
    protected void loadUrl(String url) {
        // This check prevents midway load of webView after onPause
        if (paused) {
            return;
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Supplies the access and refresh tokens for setCredentialsInLocalStorage.
     */
    @Bean
    protected TokenProvider tokenProvider;

}
