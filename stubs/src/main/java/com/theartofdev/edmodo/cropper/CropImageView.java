// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): shows a bitmap and crops it to its crop rectangle.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends AppCompatImageView {

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private Rect cropRect;
    private boolean fixedAspectRatio;
    private CropShape cropShape = CropShape.RECTANGLE;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    /**
     * Never read in this stub; the library shapes its crop window with it.
     */
    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    /** The part of the image (in its pixels) to crop; without one, the whole image or, with a fixed aspect ratio, its centred square. */
    public void setCropRect(Rect rect) {
        this.cropRect = rect == null ? null : new Rect(rect);
    }

    /**
     * Decodes on the calling thread, unlike the library, which loads the image in a background
     * task.
     */
    public void setImageUriAsync(Uri uri) {
        Bitmap loaded = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            loaded = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = loaded;
        cropRect = null;
        setImageBitmap(loaded);
    }

    public void getCroppedImageAsync() {
        // Crops on the calling thread and only defers the listener call, whereas the library crops
        // in the background.
        final Bitmap cropped = getCroppedImage();
        mainHandler.post(() -> {
            if (onCropImageCompleteListener != null) {
                onCropImageCompleteListener.onCropImageComplete(this, new CropResult(cropped));
            }
        });
    }

    private Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = cropRect != null ? new Rect(cropRect) : defaultCropRect();
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    private Rect defaultCropRect() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!fixedAspectRatio) {
            return new Rect(0, 0, width, height);
        }
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
