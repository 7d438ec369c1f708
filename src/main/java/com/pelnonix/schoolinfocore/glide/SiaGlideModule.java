package com.pelnonix.schoolinfocore.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's Glide module; Glide's annotation processor generates GlideApp and GlideRequest from it in this package.
 */
@GlideModule
public final class SiaGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Every request decodes with full ARGB color unless that request sets its own format.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide does not look for modules declared in the manifest, so only annotated modules are
        // used.
        return false;
    }
}
