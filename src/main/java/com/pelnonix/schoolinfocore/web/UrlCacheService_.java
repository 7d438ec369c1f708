/*
 * Creates one process-wide UrlCacheService_ on the first getInstance_ call and returns it
 * afterwards. init_ copies the stored context into the inherited context field.
 */
package com.pelnonix.schoolinfocore.web;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UrlCacheService_
    extends UrlCacheService
{
    private Context context_;
    private static UrlCacheService_ instance_;

    private UrlCacheService_(Context context) {
        context_ = context;
    }

    public static UrlCacheService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // instance holds no activity.
            instance_ = new UrlCacheService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
