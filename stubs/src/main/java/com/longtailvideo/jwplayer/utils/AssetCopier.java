// Stand-in for JW Player SDK's copier of its bundled core files from the app's assets.
package com.longtailvideo.jwplayer.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetCopier {

    private AssetCopier() {
    }

    /** Copies everything under the asset folder {@code assetDir} into {@code destDir}, keeping sub-folders. */
    public static boolean copyAssets(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            for (String child : assets.list(assetDir)) {
                copy(assets, assetDir + "/" + child, new File(destDir, child));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(AssetManager assets, String path, File dest) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            dest.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(dest, child));
            }
            return;
        }
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(dest)) {
            FileUtils2.copy(in, out);
        }
    }
}
