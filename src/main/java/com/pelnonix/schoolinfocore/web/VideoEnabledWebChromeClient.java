/*
 * Moves a web page's fullscreen video view into videoLayout and hides nonVideoLayout, then
 * reverses both when the page leaves fullscreen. A non-null videoView is the only marker of
 * fullscreen state, read by isVideoFullscreen and, through it, by VideoEnabledWebView. Each switch
 * posts a WebViewVideoFullscreenChangedEvent with the new state on the Bus.
 */
package com.pelnonix.schoolinfocore.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.pelnonix.schoolinfocore.event.WebViewVideoFullscreenChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;

/**
 * Shows a web page's fullscreen video in {@code videoLayout} (hiding {@code nonVideoLayout}) and announces the change.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;

    private View videoView;
    private CustomViewCallback videoViewCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public boolean isVideoFullscreen() {
        return videoView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second custom view offered while one is shown is refused at once by reporting it
        // hidden, so the layout never holds two videos.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }

        videoView = view;
        videoViewCallback = callback;

        // INVISIBLE rather than GONE keeps the page views laid out at their size while the video
        // covers them.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);

        Bus.post(new WebViewVideoFullscreenChangedEvent(true));
    }

    @Override
    public void onHideCustomView() {
        // Returns early when not fullscreen, so a repeated hide posts no second event.
        if (videoView == null) {
            return;
        }

        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);

        // The stored callback is told the view is gone before both fields are cleared, which makes
        // isVideoFullscreen false again.
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }

        videoView = null;
        videoViewCallback = null;

        Bus.post(new WebViewVideoFullscreenChangedEvent(false));
    }

    @Override
    public View getVideoLoadingProgressView() {
        // A supplied loading view is made visible and used as the progress view; without one, the
        // platform default is used.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
