/*
 * Lets a page in a WebView pick a file for an upload field. When the page asks, the pending
 * callback is stored. The fragment is asked for read storage permission if it lacks it; otherwise
 * the chooser opens at once. The host fragment passes the activity result to handleFileSelection,
 * which hands the chosen file back to the page and clears the callback.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Lets a web page's file input pick a file: asks the host fragment for the storage permission (request code 2),
 * opens the chooser (request code 1) and hands the result back to the page.
 */
public class FileUploadWebChromeClient extends WebChromeClient {
    public static final int REQUEST_CODE_FILE_CHOOSER = 1;
    public static final int REQUEST_CODE_PERMISSION = 2;

    private final Fragment fragment;
    /**
     * Callback of the page's pending file request; null when no request is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public FileUploadWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier request that never got an answer receives null, which WebView treats as
        // cancelled, before the new callback replaces it.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;

        // Without the permission the chooser is not opened here; it opens only when something
        // calls showFileChooser after the permission result.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
        } else {
            showFileChooser();
        }
        // Returning true tells WebView that this client will answer the callback itself.
        return true;
    }

    /**
     * Offers files of any MIME type, limited to ones that can be opened as a stream.
     */
    public void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * Expects the result for REQUEST_CODE_FILE_CHOOSER; parseResult gives null on cancel. The
     * callback is cleared so that a repeated call does nothing.
     */
    public void handleFileSelection(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
