/*
 * Runs the video tour screen. onCreate sends the user back to StarterActivity if startup has not
 * run; otherwise it watches the system auto-rotate setting. After the views are bound,
 * fetchContent runs on a background thread: it resolves the organization id, loads the tour nodes
 * (online first, cached as fallback) and the app settings. setupUI then runs on the UI thread: it
 * prepares the intro video in the JW player, preloads images, themes the toolbar and shows the
 * start fragment. The videoStarted, videoCompleted and videoPlaying flags are shared by the player
 * listeners, lifecycle callbacks, the rotation observer and back handling.
 */
package com.pelnonix.schoolinfocore.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.context.SiaContextWrapper;
import com.pelnonix.schoolinfocore.event.KeyboardVisibilityChangedEvent;
import com.pelnonix.schoolinfocore.fragment.videotour.VideoTourListFragment;
import com.pelnonix.schoolinfocore.fragment.videotour.VideoTourListFragment_;
import com.pelnonix.schoolinfocore.fragment.videotour.VideoTourStartFragment;
import com.pelnonix.schoolinfocore.fragment.videotour.VideoTourStartFragment_;
import com.pelnonix.schoolinfocore.fragment.videotour.VideoTourSurveyFragment_;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.OrganizationIdModel;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppType;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.ContextUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.video.KeepScreenOnHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Response;

@EActivity
public class VideoTourActivity extends SiaActivity {

  /**
   * Filled on the background thread in fetchContent and read afterwards on the UI thread by
   * setupUI and the fragments.
   */
  @Getter
  private List<VideoTourDataNode> videoTourItems;

  /**
   * Number of leaf nodes carrying a video, computed in setupUI; 0 when no items were loaded.
   */
  @Getter
  private int videoCount;

  /**
   * Loaded in fetchContent; its theme is applied in setupUI and reapplied on every onResume.
   */
  @Getter
  private AppSettings appSettings;

  /**
   * Set to null in onDestroy, which is why later callbacks check it before use.
   */
  @Getter
  @ViewById
  protected JWPlayerView videoPlayer;

  /**
   * Chosen in initJwPlayer as the last top-level node with a local video name, and later handed to
   * the list fragment as its parent node.
   */
  private VideoTourDataNode introNode;

  private ContentResolver contentResolver;

  private ContentObserver contentObserver;

  /**
   * True only when the intro node's mp4 exists in the app assets; playVideo uses it to choose
   * between playing and jumping to the list.
   */
  private boolean hasIntroVideo;

  /**
   * Set by the play listener and cleared on completion; onResume restarts playback only while this
   * is true and videoCompleted is false.
   */
  private boolean videoStarted;
  private boolean videoCompleted;
  /**
   * True between a play event and the next pause or completion; the rotation observer,
   * onConfigurationChanged and onBackPressed all branch on it.
   */
  private boolean videoPlaying;
  /**
   * Set when the player reports any error other than the one message that triggers a retry.
   */
  private boolean jwPlayerError;

  @Bean
  protected DeploymentConfiguration deploymentConfiguration;

  @Bean
  protected AppSettingsService appSettingsService;

  @Bean
  protected PreferencesManager preferencesManager;

  @Bean
  protected ContentManager contentManager;

  @Bean
  protected OrganizationManager organizationManager;

  @Bean
  protected AppThemeService appThemeService;

  @Bean
  protected Toaster toaster;

  @Bean
  protected ApiClient apiClient;

  @ViewById
  protected LinearLayout mainContainer;

  @ViewById
  protected Toolbar toolbar;

  @ViewById
  protected MaterialProgressBar videoProgress;

  @ViewById
  protected ImageView background;

  @ViewById
  protected Button skipVideoButton;

  @ViewById
  protected ImageButton fullscreenButton;

  @ViewById
  protected FrameLayout fragmentContainer;

  @ViewById
  protected FrameLayout videoPlayerContainer;

  @ViewById
  protected RelativeLayout videoControls;

  /**
   * Lets the base class's showProgress and hideProgress drive the themed progress bar.
   */
  @Override protected View getProgressIndicatorView() {
    return videoProgress;
  }

  @Click(R.id.fullscreenButton)
  protected void onFullscreenClick() {
    // The second argument passes the current auto-rotate setting, so the player knows whether
    // rotation is allowed.
    videoPlayer.setFullscreen(true, isAutoRotationEnabled());
  }

