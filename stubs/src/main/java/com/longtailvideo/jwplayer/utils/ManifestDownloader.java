// Stand-in for JW Player SDK's downloader of its core manifest and files.
package com.longtailvideo.jwplayer.utils;

import android.content.Context;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.cache.FetchResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ManifestDownloader {

    private final String url;
    private final String destination;
    private final Context context;

    public ManifestDownloader(String url, String destination, Context context) {
        this.url = url;
        this.destination = destination;
        this.context = context;
    }

    public FetchResult download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new FetchResult(1, context.getString(R.string.core_update_download_error, url));
            }
            new File(destination).getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                FileUtils2.copy(in, out);
            }
            return new FetchResult(-1, "");
        } catch (IOException e) {
            return new FetchResult(2, context.getString(R.string.core_update_download_error, url));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
