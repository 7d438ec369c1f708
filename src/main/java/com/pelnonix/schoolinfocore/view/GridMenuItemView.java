/*
 * Grid menu tile that shows a DrawerItem's icon, label and selection background, plus a dot that
 * marks updated content, all styled from the organization's AppTheme. bind fills the tile and
 * registers it on Bus. Once registered, onContentUpdated shows the dot and onContentSeenByUser
 * hides it, but only for the tile's own ContentCacheType. onDetachedFromWindow unregisters the
 * tile. The view fields and the two service beans are set by the GridMenuItemView_ subclass, so
 * bind needs an instance whose layout is already inflated, such as one returned by
 * GridMenuItemView_.build.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.ContentSeenByUserEvent;
import com.pelnonix.schoolinfocore.event.ContentUpdatedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentTrackerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.ContentCacheTypeHelper;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.grid_menu_item)
public class GridMenuItemView extends RelativeLayout {

    private DrawerItem menuItem;

    public DrawerItem getMenuItem() {
        return menuItem;
    }

    /**
     * Content category tied to the item's app function, set at the start of bind; while it is
     * null, both event handlers leave the indicator unchanged.
     */
    private ContentCacheType contentCacheType;

    @ViewById(R.id.gridItemImage)
    protected ImageView image;

    @ViewById(R.id.gridItemTitle)
    protected TextView title;

    @ViewById(R.id.gridItemIndicator)
    protected View indicator;

    protected
    @Bean
    OrganizationManager organizationManager;

    protected
    @Bean
    ContentTrackerService contentTrackerService;

    /**
     * Context captured at construction and used in bind for image loading, drawables and
     * dp-to-pixel conversion.
     */
    private Context context;

    private void init(Context context) {
        this.context = context;
    }

    public GridMenuItemView(Context context) {
        super(context);
        init(context);
    }

    public GridMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentUpdated(ContentUpdatedEvent event) {
        // Reacts only to events whose content type matches this tile; the null checks skip tiles
        // without a content type and tiles whose views are not bound.
        if (contentCacheType != null &&
            indicator != null &&
            contentCacheType == event.getContentCacheType()) {
            indicator.setVisibility(VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentSeenByUser(ContentSeenByUserEvent event) {
        if (contentCacheType != null &&
            indicator != null &&
            contentCacheType == event.getContentCacheType()) {
            indicator.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the Bus.register call in bind; the tile stops receiving content events once
        // it leaves the window.
        Bus.unregister(this);
    }

    /**
     * The four padding arguments are in dp and are converted to pixels with the view's context
     * before setPadding is called.
     */
    public void bind(DrawerItem item, int leftDPPadding, int topDPPadding, int rightDPPadding, int bottomDPPadding) {
        contentCacheType = ContentCacheTypeHelper.getRelatedContentCacheType(item.getAppFunction());
        menuItem = item;

        // Registration happens on every bind call, while unregistration happens only on detach.
        Bus.register(this);

        if (item.hasRemoteIcon()) {
            // For the profile item, the last callback sets a person drawable tinted with the
            // theme's menu tint color, whereas other remote icons use hideMenuItemIcon there and
            // are cleared.
            if (item.getAppFunction() == AppSystemFunction.MyProfile) {
                SiaGlide.load(context, image, item.getIconUrl(), true, false, this::setMenuItemIconBackground, () -> {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.baseline_person_white_48);
                    ImageUtils.setColorFilter(drawable, organizationManager.getAppTheme().getMenuTintColor());
                    image.setImageDrawable(drawable);
                });
            } else {
                SiaGlide.load(context, image, item.getIconUrl(), true, false, this::setMenuItemIconBackground, this::hideMenuItemIcon);
            }
        } else if (item.getIconId() != null) {
            image.setImageResource(item.getIconId());
        } else {
            hideMenuItemIcon();
        }

        setPadding(DisplayUtils.dpToPx(leftDPPadding, context),
            DisplayUtils.dpToPx(topDPPadding, context),
            DisplayUtils.dpToPx(rightDPPadding, context),
            DisplayUtils.dpToPx(bottomDPPadding, context));

        // Tints the icon right away, which covers the local-resource path; for remote icons the
        // same method is also passed to SiaGlide as a callback.
        setMenuItemIconBackground();

        title.setText(item.getLabel());

        final AppTheme appTheme = organizationManager.getAppTheme();
        title.setTextColor(appTheme.getGridMenuItemIconColor());
        title.setSelected(true);

        // The cast assumes the indicator's background is a GradientDrawable and throws for any
        // other drawable type; a missing background skips the recoloring.
        GradientDrawable shape = (GradientDrawable) indicator.getBackground();
        if (shape != null) {
            shape.setColor(appTheme.getGridMenuItemIconColor());
        }

        //check for indicator
        boolean hasContentUpdates = contentTrackerService.isContentUpdated(organizationManager.getCurrentOrgId(), contentCacheType);
        // The starting dot state comes from the tracker for the current organization, and later
        // Bus events toggle it.
        indicator.setVisibility(hasContentUpdates ? VISIBLE : GONE);

        //check if item is selected
        if (item.isSelected()) {
            setBackgroundColor(DrawerItemView.SELECTED_COLOR);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }

        // The non-short-circuit | evaluates both getters. If either color is set, the tile gets a
        // GradientDrawable. For example, no background color, an outline color and a border width
        // of 0 give a transparent fill (or SELECTED_COLOR when selected) with a 1dp
        // outline-colored stroke.
        if (appTheme.getGridMenuItemBackgroundColor() != null | appTheme.getGridMenuItemOutlineColor() != null) {

            GradientDrawable gd = new GradientDrawable();
            if (item.isSelected()) {
                gd.setColor(DrawerItemView.SELECTED_COLOR);
            } else if (appTheme.getGridMenuItemBackgroundColor() != null) {
                gd.setColor(appTheme.getGridMenuItemBackgroundColor());
            } else {
                gd.setColor(Color.TRANSPARENT);
            }

            if (appTheme.getGridMenuItemOutlineColor() != null) {
                // Border widths below 1 are raised to 1dp, so 0 becomes 1 and 3 stays 3, before
                // conversion to pixels.
                int borderWidth = appTheme.getBorderWidth() >= 1 ? appTheme.getBorderWidth() : 1;
                gd.setStroke(DisplayUtils.dpToPx(borderWidth, context), appTheme.getGridMenuItemOutlineColor());
            } else {
                gd.setStroke(DisplayUtils.dpToPx(1, context), Color.TRANSPARENT);
            }
            setBackground(gd);
        } else {
            // With neither theme color set, the tile keeps a plain selected or transparent
            // background.
            setBackgroundColor(item.isSelected() ? DrawerItemView.SELECTED_COLOR : Color.TRANSPARENT);

        }
    }

    /**
     * Tints the icon with the same grid icon color that bind applies to the title and the
     * indicator dot.
     */
    private void setMenuItemIconBackground() {
        AppTheme appTheme = organizationManager.getAppTheme();
        image.setColorFilter(appTheme.getGridMenuItemIconColor());
    }

    private void hideMenuItemIcon() {
        // The null check lets this run as a load callback even when the image view was never
        // bound.
        if (image == null) {
            return;
        }

        image.setImageDrawable(null);
    }
}
