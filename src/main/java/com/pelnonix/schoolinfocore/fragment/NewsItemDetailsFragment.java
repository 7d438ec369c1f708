/*
 * Shows one news item: its HTML body and image attachments in a WebView, an optional JW Player
 * video stream above it, an attachment button and a sponsor banner. init is the entry point once
 * the views exist. When only an id is known, downloadNews fetches the online news list, picks the
 * matching item and calls init again. initJwPlayer builds or reconfigures the player and attaches
 * fullscreen, play, pause and error listeners; these switch the toolbar, status bar and
 * orientation and set jwPlayerError, which the fullscreen exit path and onResume read. The
 * lifecycle callbacks pass pause, resume and destroy on to the player and force portrait outside
 * fullscreen.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsItemAttachment;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.ImageService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.NewsItemReadTrackerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.PermissionUtil;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.WebViewHelper;
import com.pelnonix.schoolinfocore.web.SiaWebViewClient;
import com.pelnonix.schoolinfocore.web.VideoEnabledWebChromeClient;
import com.pelnonix.schoolinfocore.web.VideoEnabledWebView;

public class NewsItemDetailsFragment extends SiaFragmentBase
{
    protected AppThemeService appThemeService;
    protected NetworkCheckerService networkCheckerService;
    protected NewsItemReadTrackerService newsItemReadTrackerService;
    protected SiaShadowLayout webViewWrapper;
    protected VideoEnabledWebView webView;
    protected ImageButton attachmentButton;
    protected LinearLayout container;
    protected FrameLayout itemView;
    protected LinearLayout nonVideoContainer;
    protected FrameLayout videoContainer;
    protected LinearLayout videoNotAvailableView;
    protected RandomSponsorBannerView sponsorBanner;
    protected ContentManager contentManager;
    protected OrganizationManager organizationManager;
    protected PreferencesManager preferencesManager;
    protected ImageService imageService;
    protected Toaster toaster;
    protected FileService fileService;
    protected ShareDialogFactory shareDialogFactory;
    protected Integer newsItemsId;
    protected JWPlayerView jwPlayerView;
    /**
     * Set to true by the player's play listener and to false by its pause listener; false until
     * playback first starts.
     */
    private boolean videoPlaying;
    /**
     * Set by the error listener for any failure it neither ignores nor retries. Reset at each init
     * so a new item gets a fresh player attempt.
     */
    private boolean jwPlayerError = false;

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public JWPlayerView getJwPlayerView() {
        return jwPlayerView;
    }

    /**
     * Recreated on each initJwPlayer call; its runnable allows user rotation 100 ms after entering
     * fullscreen, and is cancelled on leaving fullscreen or on an error.
     */
    private Handler fullScreenHandler;
    private Runnable onFullScreenRunnable;

    /**
     * Either given through setNewsItem before the views exist, or filled by downloadNews from
     * newsItemsId.
     */
    private NewsDataNode newsItem;

    public void setNewsItem(NewsDataNode ni)
    {
        newsItem = ni;
    }

    protected void afterViewsNewsItemDetailsFragment()
    {
        init();
    }

    /**
     * Returns early while paused, so no content is loaded into a paused fragment. With no item, a
     * download starts only when an id is known; otherwise nothing is shown.
     */
    protected void init() {
        if (paused)
        {
            return;
        }

        if (newsItem == null)
        {
            if(newsItemsId != null) {
                downloadNews();
            }
            return;
        }

        // The item counts as read as soon as its details are displayed.
        newsItemReadTrackerService.addReadNewsItemId(newsItem.getNodeId());

        appThemeService.setTheme(webViewWrapper);

        setToolBarTitle(this.newsItem.getTitle());

        // The button is shown only when there are attachments and a network, since opening an
        // attachment needs a download.
        if(this.newsItem.hasAttachments() && networkCheckerService.hasNetwork())
        {
            attachmentButton.setColorFilter(organizationManager.getAppTheme().getButtonColor());
            attachmentButton.setVisibility(View.VISIBLE);
        }
        else
        {
            attachmentButton.setVisibility(View.GONE);
        }

        jwPlayerError = false;

        // The player, when created, is inserted at index 0 of nonVideoContainer, so it sits above
        // the web content.
        initJwPlayer();

       initWebView();

        sponsorBanner.loadNextSponsor();

        // Hides the progress indicator that downloadNews shows before fetching.
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);

    }

    private void initWebView() {

        // JavaScript and DOM storage are enabled, and cached content is used before the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Receives both containers so that HTML5 video in the body can be moved into
        // videoContainer for fullscreen.
        webView.setWebChromeClient(new VideoEnabledWebChromeClient(nonVideoContainer, videoContainer, null, webView));
        // Link handling follows the item's openLinksInBrowser flag.
        webView.setWebViewClient(new SiaWebViewClient(mainActivity, getString(R.string.News), this.newsItem.isOpenLinksInBrowser(), true));

        // Image attachments are appended after the body, so they render below the text, and the
        // combined HTML is then wrapped.
        String html = Utils.getHtmlWrapper(mainActivity, this.newsItem.getBodyHtml() + getImageAttachmentsHtmlPart(newsItem));

            WebViewHelper.setSiaDefaults(webView);

            WebViewHelper.loadSiaContent(webView, html);

        // Needed so that a long press on an image in the page reaches onCreateContextMenu.
        registerForContextMenu(webView);
    }

    private String getImageAttachmentsHtmlPart(NewsDataNode newsItem)
    {
        // Returns an empty string when there is no item, no attachment or no network, which
        // matches the button's visibility rule.
        if(newsItem == null || !newsItem.hasAttachments() || !networkCheckerService.hasNetwork())
        {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // Adds a line break and then an image tag for each image attachment. For example, two
        // images and one PDF give two br/img pairs; the PDF is skipped.
        for (NewsItemAttachment newsItemAttachment : newsItem.getAttachments()) {
            if(!newsItemAttachment.getIsImage())
            {
                continue;
            }

            sb.append("<br/>");
            sb.append(Utils.createImageTag(this.mainActivity, newsItemAttachment.getDownloadUrl()));
        }

        return sb.toString();
    }

    private void initJwPlayer() {
        // A player is set up only for a non-empty videoId, using the HLS manifest URL built from
        // it, muted, with autostart and controls. Items without a video lock the screen to
        // portrait.
        if(newsItem != null && !StringUtils.isNullOrEmpty(newsItem.getVideoId())){
            PlayerConfig config = new PlayerConfig.Builder()
                    .file(String.format("https://content.jwplatform.com/manifests/%s.m3u8", newsItem.getVideoId()))
                    .mute(true)
                    .controls(true)
                    .autostart(true)
                    .build();

            // The first call creates the view with a height of 0 and a weight of 35, so its height
            // is a weight-based share of the container. Later calls reuse the view through setup.
            if(jwPlayerView == null){
                jwPlayerView = new JWPlayerView(this.mainActivity, config);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                linearLayoutParams.weight = 35;
                nonVideoContainer.addView(jwPlayerView, 0, linearLayoutParams);
            } else {
                jwPlayerView.setup(config);
            }

            fullScreenHandler = new Handler(Looper.getMainLooper());
            onFullScreenRunnable = new Runnable() {
                @Override public void run()
                {
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            };

            // Entering fullscreen hides the toolbar, status bar, item view and banner, then allows
            // rotation after 100 ms. Leaving fullscreen restores them, cancels any pending
            // runnable and forces portrait. If an error was recorded, the player is destroyed at
            // that point and a toast is shown.
            jwPlayerView.addOnFullscreenListener(
                    fullscreen -> {
                        if(fullscreen) {
                            mainActivity.hideToolbar();
                            mainActivity.hideStatusBar();
                            itemView.setVisibility(View.GONE);
                            if(sponsorBanner != null) {
                                sponsorBanner.forceHide();
                            }
                            fullScreenHandler.postDelayed(onFullScreenRunnable, 100);

                        } else {
                            mainActivity.showToolbar();
                            mainActivity.showStatusBar();
                            itemView.setVisibility(View.VISIBLE);
                            if(sponsorBanner != null) {
                                sponsorBanner.forceShow();
                            }
                            if (onFullScreenRunnable != null) {
                                fullScreenHandler.removeCallbacks(onFullScreenRunnable);
                            }
                            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                            if (jwPlayerError) {

                                hideAndDestroyJwPlayer(true);
                            }
                        }
                    }
            );

            jwPlayerView.addOnPlayListener(playerState -> videoPlaying = true);
            jwPlayerView.addOnPauseListener(playerState -> videoPlaying = false);

            // A 404 message is ignored and the player stays. The "file of undefined" message
            // re-runs initJwPlayer, which calls setup again on the existing view. Any other error
            // records jwPlayerError, drops fullscreen and removes the player.
            jwPlayerView.addOnErrorListener((VideoPlayerEvents.OnErrorListenerV2) e -> {
                if(!StringUtils.isNullOrEmpty(e.getMessage()) && e.getMessage().equals("Invalid HTTP response code: 404: Not Found")){
                    return;
                }

                if(!StringUtils.isNullOrEmpty(e.getMessage()) && e.getMessage().equals("Cannot read property 'file' of undefined")){

                    initJwPlayer();
                    return;
                }

                if (fullScreenHandler != null && onFullScreenRunnable != null) {
                    fullScreenHandler.removeCallbacks(onFullScreenRunnable);
                }

                jwPlayerError = true;

                // The view may already have been destroyed by an earlier error.
                if(jwPlayerView == null)
                {
                    return;
                }

                if (jwPlayerView.getFullscreen()) {
                    jwPlayerView.setFullscreen(false, false);
                }

                // An ExoPlaybackException caused by an invalid HTTP response code removes the
                // player quietly and shows the video-not-available view. Every other error shows
                // the generic error toast instead.
                if(e.getException()!=null
                        && e.getException() instanceof ExoPlaybackException
                        && e.getException().getCause() instanceof HttpDataSource.InvalidResponseCodeException){
                    hideAndDestroyJwPlayer(false);
                    videoNotAvailableView.setVisibility(View.VISIBLE);
                } else {
                    hideAndDestroyJwPlayer(true);
                }
            });
        } else {
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Nulls the reference after destroying the player, so the lifecycle callbacks and later calls
     * skip it; a second call does nothing.
     */
    private void hideAndDestroyJwPlayer(boolean showError){
        if (jwPlayerView == null) {
            return;
        }
        jwPlayerView.setVisibility(View.GONE);
        jwPlayerView.onDestroy();
        jwPlayerView = null;
        if(showError)
        {
            toaster.showToast(getString(R.string.oops_something_went_wrong));
        }
    }

    /**
     * Shows the progress indicator, then fetches the online news list and hands the item whose
     * node id matches newsItemsId to init. If the result or its item list is null, it returns
     * without calling init.
     */
    protected void downloadNews()
    {
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

        ContentOnlineResult<NewsDataNode> newsData = contentManager.getNewsOnline();

        if(newsData == null || newsData.getItems() == null)
        {
        return;
        }

        for (NewsDataNode item : newsData.getItems()) {
            if(item.getNodeId() == newsItemsId){
                newsItem = item;

                init();
            }
        }
    }

    protected void newsItemDetailsAttachmentClick()
    {
        if(this.newsItem == null)
        {
            return;
        }

        // Exactly one attachment is downloaded and opened directly. A null list or any other count
        // opens the attachments list fragment, which is added to the back stack under a name built
        // from the node id.
        if(this.newsItem.getAttachments() != null && this.newsItem.getAttachments().size() == 1)
        {
            this.fileService.downloadAndOpenSiaFile(this.newsItem.getAttachments().get(0).getDownloadUrl());
        }
        else
        {
            NewsItemAttachmentsFragment f = NewsItemAttachmentsFragment_.builder().build();
            f.setAttachments(this.newsItem.getAttachments());

            this.mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, f)
                    .addToBackStack("NewsItemAttachments_" + this.newsItem.getNodeId())
                    .commit();
        }
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news_item_details, menu);
        appThemeService.setToolbarMenuIcons(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotating to landscape while a player exists switches the player to fullscreen.
        if(jwPlayerView != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            jwPlayerView.setFullscreen(true, true);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();

		// Fades out the main background, which onDetach fades back in. The player is resumed only
		// when no error was recorded.
		ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        Bus.post(new FadeOutMainBackgroundOpacityEvent());
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (!jwPlayerError && jwPlayerView != null) {
            jwPlayerView.onResume();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (jwPlayerView != null) { jwPlayerView.onPause(); }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Bus.post(new FadeInMainBackgroundOpacityEvent());
    }

    /**
     * The URL from the last image long-press. It is kept in a field so that
     * onRequestPermissionsResult can retry sharing it.
     */
    private String imageUrl;


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) {
            return;
        }
        imageUrl = result.getExtra();

        // Open, download and share are offered only for an image target with a valid URL. Each
        // handler returns false, so the click is not reported as consumed.
        if (URLUtil.isValidUrl(imageUrl) && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            menu.add(0, 0, 0, getString(R.string.Open)).setOnMenuItemClickListener(menuItem -> {
                PicturesFragment.openPicture(mainActivity, imageUrl);
                return false;
            });
            menu.add(0, 1, 1, getString(R.string.download)).setOnMenuItemClickListener(item -> {
                imageService.downloadImage(imageUrl);
                return false;
            });
            menu.add(0, 2, 2, getString(R.string.share)).setOnMenuItemClickListener(item -> {
                imageService.shareImage(this, imageUrl);
                return false;
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jwPlayerView != null) { jwPlayerView.onDestroy(); }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For request code 99, sharing imageUrl is retried once all permissions are granted;
        // otherwise a toast is shown. Other request codes are ignored.
        switch (requestCode) {
            case 99:
                if (PermissionUtil.isAllGranted(grantResults)) {
                    imageService.shareImage(this, imageUrl);
                } else {
                    toaster.showToast(R.string.cannot_share_image);
                }
                break;
        }
    }

    protected void actionShareNewsItemSelected()
    {
        this.shareDialogFactory.showShareDialogFor(this.newsItem);
    }
}
