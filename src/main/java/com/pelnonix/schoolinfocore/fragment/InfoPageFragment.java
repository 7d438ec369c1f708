/*
 * Shows one info page's HTML in a WebView and sets the toolbar title from the page's name. The
 * page comes from setInfoPage or, while the fragment is resumed and registered on the bus, from an
 * InfoPagesChangedEvent entry whose id matches infoPageId; each new page reloads the WebView.
 * Resuming also posts a background fade-out, and destruction posts the matching fade-in.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.WebViewHelper;
import com.pelnonix.schoolinfocore.web.SiaWebViewClient;
import com.pelnonix.schoolinfocore.web.WebService;

import org.greenrobot.eventbus.Subscribe;

public class InfoPageFragment
        extends SiaFragmentBase {
	
	protected WebView infoPageWebView;
	/**
	 * Id used to pick this fragment's page out of changed-page events.
	 */
	public int infoPageId;
	/**
	 * Null until set, and loadInfoPage does nothing while it is null.
	 */
	private InfoPageDataNode infoPage;
	protected ContentManager contentManager;
	protected NetworkCheckerService networkCheckerService;
	protected OrganizationManager organizationManager;
	protected WebService webService;
	protected Toaster toaster;

	public void setInfoPage(InfoPageDataNode infoPage){
		this.infoPage = infoPage;
	}

	protected void infoPageFragmentAfterViews(){
		loadInfoPage();
	}

	@Subscribe
	@SuppressWarnings("unused")
	public void onInfoPagesChanged(InfoPagesChangedEvent event) {
		// A null event, a null or empty list, or a list with no entry for infoPageId leaves the
		// current page untouched.
		if (event != null && event.getItems() != null) {
			if (event.getItems().size() > 0) {
				InfoPageDataNode item = (InfoPageDataNode) DataNodeUtils.getDataNodeById(event.getItems(), infoPageId);
				if (item != null) {
					infoPage = item;
					loadInfoPage();
				}
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// The bus registration lasts from onResume to onPause, so page changes are applied only
		// while the fragment is resumed.
		Bus.register(this);
		Bus.post(new FadeOutMainBackgroundOpacityEvent());
		loadInfoPage();
	}

	@Override
	public void onPause(){
		super.onPause();
		Bus.unregister(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		Bus.post(new FadeInMainBackgroundOpacityEvent());
	}

	private void loadInfoPage(){
		// paused is a base-class field. Returning early while paused keeps the WebView and toolbar
		// untouched until the page is loaded again in onResume.
		if(infoPage == null || paused){
			return;
		}
		// The WebView, including the client that is given the progress-hide callback, is
		// configured before the progress show broadcast and before the load.
		initWebView();

		ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

		// Set title
		setToolBarTitle(infoPage.getName());

		// Create html
		createHtml(infoPage.getContentHtml());
	}

	protected void createHtml(String content){
		// Create html
		String body = Utils.getHtmlWrapper(mainActivity, content, null, null, "#000000");
		loadInfoPageToWebView(body);
	}

	protected void loadInfoPageToWebView(String body){
		if(paused) {
			return;
		}
		// With a null base URL and a null MIME type, WebView treats the body as text/html, and the
		// string is decoded as UTF-8.
		infoPageWebView.loadDataWithBaseURL(null, body, null, "utf-8", null);
	}

	private void initWebView(){
		WebViewHelper.setSiaDefaults(infoPageWebView);

		WebSettings webSettings = infoPageWebView.getSettings();
		webSettings.setAppCachePath(mainActivity.getCacheDir().getAbsolutePath());
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		// Cached resources are used when present, even if stale, and the network is used
		// otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLoadWithOverviewMode(false);
		// With wide viewport and overview mode both off, pages lay out at the WebView's own width.
		// Pinch zoom stays on, with the on-screen zoom controls hidden.
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);

		// Passed to the client so it can broadcast the hide that pairs with the show sent in
		// loadInfoPage.
		Runnable progressDialogClosing = () -> ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);

		SiaWebViewClient webViewClient = new SiaWebViewClient(mainActivity, "",
				infoPage.isOpenLinksInBrowser(), true, null, progressDialogClosing);
		infoPageWebView.setWebViewClient(webViewClient);

		infoPageWebView.setWebChromeClient(new WebChromeClient());
	}
}
