package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtils {

    /**
     * mutate() gives this drawable its own state. Tinting one drawable loaded from a resource
     * would otherwise also tint every other drawable loaded from it.
     */
    public static void setColorFilter(Drawable drawable, int color) {
        if (drawable == null) return;
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The icon tinted with foregroundColor on a circle of backgroundColor, padding px around the icon.
     */
    public static Drawable getRoundIcon(Context context, int iconResId, int padding, int backgroundColor, int foregroundColor) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(backgroundColor);

        Drawable icon = ContextCompat.getDrawable(context, iconResId);
        // If the icon resource cannot be loaded, the plain coloured circle is returned instead of
        // nothing.
        if (icon == null) {
            return circle;
        }
        icon = icon.mutate();
        setColorFilter(icon, foregroundColor);

        LayerDrawable layers = new LayerDrawable(new Drawable[]{circle, icon});
        // Layer 1 is the icon. Insetting it by padding on every side keeps it inside the circle.
        layers.setLayerInset(1, padding, padding, padding, padding);
        return layers;
    }

    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90. JPEG has no alpha channel, so transparent pixels are lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }

    /**
     * Scales the bitmap down (keeping its aspect ratio) so that neither side is longer than maxSize.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }
        // Example: 4000x3000 with maxSize 1000 gives ratio 1.33, so the result is 1000x750. A
        // square image takes the else branch and becomes maxSize x maxSize.
        float ratio = (float) width / height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.round(maxSize / ratio);
        } else {
            height = maxSize;
            width = Math.round(maxSize * ratio);
        }
        // Filtering is on (true) for a smoother downscale.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static File createImageFile(Context context) throws IOException {
        // The name uses the device's default time zone. createTempFile adds random digits, so two
        // files in the same second don't collide.
        String timeStamp = DateTime.now().toString("yyyyMMdd_HHmmss");
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's cache
        // directory is used instead.
        if (storageDir == null) {
            storageDir = new File(context.getCacheDir(), "Pictures");
        }
        // Nothing is done if mkdirs fails. createTempFile then throws IOException when the
        // directory is missing.
        storageDir.mkdirs();
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    public static void openImagePicker(Fragment fragment, int requestCode) {
        openImagePicker(fragment, requestCode, false);
    }

    public static void openImagePicker(Fragment fragment, int requestCode, boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        // The chooser has no title. The result goes to the fragment's onActivityResult with
        // requestCode.
        fragment.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }
}
