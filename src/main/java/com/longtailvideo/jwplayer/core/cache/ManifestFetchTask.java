package com.longtailvideo.jwplayer.core.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.utils.FileUtils2;
import com.longtailvideo.jwplayer.utils.ManifestDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads files from a manifest and returns them to a listener
 */
final class ManifestFetchTask extends AsyncTask<Void,Void,ManifestFetchTask.ManifestResult> {

    private Context context;
    private String url;
    private String cacheDir;
    private ManifestListener listener;
    /**
     * Starts with the installer's bits. This task ORs in 2 when a refresh is due and 4 when any
     * file is downloaded.
     */
    private byte flags;

    public ManifestFetchTask(final Context context, final String url, final String cacheDir,
                             final ManifestListener listener, final byte flags) {
        this.context = context;
        this.url = url;
        this.cacheDir = cacheDir;
        this.listener = listener;
        this.flags = flags;
    }

    @Override
    protected ManifestResult doInBackground(final Void... voids) {
        long now = System.currentTimeMillis();
        // A default of 0 means the first run always refreshes.
        long lastFetch = context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).
                getLong("lastManifestFetch", 0);
        //The manifest is stored in the cache under the file name of its URL
        String coreFileName = getFileName(url);
        // Entries are kept as full manifest lines for comparison and turned into bare file names
        // only when returned.
        List<String> previouslyFetchedFiles = filterEntries(FileUtils2.readLines(
                new File(cacheDir + "/" + coreFileName)));

