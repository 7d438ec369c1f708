/*
 * Warms Glide's disk cache with images referenced by content, using URLs built by SiaGlide.getUrl
 * from each id and a width. preFetchAllImages does this once per facility, guarded by a flag in
 * PreferencesManager, and pulls every resource list from ContentManager's cached content.
 * cacheResources does the same for one content type. Each request is queued at low priority and
 * runs asynchronously, with results only logged.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.ContentTypeResources;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@EBean
public class ResourceCachingService
{
    private final static String TAG = "ResourceCachingService";

    @RootContext
    protected Context context;

    @Bean
    protected ContentManager contentManager;

    @Bean
    protected PreferencesManager preferencesManager;

    public void preFetchAllImages(int facilityId)
    {
        // The flag is set right after the requests are queued, not when they finish, so a later
        // call skips the facility even if some downloads failed.
        if (preferencesManager.isImagePrefetchCompleted(facilityId))
            return;

        List<ContentTypeResources> resourceList = contentManager.getAllResourcesFromCachedContent(facilityId);
        for (ContentTypeResources resources : resourceList)
        {
            // The width depends on the content type; see getMaxWidth.
            int maxWidth = getMaxWidth(resources.getContentCacheType());
            downloadResources(new ArrayList<>(resources.getResources()), Priority.LOW, maxWidth);
        }

        preferencesManager.imagePrefetchCompleted(facilityId);
    }

    public void cacheResources(ContentCacheType contentCacheType, List<String> resources)
    {
        int maxWidth = getMaxWidth(contentCacheType);
        downloadResources(resources, Priority.LOW, maxWidth);
    }

    /**
     * Apart from the skipped ids, each id gets one download request sized to maxWidth.
     */
    public void downloadResources(List<String> resources, Priority priority, Integer maxWidth)
    {
        for (final String imageGuid : resources)
        {
            Log.i(TAG, "Caching Resource " + imageGuid);

            // Empty ids and bundled "nav_"/"bb_" resources are not downloaded
            if (StringUtils.isNullOrEmpty(imageGuid) || imageGuid.startsWith("nav_") || imageGuid.startsWith("bb_"))
                continue;

            // A null width becomes 320; because the parameter itself is overwritten, that value
            // holds for the rest of the loop.
            if (maxWidth == null)
                maxWidth = 320;

            GlideApp.with(context.getApplicationContext())
                    .downloadOnly()
                    .load(SiaGlide.getUrl(context, imageGuid, true, maxWidth))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .priority(priority)
                    .skipMemoryCache(false)
                    .addListener(new RequestListener<File>()
                    {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource)
                        {
                            Log.e(TAG, "File caching failed: " + model, e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource)
                        {
                            Log.d(TAG, "File cached: " + resource.getName());
                            return false;
                        }
                    })
                    .preload();
        }
    }

    /**
     * Slides and pictures are fetched at full screen width and everything else at 320 pixels; for
     * example, a screen 1080 wide gives 1080 for PICTURES and 320 for any other type.
     */
    private int getMaxWidth(ContentCacheType contentCacheType)
    {
        return contentCacheType == ContentCacheType.NEWSFEED_SLIDES || contentCacheType == ContentCacheType.PICTURES ? DisplayUtils.getScreenWidth() : 320;
    }
}
