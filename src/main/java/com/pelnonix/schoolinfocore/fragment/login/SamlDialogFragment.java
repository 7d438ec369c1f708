/*
 * Full-screen dialog that opens the SAML sign-in page at the url argument in a WebView. It waits
 * for that page's script to call onLoginCompleted on the bridge with JSON auth data. The bridge
 * call is posted to the main thread, where the result is taken only while the fragment is added
 * and the WebView's current page has the same scheme, host and port as the starting url. Valid
 * data is parsed into AuthData and handed to LoginActivity after the dialog is dismissed. A
 * missing url or unreadable data shows a try-again toast.
 */
package com.pelnonix.schoolinfocore.fragment.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.LoginActivity;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.AuthSource;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_saml_dialog)
public class SamlDialogFragment extends DialogFragment {

    // Name under which the login page's script reaches the app when the SAML sign-in completes
    private static final String JS_BRIDGE_NAME = "SamlLogin";

    @FragmentArg
    protected String url;

    @ViewById(R.id.samlWebView)
    protected WebView webView;

    @ViewById(R.id.samlCloseButton)
    protected ImageButton closeButton;

    @Bean
    protected Toaster toaster;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title bar; theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The size is set in onStart because the dialog window is ready by then; both
            // dimensions fill the parent.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Click(R.id.samlCloseButton)
    protected void onCloseClick() {
        dismiss();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @AfterViews
    protected void afterViewsSamlDialogFragment() {
        // With no url there is nothing to load, so the user sees a toast and the dialog closes
        // before any WebView setup.
        if (StringUtils.isNullOrEmpty(url)) {
            toaster.showToast(R.string.something_went_wrong_try_again);
            dismiss();
            return;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The bridge is registered before loadUrl so the page's script can reach it from its first
        // load.
        webView.addJavascriptInterface(new SamlLoginBridge(), JS_BRIDGE_NAME);
        webView.loadUrl(url);
    }

    private void onSamlLoginCompleted(String authDataJson) {
        // The posted callback can run after the dialog was dismissed or detached; it does nothing
        // then.
        if (!isAdded()) {
            return;
        }

        // Example: a start url on https with some host and a current page on http with the same
        // host differ in scheme, so the result is ignored.
        if (webView == null || !isSameOrigin(webView.getUrl(), url)) {
            return;
        }

        AuthData authData = null;
        // Any exception from Gson is treated like a null result, which covers unreadable JSON.
        try {
            authData = GsonProvider.getGson().fromJson(authDataJson, AuthData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (authData == null) {
            toaster.showToast(R.string.something_went_wrong_try_again);
            return;
        }

        // The activity is read before dismiss; the cast assumes the host is a LoginActivity.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        dismiss();
        loginActivity.onLoginSucceeded(authData, AuthSource.SAML);
    }

    private static boolean isSameOrigin(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        Uri a = Uri.parse(first);
        Uri b = Uri.parse(second);
        // Scheme and host are compared case-insensitively, but ports must match exactly.
        // Uri.getPort returns -1 when no port is written, so a url with an explicit default port
        // does not match the same url without one.
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The bridge is removed before destroy, so the page's script can make no further calls
            // once the view is gone.
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
            webView.destroy();
        }
        super.onDestroyView();
    }

    private class SamlLoginBridge {

        @JavascriptInterface
        public void onLoginCompleted(String authDataJson) {
            // JavascriptInterface methods are called on a WebView background thread, so the work
            // is posted to the main looper, where fragment and view calls belong.
            new Handler(Looper.getMainLooper()).post(() -> onSamlLoginCompleted(authDataJson));
        }
    }
}
