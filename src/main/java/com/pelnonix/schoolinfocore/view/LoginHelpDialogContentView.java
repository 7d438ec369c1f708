/*
 * Provides the content of a login help dialog. The caller builds the dialog and passes it to load,
 * which shows or hides the log-out button, wraps the help text in HTML with links in the accent
 * color, and renders it in a web view. Link taps are intercepted: mailto links open an email
 * intent through the given activity, tel links are dialled through Utils, and every other
 * navigation is dropped. Both buttons dismiss the stored dialog; the log-out button calls the
 * logout service first. Because load touches the bound views, it must run after the view has been
 * inflated.
 */
package com.pelnonix.schoolinfocore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.LogoutService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_login_help)
public class LoginHelpDialogContentView extends LinearLayout {

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected LogoutService logoutService;

    @ViewById(R.id.loginHelpWebView)
    protected WebView webView;

    @ViewById(R.id.loginHelpDismissButton)
    protected Button dismissButton;

    @ViewById(R.id.loginHelpLogOutButton)
    protected Button logOutButton;

    /**
     * Set only by load, so it is null before then; a dismiss click at that point does nothing,
     * while a log-out click still logs out.
     */
    private MaterialDialog dialog;

    public LoginHelpDialogContentView(Context context) {
        super(context);
    }

    @Click(R.id.loginHelpDismissButton)
    protected void onDismissClick() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Click(R.id.loginHelpLogOutButton)
    protected void onLogOutClick() {
        logoutService.logout();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @AfterViews
    protected void afterViewsLoginHelpDialogContentView() {
        appThemeService.setDialogButtonTheme(dismissButton);
        appThemeService.setDialogButtonTheme(logOutButton);
    }

    public void load(final Activity activity, MaterialDialog dialog, String helpText, int accentColor, boolean displayLogOut) {
        this.dialog = dialog;

        // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
        logOutButton.setVisibility(displayLogOut ? VISIBLE : GONE);

        // The accent color becomes an inline CSS rule, so every anchor in the help text is drawn
        // in that color.
        final String html = Utils.getHtmlWrapperForLoginHelp(helpText, "a { color: " + Utils.convertColorToHexString(accentColor) + " }");

        WebViewHelper.setSiaDefaults(webView);
        WebViewHelper.loadSiaContent(webView, html);

        //turn off zoom controls
        webView.getSettings().setDisplayZoomControls(false);

        // Both overloads are overridden because older platform versions call the String form and
        // newer ones call the WebResourceRequest form. Each path returns true, so the web view
        // itself never navigates away from the help page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
                if (url == null) {
                    return true;
                }

                if (url.startsWith("mailto:")) {
                    // MailTo splits the URL into recipient, subject, body and cc, which are passed
                    // on to the email intent.
                    MailTo mt = MailTo.parse(url);
                    Intent i = Utils.getEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());

                    activity.startActivity(i);

                    return true;
                } else if (url.startsWith("tel:")) {
                    // replace strips every occurrence of "tel:", not only the prefix;
                    // "tel:5551234" becomes "5551234".
                    String number = url.replace("tel:", "");

                    Utils.callNumber(activity, number);
                }

                // Other schemes, such as http links, are consumed here and silently ignored.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null) {
                    return true;
                }

                String url = request.getUrl().toString();

                if(url == null) {
                    return true;
                }

                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = Utils.getEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());

                    activity.startActivity(i);

                    return true;
                } else if (url.startsWith("tel:")) {
                    String number = url.replace("tel:", "");

                    Utils.callNumber(activity, number);
                }
                return true;
            }
        });
    }
}
