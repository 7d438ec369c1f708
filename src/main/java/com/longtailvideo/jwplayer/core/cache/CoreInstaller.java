package com.longtailvideo.jwplayer.core.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.PrefsStore;
import com.longtailvideo.jwplayer.utils.AssetCopier;
import com.longtailvideo.jwplayer.utils.FileUtils2;

import java.io.File;

/**
 * Copies the bundled assets into cacheDir/jw_core on first run or on a version change. A result
 * code of -1 means success, and 3, 4 and 5 mark failures to create, move or copy.
 */
public final class CoreInstaller extends AsyncTask<Void, Void, FetchResult> {

    private final Context context;
    private final String cacheDir;
    private final String version;
    private final InstallListener listener;

    /**
     * Bit 1 is set when a copy happened. It is passed to onInstallComplete and later reaches cache
     * listeners.
     */
    byte flags = 0;

    public CoreInstaller(final Context context, final String cacheDir, final String version,
                         final InstallListener listener) {
        this.context = context;
        this.cacheDir = cacheDir;
        this.version = version;
        this.listener = listener;
    }

    @Override
    protected FetchResult doInBackground(final Void... voids) {
        //Start by clearing up any old temp dirs
        File oldCache = new File(cacheDir);
        if (oldCache.exists()) {
            for (File child : oldCache.listFiles()) {
                // Clears jw_tmp_ directories left behind by earlier interrupted copies or
                // refreshes.
                if (child.isDirectory() && child.getName().startsWith("jw_tmp_")) {
                    FileUtils2.deleteRecursively(child);
                }
            }
        }

        String coreLoc = cacheDir + "/jw_core";

        //Check for existing VERSION match in prefs
        String lastInstalledVersion = PrefsStore.getString(context, "version");

        //Perform a copy only if there's no core dir, or if the version is different
        if (!new File(coreLoc).exists() ||
                !TextUtils.equals(version, lastInstalledVersion)) {
            // TextUtils.equals treats two nulls as equal, so a missing stored version with a
            // non-null version forces a copy.
            flags |= 1;
            //We need to update. First, we copy the files over to a temp dir
            String swapDir = cacheDir + "/jw_tmp_" + System.currentTimeMillis();
            // The timestamp makes the name unique. Copying into a temp dir first means a partial
            // copy never replaces the existing core dir.
            File swapFile = new File(swapDir);
            //Create the directory before starting
            if (swapFile.mkdirs()) {
                String[] basePackages = new String[]{
                        "com/longtailvideo/android",
                        "com/longtailvideo/player"
                };
                // Both asset trees go into the same temp dir. Any failure discards it and returns
                // code 5.
                for (String basePackage : basePackages) {
                    boolean success = AssetCopier.copyAssets(context, basePackage, swapDir);
                    if (!success) {
                        FileUtils2.deleteRecursively(swapFile);
                        return new FetchResult(5,context.getString(R.string
                                .first_run_file_copy_error));
                    }
                }
                //Move new version into the actual storage path
                boolean allOk = FileUtils2.moveDirectory(swapDir, coreLoc);
                if (!allOk) {
                    //remove temp dir
                    FileUtils2.deleteRecursively(swapFile);
                    // Code 4 means the move into jw_core failed. The stored version is left
                    // untouched, so the copy is retried on the next run.
                    return new FetchResult(4, context.getString(R.string
                            .first_run_file_copy_error));
                }
                //If we got here, all files copied successfully, we're installed!
                //Update the stored version
                PrefsStore.putString(context, "version", version);
            } else {
                //Failed to create temp folder
                return new FetchResult(3, context.getString(R.string
                        .first_run_file_copy_error));
            }
        }
        return new FetchResult(-1,"");
    }

    @Override
    protected void onPostExecute(final FetchResult result) {
        // A cancelled task reports nothing, and the listener gets neither callback.
        if (!isCancelled()) {
            //Send the result back to the CoreCacheManager
            if (result.code == -1) {
                listener.onInstallComplete(flags);
            } else {
                listener.onInstallError(result);
            }
        }
    }

    public interface InstallListener {
        void onInstallComplete(final byte flags);
        void onInstallError(final FetchResult error);
    }
}