  @Click(R.id.skipVideoButton)
  protected void onSkipVideoClick() {
    // Skipping stops the player and then takes the same completion path as a natural end, so the
    // list fragment opens either way.
    hideProgress();
    if (videoPlayer != null) {
      videoPlayer.stop();
    }
    onVideoComplete();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When startup has not run, the task is cleared and StarterActivity is relaunched. The early
    // return skips the layout and observer setup, so onDestroy must tolerate null fields.
    if (!StarterActivity.initialized) {
      finish();
      startActivity(StarterActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get());
      return;
    }
    hideStatusBar();
    setContentView(R.layout.activity_video_tour);

    contentResolver = getContentResolver();
    // Fires on the main thread whenever the auto-rotate system setting changes. It unlocks
    // orientation only if auto-rotate is now on and either the intro video or a visible
    // survey-fragment video is playing; turning auto-rotate off changes nothing here.
    contentObserver = new ContentObserver(new Handler()) {
      @Override
      public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        if (!isAutoRotationEnabled()) {
          return;
        }
        if (videoPlaying) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
          VideoTourSurveyFragment_ surveyFragment = (VideoTourSurveyFragment_) getSupportFragmentManager().findFragmentByTag(VideoTourSurveyFragment_.class.getSimpleName());
          if (surveyFragment != null && surveyFragment.isVisible() && surveyFragment.isVideoPlaying()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
          }
        }
      }
      @Override
      public boolean deliverSelfNotifications() {
        return true;
      }
    };
    Uri orientation = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
    // false observes only this exact setting URI, not descendant URIs.
    contentResolver.registerContentObserver(orientation, false, contentObserver);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Drops the theme override while paused so other screens are not drawn with this one; onResume
    // restores it.
    if (appThemeService != null) {
      appThemeService.setOverrideAppTheme(null);
    }
    if (videoPlayer != null) {
      videoPlayer.onPause();
      videoPlayer.stop();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (appThemeService != null && appSettings != null && appSettings.getAppTheme() != null) {
      appThemeService.setOverrideAppTheme(appSettings.getAppTheme());
    }
    if (videoPlayer != null) {
      videoPlayer.onResume();
      // Resumes only an intro that was started and not finished; after completion the player stays
      // stopped.
      if (videoStarted && !videoCompleted) {
        videoPlayer.play();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (videoPlayer != null) {
      videoPlayer.onDestroy();
      videoPlayer = null;
    }
    // Both are null when onCreate took the early-finish branch, hence the check.
    if (contentResolver != null && contentObserver != null) {
      contentResolver.unregisterContentObserver(contentObserver);
    }
  }

  @AfterInject
  protected void afterInjectVideoTourActivity() {
    // Runs after the beans are injected and before the views are bound, so getOrganizationId later
    // reads a configured deployment.
    if (!deploymentConfiguration.isSetupCompleted()) {
      deploymentConfiguration.setupDeploymentConfiguration(this, true);
    }
  }

  @AfterViews
  protected void afterViewsVideoTourActivity() {

    // Rebroadcasts keyboard open/close changes on the Bus for any subscriber.
    KeyboardVisibilityEvent.setEventListener(this, isKeyboardOpen -> Bus.post(new KeyboardVisibilityChangedEvent(isKeyboardOpen)));

    fetchContent();
  }

  @Background
  protected void fetchContent() {
    Integer organizationId = getOrganizationId();

    // A null or non-positive id (for example, a failed district lookup) shows the network dialog
    // and stops loading.
    if (organizationId == null || organizationId <= 0) {
      fail();
      return;
    }
    organizationManager.setCurrentOrgId(organizationId);
    // A non-empty online result wins; otherwise the locally stored tour is used.
    ContentOnlineResult<VideoTourDataNode> result = contentManager.getVideoTourOnline();
    if(result.getItems() != null && result.getItems().size() > 0)
      videoTourItems = result.getItems();
    else
      videoTourItems = contentManager.getVideoTour(false,false);

    if (videoTourItems == null) {
      fail();
    }

        // Only when settings arrive are they stored on the organization manager and setupUI posted
        // to the UI thread; every failure path ends in the same dialog.
        appSettings = appSettingsService.getLatestAppSettings(organizationId);

        if (appSettings != null) {
          organizationManager.setAppSettings(appSettings);
          setupUI();
        } else {
          fail();
        }
  }

  private void fail() {
    showNoNetworkDialog();
  }

  @UiThread
  protected void showNoNetworkDialog() {
    // Avoids showing a dialog on a window that is already closing.
    if (isFinishing()) {
      return;
    }
    Utils.getNetworkUnreachableDialog(this).show();
  }

  @Override
  public void setTitle(CharSequence title) {
    // Ignores null or empty titles, so base-class calls cannot wipe the organization name set in
    // setupUI.
    if (StringUtils.isNullOrEmpty(title)) {
      return;
    }
    if (toolbar != null) {
      toolbar.setTitle(title);
    }
  }

  @UiThread
  protected void setupUI() {
    // Needs videoTourItems for the intro node, and downloadImages needs appSettings; both were
    // filled by fetchContent before this was posted.
    initJwPlayer();

    downloadImages();

    videoCount = videoTourItems == null ? 0 : countVideos(videoTourItems);

    AppTheme appTheme = appSettings.getAppTheme();
    // The override must be set before the status bar and loader styling, which read the current
    // theme.
    appThemeService.setOverrideAppTheme(appTheme);
    appThemeService.setStatusBarColor(this);
    appThemeService.setThemeForLoading(videoProgress);

    toolbar.setFocusable(true);
    toolbar.setBackground(new ColorDrawable(appTheme.getNavbarColor()));
    toolbar.setTitleTextColor(appTheme.getNavbarTextColor());
    toolbar.setTitle(appSettings.getOrganizationName());
    setSupportActionBar(toolbar);
    showStatusBar();

    // The background image is dimmed to 30% once it has been applied; the null check covers the
    // view going away meanwhile.
    appThemeService.setAppBackgroundImage(background, () -> {
      if (background != null) {
        background.setAlpha(0.3f);
      }
    });
    appThemeService.setAppBackground(fragmentContainer);

    skipVideoButton.setBackgroundColor(Color.TRANSPARENT);
    skipVideoButton.setTextColor(Color.WHITE);

    Drawable fullscreenIcon = ContextCompat.getDrawable(this, R.drawable.fullscreen_icon);
    ImageUtils.setColorFilter(fullscreenIcon, Color.WHITE);
    fullscreenButton.setImageDrawable(fullscreenIcon);
    fullscreenButton.setBackgroundColor(Color.TRANSPARENT);

    // The container appears only after all theming is done, avoiding an unstyled flash.
    mainContainer.setVisibility(View.VISIBLE);

    showStartFragment();
  }

  /**
   * The name of the first top-level node flagged as the start-app button labels the button;
   * otherwise a default string is used.
   */
  public String getStartAppButtonText() {
    for (VideoTourDataNode item : videoTourItems) {
      if (item.isStartAppButton()) {
        return item.getName();
      }
    }
    return getString(R.string.go_to_app);
  }

  /**
   * A node with a non-null children list counts only its descendants, and its own video is
   * ignored; a leaf with a video counts as one. Example: [A(video), B(children: C(video), D(no
   * video))] gives 1 + 1 = 2.
   */
  private int countVideos(List<VideoTourDataNode> items) {
    int count = 0;
    for (VideoTourDataNode item : items) {
      if (item.getChildren() != null) {
        count += countVideos(item.getChildren());
      } else if (item.hasVideo()) {
        count++;
      }
    }
    return count;
  }

  private void initJwPlayer() {
    // No setup when there is no player or when the intro has already finished.
    if (videoPlayer == null ||videoCompleted) {
      return;
    }

    if(videoTourItems != null)
    {
      // Does not stop at the first match, so the last top-level node with a local video name
      // becomes the intro.
      for (VideoTourDataNode v: videoTourItems)
      {
        if (!StringUtils.isNullOrEmpty(v.getLocalVideoName()))
        {
          introNode = v;
        }
      }
    }

    if (introNode == null) {
      return;
    }

    // Checks for assets/video_tour/<name>.mp4; when missing, no listeners or config are set and
    // playVideo goes straight to the list.
    hasIntroVideo = isAssetExists(getVideoAssetPath(introNode.getLocalVideoName()));

    if (!hasIntroVideo) {
      return;
    }

    // On play: marks the state as started, hides the loader, reapplies the current fullscreen
    // state with the rotation setting, and unlocks orientation if auto-rotate is on.
    videoPlayer.addOnPlayListener(playerState -> {
      videoStarted = true;
      videoCompleted = false;
      videoPlaying = true;
      hideProgress();
      videoPlayer.setFullscreen(videoPlayer.getFullscreen(), isAutoRotationEnabled());
      if (isAutoRotationEnabled()) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
      }
    });
    videoPlayer.addOnPauseListener(playerState -> videoPlaying = false);
    // A natural end takes the same path as the skip button.
    videoPlayer.addOnCompleteListener(this::onVideoComplete);
    videoPlayer.addOnErrorListener((VideoPlayerEvents.OnErrorListenerV2) event -> {

      // This one message triggers a fresh setup attempt; any other error sets the flag and drops
      // out of fullscreen.
      if(!StringUtils.isNullOrEmpty(event.getMessage()) && event.getMessage().equals("Cannot read property 'file' of undefined"))
        initJwPlayer();
      else
      {
        jwPlayerError = true;
        if (videoPlayer == null) {
          return;
        }
        if (videoPlayer.getFullscreen()) {
          videoPlayer.setFullscreen(false, false);
        }
      }
    });
    // Fullscreen hides the status bar, toolbar and custom controls; leaving fullscreen restores
    // all three.
    videoPlayer.addOnFullscreenListener(fullscreen -> {
      if (fullscreen) {
        hideStatusBar();
        hideToolbar();
        hideVideoControls();
      } else {
        showStatusBar();
        showToolbar();
        showVideoControls();
      }
    });

    // The video is preloaded and muted, without the player's own controls or autostart, so
    // playback begins only when playVideo is called.
    PlayerConfig config = new PlayerConfig.Builder()
        .file(getVideoUri(introNode))
        .preload(true)
        .mute(true)
        .controls(false)
        .autostart(false)
        .build();

    videoPlayer.setup(config);
    videoPlayer.setFullscreen(false, false);
    // Leaves the player set up, stopped and out of fullscreen until the user starts the tour.
    videoPlayer.stop();

    // Constructed for its effect on the player and window; no reference is kept.
    new KeepScreenOnHandler(videoPlayer, getWindow());

    // Locks portrait now and again after 1000 ms; the play listener or the rotation observer
    // unlocks it later.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    videoPlayer.postDelayed(() -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), 1000L);
  }

  protected void hideVideoControls() {
    if (videoControls == null) {
      return;
    }
    videoControls.setVisibility(View.GONE);
  }

  protected void showVideoControls() {
    if (videoControls == null) {
      return;
    }
    videoControls.setVisibility(View.VISIBLE);
  }

  public void hideToolbar() {
    if (toolbar == null) {
      return;
    }
    toolbar.setVisibility(View.GONE);
  }

  public void showToolbar() {
    if (toolbar == null) {
      return;
    }
    toolbar.setVisibility(View.VISIBLE);
  }

  /**
   * Swaps the fragment area for the player when the intro asset exists; otherwise goes straight to
   * the list fragment.
   */
  public void playVideo() {
    if (hasIntroVideo) {
      fragmentContainer.setVisibility(View.GONE);
      videoPlayerContainer.setVisibility(View.VISIBLE);
      videoPlayer.play();
    } else {
      openListFragment();
    }
  }

  protected void onVideoComplete() {
    // Shared by natural completion and skip. It returns to portrait and resets the flags, so
    // onResume will not replay the intro. It then leaves fullscreen before showing the list.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    videoCompleted = true;
    videoStarted = false;
    videoPlaying = false;
    if (videoPlayer.getFullscreen()) {
      videoPlayer.setFullscreen(false, false);
    }
    openListFragment();
  }

  private void openListFragment() {
    // After a 200 ms delay posted on the container, the player area is hidden and the list
    // fragment opens on the back stack with the intro node as its parent.
    fragmentContainer.postDelayed(() -> {
      fragmentContainer.setVisibility(View.VISIBLE);
      videoPlayerContainer.setVisibility(View.GONE);

      VideoTourListFragment fragment = VideoTourListFragment_.builder().build();
      fragment.setParentNode(introNode);
      openFragment(fragment, true, VideoTourStartFragment.class.getSimpleName());
    }, 200L);
  }

  public String getVideoUri(VideoTourDataNode node) {
    if (!StringUtils.isNullOrEmpty(node.getLocalVideoName())) {
      return "file:///android_asset/" + getVideoAssetPath(node.getLocalVideoName());
    } else {
      return String.format("https://content.jwplatform.com/manifests/%s.m3u8", node.getJwPlayerVideoId());
    }
  }

  /**
   * Appends the extension only if it is missing: "intro" becomes video_tour/intro.mp4, and
   * "intro.mp4" stays as it is.
   */
  private String getVideoAssetPath(String localVideoName) {
    if (!localVideoName.endsWith(".mp4")) {
      localVideoName += ".mp4";
    }
    return "video_tour/" + localVideoName;
  }

  /**
   * An asset counts as present if it opens; the stream is closed at once, and an IOException means
   * absent.
   */
  private boolean isAssetExists(String path) {
    AssetManager assetManager = getResources().getAssets();

    boolean assetExists;

    try {
      InputStream inputStream = assetManager.open(path);

      assetExists = true;

      if (inputStream != null) {
        inputStream.close();
      }
    } catch (IOException e) {
      assetExists = false;
    }

    return assetExists;
  }

  private void downloadImages() {
    if (ContextUtils.isContextInvalid(this)) {
      return;
    }

    // The newsfeed header is preloaded at screen width with the highest priority.
    String url = appSettings.getImages().getNewsfeedHeader();
    if (!StringUtils.isNullOrEmpty(url)) {
      GlideApp.with(this)
          .load(SiaGlide.getUrl(this, url, true, DisplayUtils.getScreenWidth()))
          .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
          .apply(RequestOptions.skipMemoryCacheOf(false))
          .apply(RequestOptions.priorityOf(Priority.IMMEDIATE))
          .preload();
    }

    // Sets remove URLs repeated across nodes, so each image is requested once.
    Set<String> headers = new HashSet<>();
    Set<String> images = new HashSet<>();

    if (videoTourItems != null) {
      for (VideoTourDataNode node : videoTourItems) {
        headers.addAll(getHeaderImages(node));
        images.addAll(getItemImages(node));
      }
    }

    for (String header : headers) {
      GlideApp.with(this)
          .load(SiaGlide.getUrl(this, header, true, DisplayUtils.getScreenWidth()))
          .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
          .apply(RequestOptions.skipMemoryCacheOf(false))
          .apply(RequestOptions.priorityOf(Priority.HIGH))
          .preload();
    }
    // Item images are requested without the screen-width argument used for headers.
    for (String image : images) {
      GlideApp.with(this)
          .load(SiaGlide.getUrl(this, image))
          .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
          .apply(RequestOptions.skipMemoryCacheOf(false))
          .apply(RequestOptions.priorityOf(Priority.HIGH))
          .preload();
    }
  }

  /**
   * Collects the node's header image and then, depth-first, those of its descendants, skipping
   * leaves and null children lists.
   */
  private List<String> getHeaderImages(VideoTourDataNode node) {
    List<String> images = new ArrayList<>();
    if (!StringUtils.isNullOrEmpty(node.getHeaderImage())) {
      images.add(node.getHeaderImage());
    }
    if (!node.isLeaf() && node.getChildren() != null) {
      for (VideoTourDataNode child : node.getChildren()) {
        images.addAll(getHeaderImages(child));
      }
    }
    return images;
  }

  private List<String> getItemImages(VideoTourDataNode node) {
    List<String> images = new ArrayList<>();
    if (!StringUtils.isNullOrEmpty(node.getImage())) {
      images.add(node.getImage());
    }
    if (!node.isLeaf() && node.getChildren() != null) {
      for (VideoTourDataNode child : node.getChildren()) {
        images.addAll(getItemImages(child));
      }
    }
    return images;
  }

  /**
   * Multi-site apps use the configured id, or, when it is 0, a synchronous request by site id. Any
   * exception there, including a null body, leaves the id at 0, which fetchContent rejects.
   * Standalone apps use the configured id, and any other app type yields null.
   */
  private Integer getOrganizationId() {
    Integer organizationId = null;
    if (deploymentConfiguration.getAppType() == AppType.MULTI_SITE) {
      organizationId = deploymentConfiguration.getOrgId();
      if (organizationId == 0) {
        try {
          Response <OrganizationIdModel> responseIdOrg = apiClient.instance().getOrganizationIdForDistrict(deploymentConfiguration.getSiteId()).execute();
          organizationId = (responseIdOrg.body()).getOrganizationId();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (deploymentConfiguration.getAppType() == AppType.STANDALONE) {
      organizationId = deploymentConfiguration.getOrgId();
    }

    return organizationId;
  }

  /**
   * The start screen clears the back stack and appears without animation.
   */
  private void showStartFragment() {
    VideoTourStartFragment startFragment = VideoTourStartFragment_.builder().build();
    openFragment(startFragment, false, null, true);
  }

  public void openFragment(Fragment fragment) {
    openFragment(fragment, false, null, false);
  }

  public void openFragment(Fragment fragment, boolean addToBackStack, String backStackTag) {
    openFragment(fragment, addToBackStack, backStackTag, false);
  }

  /**
   * A null fragment is ignored. Without addToBackStack, the whole back stack is popped first, so
   * the new fragment becomes the root. The fragment's class simple name becomes its tag, which
   * findFragmentByTag lookups rely on. commitAllowingStateLoss lets delayed posts commit even
   * after the state has been saved.
   */
  public void openFragment(Fragment fragment, boolean addToBackStack, String backStackTag, boolean noAnim) {
    if (fragment == null) {
      return;
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    if (!addToBackStack) {
      try {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (!noAnim) {
      transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }
    if (addToBackStack) {
      transaction.addToBackStack(backStackTag);
    } else {
      transaction.disallowAddToBackStack();
    }
    transaction.replace(R.id.videoTourFragmentContainer, fragment, fragment.getClass().getSimpleName());
    transaction.commitAllowingStateLoss();
  }

  /**
   * Completion is persisted before leaving, so the tour is marked done.
   */
  public void skipVideoTour() {
    preferencesManager.setVideoTourCompleted(true);
    startMainActivity();
  }

  private void startMainActivity() {
    hideStatusBar();
    mainContainer.setVisibility(View.GONE);
    // Clears the task and restarts StarterActivity with fromVideoTour set.
    startActivity(StarterActivity_.intent(this)
        .fromVideoTour(true)
        .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // During intro playback, landscape enters fullscreen and portrait leaves it.
    if (videoPlayer != null && videoPlaying) {
      boolean fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
      videoPlayer.setFullscreen(fullscreen, isAutoRotationEnabled());
    }
  }

  public boolean isAutoRotationEnabled() {
    // A missing setting reads as 0 (off); only 1 counts as enabled.
    return android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
  }

  @Override
  public void onBackPressed() {
    // While the intro plays, back only exits fullscreen and never leaves the screen.
    if (videoPlayer != null && videoPlaying) {
      if (videoPlayer.getFullscreen()) {
        videoPlayer.setFullscreen(false, isAutoRotationEnabled());
      }
      return;
    }

    FragmentManager fragmentManager = getSupportFragmentManager();
    // Back first takes a playing survey video out of fullscreen.
    VideoTourSurveyFragment_ surveyFragment = (VideoTourSurveyFragment_) fragmentManager.findFragmentByTag(VideoTourSurveyFragment_.class.getSimpleName());
    if (surveyFragment != null && surveyFragment.isVisible() && surveyFragment.isVideoPlaying() && surveyFragment.getVideoPlayer().getFullscreen()) {
      surveyFragment.getVideoPlayer().setFullscreen(false, isAutoRotationEnabled());
      return;
    }

    VideoTourListFragment listFragment = (VideoTourListFragment_) fragmentManager.findFragmentByTag(VideoTourListFragment_.class.getSimpleName());
    // When a visible list fragment has a video and the back stack is not empty, back stack entries
    // named after the list fragment are popped before the default handling.
    if (listFragment != null && listFragment.isVisible() && listFragment.hasVideo() && fragmentManager.getBackStackEntryCount() > 0) {
      for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
        final FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
        if (backStackEntry.getName().equals(VideoTourListFragment.class.getSimpleName())) {
          fragmentManager.popBackStackImmediate();
        }
      }
    }

    hideProgress();
    super.onBackPressed();
  }

  @Override protected void attachBaseContext(Context base) {
    // Wraps the base context with the selected language code so resources resolve in that locale.
    // The generated singleton is used because injection has not happened yet at this point.
    super.attachBaseContext(SiaContextWrapper.wrap(base, PreferencesManager_.getInstance_(base).getSelectedLanguageGTranCode()));
  }
}
