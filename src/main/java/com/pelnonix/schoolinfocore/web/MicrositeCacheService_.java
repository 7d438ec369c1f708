/*
 * Creates one process-wide MicrositeCacheService_ on the first getInstance_ call and returns that
 * same instance afterwards. init_ copies the stored context into the inherited context field.
 */
package com.pelnonix.schoolinfocore.web;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MicrositeCacheService_
    extends MicrositeCacheService
{
    private Context context_;
    private static MicrositeCacheService_ instance_;

    private MicrositeCacheService_(Context context) {
        context_ = context;
    }

    public static MicrositeCacheService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is replaced by null while the instance is built
            // and initialized, then put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, not the caller's, so the singleton does not hold on
            // to an activity.
            instance_ = new MicrositeCacheService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
