package com.pelnonix.schoolinfocore.fragment.videotour;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.event.KeyboardVisibilityChangedEvent;
import com.pelnonix.schoolinfocore.event.ShowVideoSurveyVideoView;
import com.pelnonix.schoolinfocore.infrastructure.FileUploadWebChromeClient;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.PermissionUtil;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoTourFormViewFragment extends VideoTourFragmentBase {
    /**
     * Scheme prefix that the form page navigates to in order to report its submit result.
     */
    private static final String SIA_CALLBACK = "siacallback://";

    protected LinearLayout container;
    protected LinearLayout formButtonContainer;
    protected WebView webView;
    protected Button submitButton;
    protected Button watchAgainButton;

    protected AppThemeService appThemeService;
    protected Toaster toaster;


    private VideoTourDataNode videoTourDataNode;
    /**
     * Set once in afterViewsVideoTourFormViewFragment and false until then.
     */
    private boolean hasForm;
    private FileUploadWebChromeClient webChromeClient;
    /**
     * Built lazily on the first success, then reused.
     */
    private MaterialDialog submitSuccessDialog;

    /**
     * Must be set before the after-views step runs, because that step dereferences the node
     * directly.
     */
    public void setVideoTourDataNode(VideoTourDataNode videoTourDataNode) {
        this.videoTourDataNode = videoTourDataNode;
    }

    protected void onSubmitClick() {
        // With a form, both buttons are disabled before the page is asked to submit, so repeated
        // taps cannot send it twice. Only a submiterror callback re-enables them; success leaves
        // them disabled.
        if (hasForm) {
            setButtonsEnabled(false);
            // The submit runs only after the click animation finishes, by calling the page's own
            // submit() function.
            AnimationHelper.animateClick(submitButton, () -> webView.loadUrl("javascript:submit();"));
        } else if (videoTourActivity.getVideoCount() == 1) {
            videoTourActivity.skipVideoTour();
        } else {
            videoTourActivity.onBackPressed();
        }
    }

    protected void onWatchAgainClick() {
        // Posts the event on the bus for whatever subscriber handles returning to the video.
        AnimationHelper.animateClick(watchAgainButton, () -> Bus.post(new ShowVideoSurveyVideoView()));
    }

    protected void afterViewsVideoTourFormViewFragment() {
        appThemeService.setLoginButtonTheme(submitButton, true);
        appThemeService.setLoginButtonTheme(watchAgainButton, true);
        ImageUtils.setColorFilter(
                ContextCompat.getDrawable(videoTourActivity, R.drawable.fullscreen_icon),
                Color.WHITE
        );
        container.setBackgroundColor(videoTourActivity.getAppSettings().getAppTheme().getNavbarColor());

        // An empty form URL counts as no form, the same as null.
        hasForm = !StringUtils.isNullOrEmpty(videoTourDataNode.getFormUrl());

        if (hasForm) {
            // With a form, the buttons only wrap their content. Without one, the WebView is
            // removed and the button container fills the space.
            formButtonContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            webView.setVisibility(View.VISIBLE);
            initWebView();
        } else {
            webView.setVisibility(View.GONE);
            formButtonContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            // Chooses the label matching what onSubmitClick will do, for example the start-app
            // text when the tour has exactly one video.
            if (videoTourActivity.getVideoCount() == 1) {
                submitButton.setText(videoTourActivity.getStartAppButtonText());
            } else {
                submitButton.setText(getString(R.string.go_back));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus subscription lives only between onResume and onPause, so keyboard events while
        // paused are not received.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the file chooser opened by the web chrome client
        if (requestCode == 1) {
            // The chrome client exists only if initWebView ran, which happens only when there is a
            // form.
            if (webChromeClient != null) {
                webChromeClient.handleFileSelection(resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // storage permission requested before opening the file chooser
        if (requestCode == 2) {
            // Only the READ_EXTERNAL_STORAGE grant is checked among the returned results.
            if (PermissionUtil.isSpecificPermissionGranted(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, permissions, grantResults)) {
                webChromeClient.showFileChooser();
            } else {
                toaster.showToast("Unable to open file chooser without permissions");
            }
        }
    }

    private void initWebView() {
        // JavaScript is required for the javascript:submit() call, and DOM storage is enabled for
        // the page's scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);

        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads funnel into checkUrlLoading, so callback handling is the same on
                // old and new API levels. Returning true stops the WebView from loading the
                // callback URL.
                return checkUrlLoading(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
                // A null request is passed to the WebView to handle as usual.
                if (webResourceRequest == null) {
                    return false;
                }

                String url = webResourceRequest.getUrl().toString();
                return checkUrlLoading(url);
            }
        });

        webChromeClient = new FileUploadWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);

        String formUrl = getFormUrl();
        if (!StringUtils.isNullOrEmpty(formUrl)) {
            webView.loadUrl(formUrl);
        }
    }

    /**
     * Returns null when the node has no form URL. Otherwise it makes the URL absolute and adds
     * externalSubmit=true with the correct separator, e.g. an absolute URL ending "form" gets
     * "?externalSubmit=true", while one ending "form?id=5" gets "&externalSubmit=true".
     */
    private String getFormUrl() {
        if (videoTourDataNode.getFormUrl() == null) {
            return null;
        }

        String formUrl = UrlService.getAbsoluteUrl(videoTourDataNode.getFormUrl());
        if (formUrl.indexOf('?') > 0) {
            return formUrl + "&externalSubmit=true";
        } else {
            return formUrl + "?externalSubmit=true";
        }
    }

    private boolean checkUrlLoading(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return false;
        }

        if (url.startsWith(SIA_CALLBACK)) {
            url = url.replace(SIA_CALLBACK, "");

            if ("submitsuccess".equals(url)) {
                onSubmitSuccess();
                return true;
            } else if ("submiterror".equals(url)) {
                onSubmitError();
                return true;
            }
        }

        return false;
    }

    protected void onSubmitSuccess() {
        // A success that arrives while paused is dropped, and no dialog is shown.
        if (paused) {
            return;
        }

        // INVISIBLE hides the form but keeps its layout space.
        webView.setVisibility(View.INVISIBLE);

        if (submitSuccessDialog == null) {
            int themeColor = videoTourActivity.getAppSettings().getAppTheme().getNavbarColor();

            Drawable L_icon = ContextCompat.getDrawable(videoTourActivity, R.drawable.info_icon);
            ImageUtils.setColorFilter(L_icon, themeColor);


            String confirmationDialogPositiveButtonText;
            if (videoTourActivity.getVideoCount() == 1) {
                confirmationDialogPositiveButtonText = videoTourActivity.getStartAppButtonText();
            } else {
                confirmationDialogPositiveButtonText = getString(R.string.Ok);
            }

            submitSuccessDialog = new MaterialDialog.Builder(videoTourActivity)
                    .title(R.string.thank_you)
                    .content(R.string.your_response_has_been_submitted)
                    .icon(L_icon)
                    .positiveColor(themeColor)
                    .positiveText(confirmationDialogPositiveButtonText)
                    .cancelable(false)
                    .onPositive((MaterialDialog m_materialDialog, DialogAction m_dialogAction) -> {
                        // A one-video tour skips to the app; otherwise the dialog is dismissed
                        // before navigating back.
                        if (videoTourActivity.getVideoCount() == 1) {
                            videoTourActivity.skipVideoTour();
                        } else {
                            submitSuccessDialog.dismiss();
                            videoTourActivity.onBackPressed();
                        }
                    }).build();
            submitSuccessDialog.show();
        } else {
            if (!submitSuccessDialog.isShowing()) {
                submitSuccessDialog.show();
            }
        }
    }

    protected void onSubmitError() {
        // Re-enabling the buttons lets the user try submitting again.
        setButtonsEnabled(true);
    }

    protected void setButtonsEnabled(boolean enabled) {
        // While paused the call is ignored, so the buttons keep whatever state they had.
        if (paused) {
            return;
        }

        submitButton.setEnabled(enabled);
        watchAgainButton.setEnabled(enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardVisibilityChanged(KeyboardVisibilityChangedEvent event) {
        // The null check covers events after the view is destroyed. Without a form the button row
        // always stays visible.
        if (formButtonContainer != null && hasForm) {
            formButtonContainer.setVisibility(event.isVisible() ? View.GONE : View.VISIBLE);
        }
    }
}
