/*
 * Downloads and shares images. downloadImage turns a stored image path into a full URL through
 * UrlService and queues it with the system DownloadManager, which notifies when done. Sharing is
 * split across threads. shareImage checks the storage permission on the caller's thread,
 * fetchAndShare downloads through Glide and copies the file into the app cache in the background,
 * and startShare opens the share chooser on the main thread.
 */
package com.pelnonix.schoolinfocore.service;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.PermissionUtil;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

@EBean
public class ImageService {

    /** Request code a fragment gets in onRequestPermissionsResult when sharing needs the storage permission. */
    public static final int SHARE_IMAGE_PERMISSION_REQUEST_CODE = 99;

    /**
     * Copies made for sharing go into this folder under the app's cache directory.
     */
    private static final String SHARED_IMAGES_DIR = "SharedImages";

    @RootContext
    protected Context context;

    @SystemService
    protected DownloadManager downloadManager;

    @Bean
    protected Toaster toaster;

    @Bean
    protected UrlService urlService;

    public void downloadImage(String imageUrl) {
        if (StringUtils.isNullOrEmpty(imageUrl)) return;
        String url = urlService.getFileResourceUrl(imageUrl);
        downloadImage(Uri.parse(url), null, null);
    }

    public void downloadImage(Uri imageUri, String mime, String title) {
        DownloadManager.Request request = new DownloadManager.Request(imageUri);
        // Lets the media scanner index the saved file, so it shows up in galleries.
        request.allowScanningByMediaScanner();
        if (mime != null) request.setMimeType(mime);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (title != null) request.setTitle(title);

        downloadManager.enqueue(request);

        toaster.showToast(R.string.downloading_file);
    }

    /**
     * Shares the image through the system's share sheet. Without the storage permission, asks the fragment for it
     * (request code {@link #SHARE_IMAGE_PERMISSION_REQUEST_CODE}) and returns false.
     */
    public boolean shareImage(Fragment fragment, String imageUrl) {
        if (!PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The answer arrives in the fragment's onRequestPermissionsResult. Nothing here
            // retries, so the caller calls shareImage again after a grant.
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_IMAGE_PERMISSION_REQUEST_CODE);
            return false;
        }
        fetchAndShare(imageUrl);
        return true;
    }

    @Background
    protected void fetchAndShare(String imageUrl) {
        try {
            // get() blocks until Glide has the file, which is why this method runs in the
            // background.
            File downloaded = Glide.with(context.getApplicationContext())
                    .downloadOnly()
                    .load(SiaGlide.getUrl(context, imageUrl))
                    .submit()
                    .get();

            File directory = new File(context.getCacheDir(), SHARED_IMAGES_DIR);
            directory.mkdirs();
            // The timestamp gives each share its own file, so a new share does not overwrite a
            // copy another app may still be reading.
            File shared = new File(directory, "image_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = new FileInputStream(downloaded); OutputStream out = new FileOutputStream(shared)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            startShare(FileUtils.getUriForFile(context, shared));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in the download, the copy or the Uri lookup shows a toast instead of the
            // chooser.
            toaster.showToast(R.string.cannot_share_image);
        }
    }

    @UiThread
    protected void startShare(Uri imageUri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The read grant lets the receiving app open the Uri without holding a storage permission
        // itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share));
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
