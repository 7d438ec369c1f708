/*
 * Seeds the local caches once from bundled assets. loadContent checks a completion flag in
 * PreferencesManager, warms Glide's disk cache with every image under preloaded-images, then walks
 * preloaded-content: district setup files go to DistrictService and every other JSON file goes to
 * ContentRepository, keyed by content cache type and facility. loadContent must run first, because
 * it sets the shared gson and assetManager fields that the private helpers read. Errors are logged
 * and swallowed at each level, so one bad file or entry does not stop the rest.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataTree;
import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.serialization.DataTreeWrapper;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.util.EnumUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Map;

@EBean
public class PreloadedContentService
{
    /**
     * Asset folder holding one JSON file per content cache type, plus district setup model files.
     */
    private static final String PRELOADED_CONTENT = "preloaded-content";
    private static final String PRELOADED_IMAGES = "preloaded-images";

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected ContentRepository contentRepository;

    @Bean
    protected DistrictService districtService;

    @RootContext
    protected Context context;

    private Gson gson;

    private AssetManager assetManager = null;

    public void loadContent()
    {
        if (preferencesManager.isPreloadCompleted())
            return;

        assetManager = context.getAssets();
        if (assetManager == null)
            return;

        gson = GsonProvider.getGson();

        try
        {
            loadImages();

            // Files whose name contains districtsetupmodel, in any letter case, take the district
            // path; all others are parsed as content maps.
            String[] files = getAssetDirectoryFileList(PRELOADED_CONTENT);
            for (String file : files)
            {
                if (file.toLowerCase().contains("districtsetupmodel"))
                    processDistrictSetupModel(file);
                else
                    processContent(file);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The flag is set in finally, so even a run that throws is marked complete and the
            // next call returns at once.
            preferencesManager.setPreloadCompleted(true);
        }
    }

    /**
     * Builds an Android asset URI for a file in preloaded-images; for example, logo.png gives a
     * URI ending in android_asset/preloaded-images/logo.png.
     */
    public static Uri getPreloadedImageAssetUri(String fileName)
    {
        return Uri.parse("file:///android_asset/" + PRELOADED_IMAGES + "/" + fileName);
    }

    private void loadImages()
    {
        HashSet<String> preloadedImageIds = new HashSet<>();
        String[] images = getAssetDirectoryFileList(PRELOADED_IMAGES);
        for (String image : images)
        {
            Uri uri = getPreloadedImageAssetUri(image);
            // Glide preloads run asynchronously, and skipMemoryCache keeps these images out of the
            // memory cache, so they only land in the disk cache.
            GlideApp.with(context.getApplicationContext())
                    .load(uri)
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .preload();
            // The name is recorded as soon as the request is queued, not when the image has
            // finished loading.
            preloadedImageIds.add(image);
        }
        preferencesManager.savePreloadedImageIds(preloadedImageIds);
    }

    private void processDistrictSetupModel(String file)
    {
        BufferedReader br = getAssetReader(PRELOADED_CONTENT + "/" + file);
        if (br == null)
            return;

        try
        {
            DistrictSetupModel districtSetupModel = gson.fromJson(br, DistrictSetupModel.class);
            // A parsed model without a district model is ignored rather than cached.
            if (districtSetupModel == null || districtSetupModel.getDistrictModel() == null)
                return;

            districtService.saveDistrictSetupModelCache(districtSetupModel);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void processContent(String file)
    {
        BufferedReader br = getAssetReader(PRELOADED_CONTENT + "/" + file);
        if (br == null)
            return;

        // Top-level keys are facility ids as strings; each value is that facility's content for
        // the type named by the file.
        Map map = gson.fromJson(br, Map.class);
        if (map == null)
            return;

        for (Object entryObj : map.entrySet())
        {
            Map.Entry entry = (Map.Entry) entryObj;
            try
            {
                // A non-numeric key throws here; the catch below logs it and moves on to the next
                // entry.
                int facilityId = Integer.parseInt((String) entry.getKey());
                ContentCacheType contentCacheType = getContentCacheTypeFromFileName(file);
                if (contentCacheType == null)
                    continue;

                // Existing cache entries win: preloaded data never overwrites content already
                // stored for the same type and facility.
                if (contentRepository.hasContentCache(contentCacheType, facilityId))
                    continue;

                // The value was parsed as a generic Map, so it is written back to JSON for
                // storage.
                String contentJson = gson.toJson(entry.getValue());

                if (!hasContent(contentJson, contentCacheType))
                    continue;

                contentRepository.saveOrUpdateContentCache(contentCacheType, facilityId, contentJson);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * APP_SETTINGS is always accepted. Other types are parsed as a DataTree of the node class that
     * ContentManager maps the type to, and count as content only when the tree has at least one
     * item.
     */
    private <T extends DataNode> boolean hasContent(String jsonContent, ContentCacheType contentCacheType)
    {
        if (contentCacheType == ContentCacheType.APP_SETTINGS)
            return true;

        Class dataNodeClass = ContentManager.mapDataNodeClassFromContentCacheType(contentCacheType);
        DataTree<T> dataTree = (DataTree<T>) gson.fromJson(jsonContent, new DataTreeWrapper(dataNodeClass));
        return dataTree != null && dataTree.getItems() != null && dataTree.getItems().size() > 0;
    }

    private ContentCacheType getContentCacheTypeFromFileName(String file)
    {
        // For example, NEWSFEED_SLIDES.json becomes NEWSFEED_SLIDES before the enum lookup;
        // processContent skips every entry of the file when this yields null.
        file = file.replace(".json", "");
        return EnumUtils.getEnumFromString(ContentCacheType.class, file);
    }

    /**
     * Opens an asset as UTF-8 text and returns null when the asset cannot be opened, which callers
     * treat as a reason to skip the file.
     */
    private BufferedReader getAssetReader(String path)
    {
        try
        {
            InputStream input = assetManager.open(path);
            return new BufferedReader(new InputStreamReader(input, "UTF-8"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty array when listing fails, so the loops over it simply do nothing.
     */
    private String[] getAssetDirectoryFileList(String path)
    {
        String[] files = new String[0];
        try
        {
            files = assetManager.list(path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return files;
    }
}
