/*
 * Renders one chat attachment tile, either as an image loaded with Glide or as a file card showing
 * a type icon and the file name. bind sets the corner radius, the click handling and the layout
 * size, then hands off to imageMode or fileMode, which choose which of the two child views is
 * visible. Holders are recycled, so each bind rewrites size, visibility and the listener. A lone
 * image gets its final size only once Glide delivers the drawable and its intrinsic aspect ratio
 * is known.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.conversation.ChatAttachmentClickedEvent;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.FileUtils;

public class CollageItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Evaluated once when the class loads and shared by every holder. It is the pixel edge used
     * for the single-image box, the Glide override and the aspect-ratio scaling in
     * setImageViewSize.
     */
    private static final int maxImageSize = DisplayUtils.getChatAttachmentImageMaxSize();

    private CardView container;
    private ImageView imageView;
    private LinearLayout fileView;
    private ImageView fileIcon;
    private TextView fileName;

    public CollageItemViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.collageItemContainer);
        imageView = itemView.findViewById(R.id.collageImage);
        fileView = itemView.findViewById(R.id.collageFile);
        fileIcon = itemView.findViewById(R.id.collageFileIcon);
        fileName = itemView.findViewById(R.id.collageFileName);

        // Tinted once per holder rather than per bind, using the theme navbar text colour so it
        // contrasts with the navbar-coloured card that fileMode sets.
        fileIcon.setColorFilter(AppThemeService_.getInstance_(itemView.getContext())
                .getCurrentAppTheme()
                .getNavbarTextColor());
        fileName.setTextColor(AppThemeService_.getInstance_(itemView.getContext())
                .getCurrentAppTheme()
                .getNavbarTextColor());
    }

    public void bind(ChatAttachment attachment, boolean isSingle, int targetSizeDp) {
        // A single attachment gets 15dp corners and a collage tile gets 5dp, converted to pixels
        // for the card.
        container.setRadius(DisplayUtils.dpToPx(isSingle ? 15 : 5, itemView.getContext()));

        itemView.setClickable(true);
        // The bus event carries only the attachment id.
        itemView.setOnClickListener(v -> Bus.post(new ChatAttachmentClickedEvent(attachment.getId())));
        // Sizing runs before loading so the placeholder already fills the right box.
        setViewSize(attachment.isImage() ? imageView : fileView, attachment.isImage(), isSingle, targetSizeDp);

        if (attachment.isImage()) {
            imageMode(attachment, isSingle);
        } else {
            fileMode(attachment);
        }
    }

    /**
     * A single image starts as a maxImageSize square and is reshaped later in onResourceReady. A
     * single file gets a fixed 200x120dp card. A collage tile of either kind becomes a square of
     * targetSizeDp.
     */
    private void setViewSize(View v, boolean isImage, boolean isSingle, int targetSizeDp) {
        if (isSingle) {
            if (isImage) {
                v.getLayoutParams().width = maxImageSize;
                v.getLayoutParams().height = maxImageSize;
            } else {
                v.getLayoutParams().width = DisplayUtils.dpToPx(200, itemView.getContext());
                v.getLayoutParams().height = DisplayUtils.dpToPx(120, itemView.getContext());
            }
        } else {
            int targetSize = DisplayUtils.dpToPx(targetSizeDp, itemView.getContext());
            v.getLayoutParams().width = targetSize;
            v.getLayoutParams().height = targetSize;
        }
    }

    private void imageMode(ChatAttachment attachment, boolean isSingle) {
        imageView.setVisibility(View.VISIBLE);
        fileView.setVisibility(View.GONE);

        // CENTER_INSIDE keeps the progress placeholder unscaled and centred until the real image
        // arrives.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        GlideApp.with(itemView.getContext())
                .load(attachment.getFileUri())
                .placeholder(R.drawable.progress_animation)
                .override(maxImageSize)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        // Returning false keeps Glide's default failure handling.
                        return false;
                    }

                    // Returning false lets Glide still put the drawable into imageView, so this
                    // only adjusts the view first. A single image uses FIT_END inside a box
                    // reshaped to its aspect ratio, while collage tiles crop to fill their square.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }

                        if (isSingle) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_END);
                            setImageViewSize(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Scales the longer side to maxImageSize and the other side by the same factor, so small
     * images are enlarged too. With maxImageSize 600 and a 300x400 image, 300 < 400, so the factor
     * is 600/400 = 1.5, the width becomes 450 and the height 600. A square image takes the else
     * branch and becomes 600x600.
     */
    private void setImageViewSize(int imageWidth, int imageHeight) {
        if (imageWidth < imageHeight) {
            float aspectRatio = (float) maxImageSize / imageHeight;
            imageView.getLayoutParams().width = (int) (imageWidth * aspectRatio);
            imageView.getLayoutParams().height = maxImageSize;
        } else {
            float aspectRatio = (float) maxImageSize / imageWidth;
            imageView.getLayoutParams().width = maxImageSize;
            imageView.getLayoutParams().height = (int) (imageHeight * aspectRatio);
        }
    }

    private void fileMode(ChatAttachment attachment) {
        container.setCardBackgroundColor(AppThemeService_.getInstance_(itemView.getContext())
                .getCurrentAppTheme()
                .getNavbarColor());
        imageView.setVisibility(View.GONE);
        fileView.setVisibility(View.VISIBLE);
        fileIcon.setImageDrawable(getFileIcon(attachment.getMimeType()));
        fileName.setText(attachment.getFileName());
    }

    private Drawable getFileIcon(String mimeType) {
        // FileUtils maps the MIME type to a drawable resource id.
        return ContextCompat.getDrawable(itemView.getContext(), FileUtils.getFileIconResId(mimeType));
    }
}
