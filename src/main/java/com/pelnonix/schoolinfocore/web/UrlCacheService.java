package com.pelnonix.schoolinfocore.web;

import android.content.Context;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Application-wide holder of the web-page cache (the main screen keeps a reference to it).
 */
@EBean(scope = EBean.Scope.Singleton)
public class UrlCacheService {
    /**
     * Set to the application context by UrlCacheService_, never to an activity.
     */
    @RootContext
    protected Context context;
}
