package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelnonix.schoolinfocore.configuration.AppConfig;
import com.pelnonix.schoolinfocore.service.AppIconService_;
import com.pelnonix.schoolinfocore.service.TokenProvider_;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.service.UrlService_;

/**
 * Loads the app's images with Glide. An image is given as an absolute url, a path relative to the API, a file resource
 * id (GUID) or the name of a bundled drawable ("nav_..." / "bb_..."). Requests to the app's servers carry the user agent
 * and the user's access token.
 */
public class SiaGlide {

    /**
     * Cached for the process. 0 means the current app has no icon, which is cached too, so the
     * lookup isn't repeated.
     */
    private static Integer fallbackResourceId;

    /**
     * Forgets the drawable shown for a missing image (the current organization's app icon); called when the
     * organization changes.
     */
    public static void clearFallbackResourceId() {
        fallbackResourceId = null;
    }

    private static int getFallbackResourceId(Context context) {
        if (fallbackResourceId == null) {
            Integer resId = AppIconService_.getInstance_(context).getCurrentAppIconResourceId();
            // A null resource id is stored as 0, meaning no fallback drawable.
            fallbackResourceId = resId == null ? 0 : resId;
        }
        return fallbackResourceId;
    }

    // region urls

    public static GlideUrl getUrl(Context context, String url) {
        return getUrl(context, url, false, 0);
    }

    /**
     * @param resize   ask the server for an image at most maxWidth pixels wide (file resources of the app's servers only)
     * @param maxWidth width in pixels
     */
    public static GlideUrl getUrl(Context context, String url, boolean resize, int maxWidth) {
        String absoluteUrl = resolveUrl(context, url);
        // An unresolvable or blank url yields null. Glide then treats it as a missing image.
        if (StringUtils.isNullOrEmpty(absoluteUrl)) {
            return null;
        }
        // The width parameter is added only to file resource urls, since other urls get no
        // server-side resizing.
        if (resize && maxWidth > 0 && isFileResourceUrl(absoluteUrl)) {
            absoluteUrl = Uri.parse(absoluteUrl).buildUpon().appendQueryParameter("width", String.valueOf(maxWidth)).build().toString();
        }

        LazyHeaders.Builder headers = new LazyHeaders.Builder().setHeader("User-Agent", AppConfig.USER_AGENT);
        // The access token is attached only to the app's own servers, so it is never sent to other
        // hosts. The user agent goes to every host.
        if (UrlService.isSiaUrl(absoluteUrl)) {
            String token = TokenProvider_.getInstance_(context).getAccessToken();
            if (!StringUtils.isNullOrEmpty(token)) {
                headers.addHeader("Authorization", "Bearer " + token);
            }
        }
        return new GlideUrl(absoluteUrl, headers.build());
    }

    static String resolveUrl(Context context, String url) {
        if (StringUtils.isNullOrWhiteSpace(url)) {
            return null;
        }
        String lower = url.toLowerCase();
        // The scheme check ignores case, but the url is returned with its original casing.
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return url;
        }
        // Anything that isn't an absolute http(s) url is treated as a file resource path or id.
        return UrlService_.getInstance_(context).getFileResourceUrl(url);
    }

    private static boolean isFileResourceUrl(String url) {
        String lower = url.toLowerCase();
        return lower.contains("/api/files/") || lower.contains("/fileresource/downloadfile/");
    }

    private static boolean isBundledResource(String url) {
        // The prefix check is case-sensitive, matching drawable resource names.
        return url != null && (url.startsWith("nav_") || url.startsWith("bb_"));
    }

    private static Object getModel(Context context, String url, Integer maxWidth) {
        if (isBundledResource(url)) {
            int resId = context.getResources().getIdentifier(url, "drawable", context.getPackageName());
            // An unknown drawable name gives a null model, so the missing-image handling applies.
            return resId == 0 ? null : resId;
        }
        // A null maxWidth loads the image at its original size.
        return maxWidth == null ? getUrl(context, url) : getUrl(context, url, true, maxWidth);
    }

    // endregion

    public static void load(Context context, ImageView imageView, String url) {
        load(context, imageView, url, null, true, false, true, true, null, null, null);
    }

    public static void load(Context context, ImageView imageView, String url, int maxWidth) {
        load(context, imageView, url, maxWidth, true, false, true, true, null, null, null);
    }

    public static void load(Context context, ImageView imageView, int placeholderResId, String url) {
        // Unlike the other overloads, this one shows placeholderResId as placeholder, error and
        // missing image, and never looks up the app icon fallback.
        if (ContextUtils.isContextInvalid(context)) return;
        Glide.with(context)
                .load(getModel(context, url, null))
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .fallback(placeholderResId)
                .into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url, boolean cacheOnDisk, Runnable onSuccess, Runnable onFail) {
        load(context, imageView, url, null, true, false, cacheOnDisk, true, onSuccess, onFail, null);
    }

    public static void load(Context context, ImageView imageView, String url, boolean cacheOnDisk, boolean circleCrop, Runnable onSuccess, Runnable onFail) {
        load(context, imageView, url, null, true, circleCrop, cacheOnDisk, true, onSuccess, onFail, null);
    }

    public static void load(Context context, ImageView imageView, String url, Integer maxWidth, Runnable onSuccess, Runnable onFail) {
        load(context, imageView, url, maxWidth, true, false, true, true, onSuccess, onFail, null);
    }

    /**
     * @param maxWidth        width in pixels to ask the server for, or null for the original image
     * @param crossFade       fade the image in
     * @param circleCrop      crop the image to a circle
     * @param cacheOnDisk     keep the image in Glide's disk cache
     * @param useMemoryCache  take the image from / keep it in Glide's memory cache
     * @param onSuccess       run (on the main thread) when the image is shown
     * @param onFail          run (on the main thread) when there is no image or it cannot be loaded
     * @param errorResId      drawable shown when the image cannot be loaded, or null
     */
    public static void load(Context context, ImageView imageView, String url, Integer maxWidth, boolean crossFade, boolean circleCrop,
                            boolean cacheOnDisk, boolean useMemoryCache, final Runnable onSuccess, final Runnable onFail, Integer errorResId) {
        // Glide.with fails on a destroyed activity, so an invalid context skips the load entirely.
        if (imageView == null || ContextUtils.isContextInvalid(context)) return;

        Object model = getModel(context, url, maxWidth);

        RequestBuilder<Drawable> request = Glide.with(context)
                .load(model)
                .diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .skipMemoryCache(!useMemoryCache);

        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (circleCrop) {
            request = request.circleCrop();
        }
        if (errorResId != null) {
            // Without a fallback, Glide shows the error drawable for a null model too, so
            // errorResId also covers missing images.
            request = request.error(errorResId.intValue());
        }
        // The app icon stands in only for a missing image, and only when the caller gave no error
        // drawable.
        if (model == null && errorResId == null) {
            int fallback = getFallbackResourceId(context);
            if (fallback != 0) {
                request = request.fallback(fallback);
            }
        }
        if (onSuccess != null || onFail != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (onFail != null) onFail.run();
                    // Returning false lets Glide still set the error drawable on the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (onSuccess != null) onSuccess.run();
                    // Returning false lets Glide still put the image into the view, including the
                    // cross-fade.
                    return false;
                }
            });
        }
        request.into(imageView);
    }
}
