package com.pelnonix.schoolinfocore.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.fragment.WebFragment_;
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Opens web links: inside the app (a {@link WebFragment} in the main screen) or, after the user confirms, in the browser.
 */
@EBean
public class WebService {
    /**
     * Request code for the location permission; the activity's permission result handler must
     * check this value.
     */
    public static final int REQUEST_CODE_LOCATION = 3;

    @RootContext
    protected Context context;

    /**
     * Static so it works from any context; the browser opens only if the user taps Open.
     */
    public static void openUrlInBrowserWithConfirm(final Context context, final String url) {
        new MaterialDialog.Builder(context)
                .title(R.string.Leave_App)
                .content(R.string.Opening_External_Browser)
                .positiveText(R.string.Open)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> openUrlInBrowser(context, url))
                .show();
    }

    public static void openUrlInBrowser(Context context, String url) {
        Utils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * @param location      the page uses the device location: ask for the permission first
     * @param closeOnFinish going back closes the page (it is put on the back stack)
     */
    public void openUrlInApp(String url, String name, boolean location, boolean closeOnFinish) {
        // In-app pages need MainActivity; from any other context the link goes to the browser
        // after confirmation.
        if (!(context instanceof MainActivity)) {
            openUrlInBrowserWithConfirm(context, url);
            return;
        }

        MainActivity mainActivity = (MainActivity) context;
        // Does not wait for the answer: the page opens at once, and the user's reply arrives later
        // under REQUEST_CODE_LOCATION.
        if (location && ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
        }

        // The name becomes the fragment's title; the URL is set after the fragment is built.
        WebFragment fragment = WebFragment_.builder().title(name).build();
        fragment.setUrl(url);
        mainActivity.openFragment(fragment, closeOnFinish);
    }
}
