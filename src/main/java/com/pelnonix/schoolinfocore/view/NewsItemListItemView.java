/*
 * A news list row. The constructor keeps the context for image loading, the setup hook styles the
 * container border, and bind fills the title, image, trimmed body, categories, date and author
 * from one news node.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.Utils;

public class NewsItemListItemView extends RelativeLayout {

    private final Context context;
    protected OrganizationManager organizationManager;
    protected TextView newsItemListItemTitle;
    protected ImageView newsItemListItemImage;
    protected TextView newsItemListItemBody;
    protected TextView newsItemListItemCreatedAt;
    protected TextView newsItemListItemCategories;
    protected TextView newsItemListItemCreatedBy;
    protected LinearLayout newsItemListItemContainer;

    public NewsItemListItemView(Context context) {
        super(context);
        this.context = context;
    }

    protected void afterViews() {
        // outline the rounded container in the app background color
        GradientDrawable shape = (GradientDrawable)((LayerDrawable)newsItemListItemContainer.getBackground()).findDrawableByLayerId(R.id.roundedCornerShape);
        // Stroke width is 1 pixel.
        shape.setStroke(1, organizationManager.getAppTheme().getAppBackgroundColor());
    }


    /**
     * The body is cut before HTML is stripped. A null body becomes empty. A 620-character body
     * keeps its first 500 characters plus three dots, 503 in all, before tags are removed.
     */
    public void bind(NewsDataNode newsItem) {
        String shareBody = newsItem.getShareBody();
        if (shareBody == null) {
            shareBody = "";
        } else if (shareBody.length() > 500) {
            shareBody = shareBody.substring(0, 500) + "...";
        }

        String body = Utils.trimHtmlTags(shareBody);

        newsItemListItemTitle.setText(newsItem.getTitle());
        SiaGlide.load(context, newsItemListItemImage, newsItem.getImageId());
        newsItemListItemBody.setText(body);
        newsItemListItemCategories.setText(newsItem.getCategoriesStr());
        newsItemListItemCreatedAt.setText(newsItem.getCreatedAtStr());
        newsItemListItemCreatedBy.setText(newsItem.getCreatedBy());
    }
}
