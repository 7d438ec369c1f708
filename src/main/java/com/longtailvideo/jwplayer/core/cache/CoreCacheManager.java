package com.longtailvideo.jwplayer.core.cache;

import android.content.Context;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.PlayerInstance;
import com.longtailvideo.jwplayer.core.events.ErrorListener;
import com.longtailvideo.jwplayer.core.loader.ResourceLoader;
import com.longtailvideo.jwplayer.license.LicenseUtil;
import com.longtailvideo.jwplayer.utils.FileUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decides when to install the core SDK's files, and when to download cache refreshes.
 * Also, assembles the final HTML page for loading and dispatches it to players.
 */
public final class CoreCacheManager implements ManifestFetchTask.ManifestListener,
                                               CoreInstaller.InstallListener,
                                               ResourceLoader.WebViewCallback {

    // Single instance
    private static CoreCacheManager instance;

    // Root directory of the content cache
    public final String rootDir;

    // SDK version
    public final String version;

    // Application context
    public final Context context;

    // WebView listener references, weak-reffed
    public final List<WeakReference<WebViewListener>> webViewListeners;

    // Player listener references, again weak-reffed
    public final List<WeakReference<PlayerInstance>> playerListeners;

    // Weak references to error listeners
    public final List<WeakReference<ErrorListener>> errorListeners;

    // Cache listener references, again weak-reffed
    public final List<WeakReference<CacheListener>> manifestListeners;

    // References to running AsyncTasks
    private ManifestFetchTask fetchTask;
    /**
     * Set to null after every final callback (install error, manifest ready or error, web view
     * ready).
     */
    public CoreInstaller installer;

    /**
     * Get a reference to the single instance
     */
    public static synchronized CoreCacheManager getInstance(final Context context,
                                                            final String sdkVersion) {
        // Only the first caller's sdkVersion is used. Later calls with another version get the
        // existing instance.
        if (instance == null) {
            // Holds only the application context, so the singleton does not keep an Activity
            // alive.
            instance = new CoreCacheManager(context.getApplicationContext(), sdkVersion);
        }
        return instance;
    }

    private CoreCacheManager(final Context applicationContext, final String sdkVersion) {
        context = applicationContext;
        version = sdkVersion;
        // Copy-on-write, so the loop in onWebViewReady tolerates changes while it runs. The other
        // lists are plain ArrayLists and must not change during their loops, or a
        // ConcurrentModificationException is thrown.
        webViewListeners = new CopyOnWriteArrayList<>();
        playerListeners = new ArrayList<>();
        errorListeners = new ArrayList<>();
        manifestListeners = new ArrayList<>();
        rootDir = context.getFilesDir() + "/jwplayer";
    }

    /**
     * Unregister a player from this cache manager.
     * Makes sure all listeners are removed.
     */
    public final void unregister(final PlayerInstance player, final ErrorListener eventSink,
                                 final WebViewListener loadListener,
                                 final CacheListener cacheListener) {
        // Also unregister this instance in the player's loader
        player.resourceLoader.callbacks.remove(this);
        // Remove player reference
        WeakReference refToRemove = null;
        // Compares by identity. If several references match, only the last one found is removed,
        // so each object should be registered once.
        for (WeakReference ref : playerListeners) {
            if (ref.get() == player) {
                refToRemove = ref;
            }
        }
        playerListeners.remove(refToRemove);
        // Remove error listener reference
        refToRemove = null;
        for (WeakReference<ErrorListener> ref : errorListeners) {
            if (ref.get() == eventSink) {
                refToRemove = ref;
            }
        }
        errorListeners.remove(refToRemove);
        // Remove webview listener reference
        refToRemove = null;
        for (WeakReference<WebViewListener> ref : webViewListeners) {
            if (ref.get() == loadListener) {
                refToRemove = ref;
            }
        }
        webViewListeners.remove(refToRemove);
        // Remove manifest listener reference
        refToRemove = null;
        for (WeakReference<CacheListener> ref : manifestListeners) {
            if (ref.get() == cacheListener) {
                refToRemove = ref;
            }
        }
        manifestListeners.remove(refToRemove);
    }

    /**
     * Call back & receive this event when the core files are installed.
     * Starts checking for cache updates.
     */
    @Override
    public final void onInstallComplete(final byte flags) {
        //Start downloading cached files
        String manifestUrl = "https://cdn.example/android/#SDK_VERSION#/manifest"
                .replace("#SDK_VERSION#",version);
        String cacheDir = rootDir + "/jw_core";
        // The installer's flags are passed on, and the fetch task adds its own bits before
        // returning them in onManifestReady.
        fetchTask = new ManifestFetchTask(context, manifestUrl, cacheDir, this, flags);
        fetchTask.execute();
    }

    /**
     * Call back & receive this event when the core install fails.
     */
    @Override
    public final void onInstallError(final FetchResult error) {
        //Pass the error to the error listeners
        for (WeakReference<ErrorListener> ref : errorListeners) {
            // Listeners whose referent has been collected are skipped but stay in the list.
            ErrorListener listener = ref.get();
            if (listener != null) {
                listener.onError(error.message, null);
            }
        }
        //Notify the cache listeners too
        notifyManifestListeners(error);
        //And remove the finished installer
        installer = null;
    }

    /**
     * ManifestFetchTask calls this even after a failed refresh, with the previously cached names,
     * so players still load from whatever is on disk.
     */
    @Override
    public final void onManifestReady(final List<String> files, final byte downloadStatus) {
        //Whatever we got here is ready to be used, one way or another
        //Notify the player
        for (WeakReference<PlayerInstance> ref : playerListeners) {
            PlayerInstance player = ref.get();
            if (player != null) {
                // Built from each player's own files directory, not from rootDir.
                String coreFileLoc = player.context.getFilesDir().getAbsolutePath() +
                        "/jwplayer/jw_core";
                // Relative src and href values in the page resolve against this base, which is the
                // intercept host followed by the absolute core path.
                String baseUrl = "http://intercept.jw/" + coreFileLoc + "/";
                //Get the license key
                String key = LicenseUtil.getLicenseKey(player.context);
                //Get the container HTML to load in the web view
                File indexFile = new File(coreFileLoc + "/" + "jwplayer_container.html");
                // Each insertion below swaps "</head>" for new content plus "</head>", so items
                // land before the closing tag in call order. replace hits every occurrence, so the
                // template needs exactly one </head>.
                String htmlFile = FileUtils2.readFile(indexFile);
                // Add core scripts and css
                for (String file : files) {
                    //Hard-coded list of files to load in
                    if (file.equals("html5_provider_mobile.js") ||
                            file.equals("mobile_workarounds.js") ||
                            file.equals("jwplayer.js")
                            || file.equals("controlbar.js")) {
                        //Core JS files
                        htmlFile = htmlFile.replace("</head>","<script type=\"text/javascript\" " +
                                "src=\"" + file + "\"></script></head>");
                    } else if (file.endsWith(".css")) {
                        //Stylesheets
                        htmlFile = htmlFile.replace("</head>","<link rel=\"stylesheet\" type=" +
                                "\"text/css\" href=\"skins/" + file + "\" /></head>");
                    }
                    //Register the resource with the player's loader
                    player.resourceLoader.addResource(coreFileLoc + "/" + (file.endsWith(".css") ? "skins/" + file :
                            file));
                }
                // Add key
                htmlFile = htmlFile.replace("</head>","<script>jwplayer.key=mk.mtp(\""
                        + key + "\")" + ";</script></head>");

                // Add analytics values defaults to object
                htmlFile = htmlFile.replace("</head>","<script>analyticsValues=" +
                        player.analytics.toJson().toString() + ";</script></head>");
                //Lastly, add the pings core script
                htmlFile = htmlFile.replace("</head>","<script type=\"text/javascript\" " +
                        "src=\"jw_pings.js\"></script></head>");
                //Now just load it into the view
                player.webView.loadDataWithBaseURL(baseUrl,htmlFile,"text/html","UTF-8","about:blank");
            }
        }
        //Also, notify the cache listeners
        for (WeakReference<CacheListener> ref : manifestListeners) {
            // downloadStatus bits: 1 means the installer copied the core files, 2 means a refresh
            // was attempted, 4 means new files were downloaded.
            CacheListener listener = ref.get();
            if (listener != null) {
                listener.onCacheReady(downloadStatus);
            }
        }
        //And remove the finished installer
        installer = null;
    }

    /**
     * Files can still follow through onManifestReady after this, because a failed refresh also
     * returns the old file list.
     */
    @Override
    public final void onManifestError(final FetchResult error) {
        //Pass through the error and continue
        for (WeakReference<ErrorListener> ref : errorListeners) {
            ErrorListener listener = ref.get();
            if (listener != null) {
                listener.onError(error.message, null);
            }
        }
        //Notify the cache listeners too
        notifyManifestListeners(error);
        //And remove the finished installer
        installer = null;
    }

    /**
     * Passes the error on to the cache listeners.
     */
    private void notifyManifestListeners(final FetchResult error) {
        for (WeakReference<CacheListener> ref : manifestListeners) {
            CacheListener listener = ref.get();
            if (listener != null) {
                listener.onCacheError(error);
            }
        }
    }

    /**
     * Callback for listeners who want to know about the caching process.
     */
    public interface CacheListener {

        /**
         * Called when the core JS and CSS files are loaded.
         *
         * @param downloadStatus Bit flags describing the install and download steps that took place.
         */
        void onCacheReady(final byte downloadStatus);

        /**
         * Called when installing or refreshing the cached files fails.
         *
         * @param error The failure
         */
        void onCacheError(final FetchResult error);
    }

    @Override
    public final void onWebViewReady(final WebView webView) {
        // Every live listener is notified, whichever player's view became ready.
        for (WeakReference<WebViewListener> ref : webViewListeners) {
            WebViewListener listener = ref.get();
            if (listener != null) {
                listener.onReady();
            }
        }
        //And remove the finished installer
        installer = null;
    }

    /**
     * Notified when the web view is ready.
     */
    public interface WebViewListener {

        void onReady();
    }
}
