package com.pelnonix.schoolinfocore.glide;

import android.content.Context;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * The app's options on GlideRequest (Glide's annotation processor adds them to the generated GlideRequest).
 */
@GlideExtension
public final class SiaGlideExtension {

    private SiaGlideExtension() {
    }

    /** Rounds the image's corners by a radius given in dp. */
    @GlideOption
    public static BaseRequestOptions<?> roundedCorners(BaseRequestOptions<?> options, Context context, int radiusDp) {
        // Converts dp to pixels and rounds to the nearest. For example, 8 dp at density 2.75 gives
        // 22 px, which is what RoundedCorners expects.
        int radiusPx = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
        return options.transform(new RoundedCorners(radiusPx));
    }
}