        //Time for a refresh? (more than 24 hours since the last fetch)
        if (now - lastFetch > 86400000L) {
            // Set before fetching, so it stays set even if the refresh then fails.
            flags |= 2;
            return fetchManifest(now, coreFileName, previouslyFetchedFiles);
        }
        //Use existing stored JS
        return new ManifestResult(toFileNames(previouslyFetchedFiles));
    }

    @Override
    protected final void onPostExecute(final ManifestResult result) {
        // Every result built in this class carries a file list, so onManifestReady follows an
        // error. The error is reported first.
        if (!isCancelled()) {
            //Callback with result
            if (result.error != null) {
                listener.onManifestError(result.error);
            }
            if (result.files != null) {
                listener.onManifestReady(result.files, flags);
            }
        }
    }

    /**
     * Converts a list of resource URLs to file names
     */
    private static List<String> toFileNames(final List<String> s) {
        List<String> fileNames = new ArrayList<>();
        for (String res : s) {
            fileNames.add(getFileName(res));
        }
        return fileNames;
    }

    /**
     * Pulls just the file name out of a resource URL
     */
    private static String getFileName(final String input) {
        // With no slash, lastIndexOf gives -1 and the whole string is returned. A trailing slash
        // gives an empty name.
        return input.substring(input.lastIndexOf("/") + 1);
    }

    /**
     * Filters empty lines and commented-out files from an input list
     */
    private static List<String> filterEntries(final List<String> entries) {
        List<String> out = new ArrayList<>();
        for (String entry : entries) {
            // Only truly empty lines are skipped. A whitespace-only line is kept as an entry.
            if (!entry.isEmpty() && !entry.startsWith("#")) {
                out.add(entry);
            }
        }
        return out;
    }

    public interface ManifestListener {
        void onManifestReady(final List<String> files, final byte downloadStatus);
        void onManifestError(final FetchResult error);
    }

    /**
     * Object that stores a list of downloaded files and/or an error condition
     */
    protected final class ManifestResult {
        FetchResult error;
        List<String> files;

        public ManifestResult(final List<String> files) {
            this.files = files;
        }

        public ManifestResult(final List<String> files, final FetchResult error) {
            this(files);
            this.error = error;
        }
    }

    /**
     * Downloads the manifest and its files into a temp directory, then moves them into the cache
     */
    private ManifestResult fetchManifest(final long now, final String coreFileName, final List<String> previouslyFetchedFiles) {
        // The temp dir sits next to cacheDir in its parent directory, for example
        // rootDir/jw_tmp_<millis> beside rootDir/jw_core.
        String tmpDir = new File(cacheDir).getParentFile().getAbsolutePath() + "/jw_tmp_" + System.currentTimeMillis();
        File tmpDirFile = new File(tmpDir);
        File tmpSkinDir = new File(tmpDir + "/skins");
        //Create the directories before starting
        if (tmpDirFile.mkdirs() && tmpSkinDir.mkdirs()) {
            //Download manifest
            String manifestLoc = tmpDir + "/" + coreFileName;
            ManifestDownloader downloader =
                    new ManifestDownloader(url, manifestLoc, context);
            FetchResult result = downloader.download();
            // Code -1 means success. On failure the temp dir is dropped and the old names are
            // returned. lastManifestFetch is not updated, so the next run retries.
            if (result.code != -1) {
                //Error downloading the manifest, leave with update error
                FileUtils2.deleteRecursively(tmpDirFile);
                return new ManifestResult(toFileNames(previouslyFetchedFiles), result);
            }
            //Read the downloaded manifest for further downloads
            File coreFile = new File(manifestLoc);
            List<String> filesToFetch = filterEntries(FileUtils2.readLines(coreFile));
            List<String> filesAlreadyDownloaded = new ArrayList<>();
            List<String> filesToDownload = new ArrayList<>();
            //Split between files we already have in the cache
            // and ones we need to download
            for (String file : filesToFetch) {
                // Matched by the full manifest line, so a file whose URL changes is downloaded
                // again even if its name is the same.
                if (previouslyFetchedFiles.contains(file)) {
                    filesAlreadyDownloaded.add(file);
                } else {
                    filesToDownload.add(file);
                }
            }
            //Now, we copy over the relevant files from the previous cache
            for (String file : filesAlreadyDownloaded) {
                // Cached files are copied into the temp dir, so after the move it holds the full
                // set listed by the new manifest.
                String filename = getFileName(file);
                String sourceCache = cacheDir + "/" + (filename.endsWith(".css") ?
                        "skins/" + filename : filename);
                String destCache = tmpDir + "/" + (filename.endsWith(".css") ?
                        "skins/" + filename : filename);
                FileUtils2.copyFile(sourceCache, destCache);
            }
            //If after all else we still have to download files, let's do so
            if (filesToDownload.size() > 0) {
                flags |= 4;
            }
            for (String file : filesToDownload) {
                String filename = getFileName(file);
                String destFile = tmpDir + "/" + (filename.endsWith(".css") ?
                        "skins/" + filename : filename);
                ManifestDownloader fileDownloader =
                        new ManifestDownloader(file, destFile, context);
                result = fileDownloader.download();
                if (result.code != -1) {
                    //Download failed, clean up
                    FileUtils2.deleteRecursively(tmpDirFile);
                    return new ManifestResult(toFileNames(previouslyFetchedFiles), result);
                }
            }

            //After all this, we finally got all we could. Move files into place.
            List<String> newCache = toFileNames(filesToFetch);
            boolean allOk = FileUtils2.moveDirectory(tmpDir, cacheDir);

            // The fetch time is recorded only after a successful move. Any earlier failure leaves
            // the refresh due on the next run.
            if (!allOk) {
                //Delete tmp dir, the move failed
                FileUtils2.deleteRecursively(tmpDirFile);
                return new ManifestResult(toFileNames(previouslyFetchedFiles), new FetchResult(4,context.getString(R.string.core_update_fs_error)));
            }
            //Finally, record success, and return
            context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).edit().
                    putLong("lastManifestFetch", now).apply();
            return new ManifestResult(newCache);
        } else {
            //Failed to create temp folder
            return new ManifestResult(toFileNames(previouslyFetchedFiles),
                    new FetchResult(3,context.getString(R.string.core_update_fs_error)));
        }
    }
}
