/*
 * One row of the navigation drawer. bind sets the icon, label, theme colors, row height and
 * selected background from a DrawerItem and from organizationManager's AppTheme, and maps the
 * item's app function to a ContentCacheType. That cache type drives the indicator: bind sets its
 * first state from contentTrackerService. The row then listens on the Bus, so ContentUpdatedEvent
 * shows the indicator and ContentSeenByUserEvent hides it, until the row leaves the window and
 * unregisters. The view fields and both services are not set here and must be filled in before
 * bind.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawerItemView extends RelativeLayout {

    /**
     * Background for the selected row; all other rows get a transparent background.
     */
    public static final int SELECTED_COLOR = Color.parseColor("#11000000");
    /**
     * Smallest theme menu item height, in dp, that replaces the layout's own row height.
     */
    private static final int MIN_HEIGHT = 40;

    private Context context;

    protected RelativeLayout drawerItemContainer;

    protected TextView drawerItemText;

    protected ImageView iconImageView;

    protected View indicator;

    protected ContentTrackerService contentTrackerService;

    protected OrganizationManager organizationManager;

    /**
     * Null when the item's function has no related cache type; both event handlers then ignore
     * every event.
     */
    private ContentCacheType contentCacheType;

    public DrawerItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with Bus.register in bind, so a detached row stops receiving events.
        Bus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentUpdated(ContentUpdatedEvent contentUpdatedEvent) {
        // Only events for this row's own cache type change the indicator. An update for another
        // type leaves it unchanged.
        if (contentCacheType != null && indicator != null && contentCacheType == contentUpdatedEvent.getContentCacheType()) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentSeenByUser(ContentSeenByUserEvent contentSeenByUserEvent) {
        if (contentCacheType != null && indicator != null && contentCacheType == contentSeenByUserEvent.getContentCacheType()) {
            indicator.setVisibility(View.GONE);
        }
    }

    public void bind(DrawerItem item) {
        contentCacheType = ContentCacheTypeHelper.getRelatedContentCacheType(item.getAppFunction());

        Bus.register(this);
        if (item.hasRemoteIcon()) {
            if (item.getAppFunction() == AppSystemFunction.MyProfile) {
                // On a successful profile photo load, the tinted rounded background is applied. On
                // failure, a default person icon tinted with the menu tint color is shown instead.
                SiaGlide.load(context, iconImageView, item.getIconUrl(), true, false, () -> setMenuItemIconBackground(),
                        () -> {
                            //If there is no profile picture yet, we show default profile icon.
                            Drawable mDrawable = ContextCompat.getDrawable(context, R.drawable.baseline_person_white_48);
                            ImageUtils.setColorFilter(mDrawable, organizationManager.getAppTheme().getMenuTintColor());
                            iconImageView.setImageDrawable(mDrawable);
                        });
            } else {
                // For other remote icons, a failed load clears the image instead of showing a
                // fallback.
                SiaGlide.load(context, iconImageView, item.getIconUrl(), true, false, () -> setMenuItemIconBackground(), () -> hideMenuItemIcon());
            }
        } else if (item.getIconId() != null) {
            iconImageView.setImageResource(item.getIconId());
        } else {
            hideMenuItemIcon();
        }
        // Applied in every branch, including after the icon was cleared.
        setMenuItemIconBackground();

        drawerItemText.setText(item.getLabel());

        AppTheme appTheme = organizationManager.getAppTheme();
        drawerItemText.setTextColor(appTheme.getMenuTextColor());

        // For example, a theme height of 48 sets the container to dpToPx(48), while a height of 30
        // leaves the layout height unchanged.
        if (appTheme.getMenuItemHeight() >= MIN_HEIGHT) {
            drawerItemContainer.getLayoutParams().height = DisplayUtils.dpToPx(appTheme.getMenuItemHeight(), context);
        }

        if (item.isSelected()) {
            setBackgroundColor(SELECTED_COLOR);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }

        // The indicator's background is cast to GradientDrawable so it can take the menu text
        // color. Any other drawable type makes the cast throw.
        GradientDrawable bgShape = (GradientDrawable) indicator.getBackground();
        if (bgShape != null) {
            bgShape.setColor(appTheme.getMenuTextColor());
        }

        // Sets the first indicator state for the current organization; later changes come through
        // the two Bus handlers.
        boolean isContentUpdated = contentTrackerService.isContentUpdated(organizationManager.getCurrentOrgId(), contentCacheType);
        indicator.setVisibility(isContentUpdated ? View.VISIBLE : View.GONE);
    }

    private void setMenuItemIconBackground() {
        iconImageView.setColorFilter(organizationManager.getAppTheme().getMenuTintColor());
        GradientDrawable gd = new GradientDrawable();
        // Builds a new drawable on each call: 3dp rounded corners filled with the icon background
        // color, plus a 1dp border only when the theme gives a border color.
        gd.setCornerRadius(DisplayUtils.dpToPx(3, context));
        gd.setColor(organizationManager.getAppTheme().getMenuItemIconBackgroundColor());
        if (organizationManager.getAppTheme().getMenuButtonBorderColor() != null) {
            gd.setStroke(DisplayUtils.dpToPx(1, context), organizationManager.getAppTheme().getMenuButtonBorderColor());
        }
        iconImageView.setBackground(gd);
    }

    private void hideMenuItemIcon() {
        // Returns without doing anything if the image view was never bound.
        if(this.iconImageView == null) return;
        this.iconImageView.setImageDrawable(null);
    }
}
