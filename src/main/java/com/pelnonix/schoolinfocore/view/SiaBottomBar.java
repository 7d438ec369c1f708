/*
 * Horizontal bottom bar that builds one tinted image button per valid BottomBarItem and hides
 * itself when the list is empty. bind first decides restricted mode from the hosting activity, and
 * validateItem uses that mode to drop items. Click handlers read the same mode when clicked, and
 * reach MainActivity only when it is off. Call and email actions go to Utils, web items are opened
 * through WebFragment with a URL built by reachUrlService.
 */
package com.pelnonix.schoolinfocore.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.BottomBarItem;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.ReachUrlService;
import com.pelnonix.schoolinfocore.service.ResourceUrlParser;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

import java.util.List;

@EViewGroup
public class SiaBottomBar extends LinearLayout {

    /**
     * Assigned from outside this class; the web click action dereferences it, so it must be set
     * before a web button is clicked.
     */
    @Bean
    protected ReachUrlService reachUrlService;
    /**
     * Rewritten at the start of each bind with items; both validateItem and the click handlers
     * read this field.
     */
    private boolean restrictedMode = true;

    public SiaBottomBar(Context context) {
        super(context, null, R.style.BottomBar);
        init();
    }

    public SiaBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.BottomBar);
        init();
    }

    public SiaBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, R.style.BottomBar);
        init();
    }

    private void init() {
        setVisibility(View.GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void bind(final Activity activity, AppTheme theme, List<BottomBarItem> bottomBarItems) {
        // Returns before removeAllViews, so an empty list hides the bar but leaves earlier buttons
        // in place.
        if (bottomBarItems == null || bottomBarItems.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        // Must be set before the loop, because validateItem filters on it; the MainActivity casts
        // in the click handler are reached only when it is false.
        restrictedMode = !(activity instanceof MainActivity);

        removeAllViews();

        setBackgroundColor(theme.getBottomBarColor());

        final int tintColor = theme.getBottomBarTintColor();

        int buttonMargin = DisplayUtils.dpToPx(10, activity);
        int iconPadding = DisplayUtils.dpToPx(5, activity);
        int buttonSize = DisplayUtils.dpToPx(50, activity);

        for (final BottomBarItem item : bottomBarItems) {
            if (!validateItem(item)) {
                continue;
            }

            // Lower-cased so both switches match regardless of case, as validateItem does with
            // equalsIgnoreCase.
            final String type = item.getItemType().toLowerCase();
            ImageButton imageButton;
            String buttonDescription;

            imageButton = new ImageButton(activity, null, R.style.BottomBarButton);

            // Local icons and names with the nav_ or bb_ prefix are resolved as drawable resources
            // by name; other icons are loaded through SiaGlide.
            if (item.isLocalIcon() ||
                    item.getIcon().startsWith("nav_") || item.getIcon().startsWith("bb_")) {
                int drawableId = activity.getResources().getIdentifier(item.getIcon(), "drawable", activity.getPackageName());
                imageButton.setImageResource(drawableId);
            } else {
                SiaGlide.load(activity, imageButton, item.getIcon());
            }

            imageButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // SRC_IN replaces the icon's colours with the theme tint and keeps its shape.
            imageButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

            // Focusable for keyboard navigation, but not in touch mode
            imageButton.setFocusable(true);
            imageButton.setFocusableInTouchMode(false);
            imageButton.setBackgroundResource(R.drawable.button_selector);

            switch (type) {
                case "system":
                    buttonDescription = item.getTitle();
                    break;
                case "menu":
                    buttonDescription = "Toggle menu";
                    break;
                case "call":
                    buttonDescription = "Call";
                    break;
                case "email":
                    buttonDescription = "Send e-mail";
                    break;
                case "openresource":
                    buttonDescription = item.getTitle();
                    break;
                case "web":
                    buttonDescription = item.getTitle();
                    break;
                default:
                    buttonDescription = "";
                    break;
            }
            imageButton.setContentDescription(buttonDescription);

            // The action runs after AnimationHelper's click animation. The type is captured per
            // button, but restrictedMode is read when clicked, so a later bind can change the
            // outcome.
            imageButton.setOnClickListener(view -> AnimationHelper.animateClick(view, () -> {
                switch (type) {
                    case "system":
                        if (restrictedMode) break;

                        AppSystemFunction function = findSystemFunction(item.getData());
                        // A missing item id is passed as 0.
                        int itemId = item.getItemId() != null ? item.getItemId() : 0;
                        ((MainActivity) activity).onNavigationDrawerItemSelected(function, null, item.getTitle(), false, itemId);
                        break;
                    case "menu":
                        if (restrictedMode) break;

                        ((MainActivity) activity).getNavigationDrawerFragment().toggleDrawer();
                        break;
                    case "call":
                        Utils.callNumber(activity, item.getData());
                        break;
                    case "email":
                        Utils.sendMail(activity, item.getData());
                        break;
                    case "openresource":
                        if (restrictedMode) break;

                        ((MainActivity) activity).onNavigationDrawerItemSelected(AppSystemFunction.OpenResource, item.getData(), item.getTitle(), false, 0);
                        break;
                    case "web":
                        WebFragment.openUrl(activity, item.getTitle(), this.reachUrlService.createReachUrl(item.getData()));
                        break;
                }
            }));


            addView(imageButton);
            // addView gives the child LinearLayout params, so the cast here works only after the
            // view has been added.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageButton.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;
            params.setMargins(buttonMargin, 0, buttonMargin, 0);
        }

        // Shown even if every item failed validation, which leaves a visible but empty bar.
        setVisibility(View.VISIBLE);
    }

    /**
     * Matches enum names ignoring case, e.g. "openresource" gives OpenResource. With no match it
     * falls back to valueOf, which throws IllegalArgumentException for an unknown name.
     */
    private static AppSystemFunction findSystemFunction(String data) {
        for (AppSystemFunction f : AppSystemFunction.values()) {
            if (f.name().equalsIgnoreCase(data)) {
                return f;
            }
        }
        return AppSystemFunction.valueOf(data);
    }

    /**
     * Items without an icon are always dropped. In restricted mode, System, OpenResource and Menu
     * items and items with no data are dropped. Otherwise System, Web, Call and Email need data, a
     * System InfoPage item needs an item id, and OpenResource passes only with a valid resource
     * URL. Menu and other types pass without data.
     */
    private boolean validateItem(BottomBarItem item) {
        if (StringUtils.isNullOrEmpty(item.getIcon())) {
            return false;
        }

        String itemType = item.getItemType();
        String data = item.getData();

        if (restrictedMode) {
            if ("System".equalsIgnoreCase(itemType) ||
                    "OpenResource".equalsIgnoreCase(itemType) ||
                    "Menu".equalsIgnoreCase(itemType) ||
                    StringUtils.isNullOrEmpty(data)) {
                return false;
            }
        } else {
            if (("System".equalsIgnoreCase(itemType) ||
                    "Web".equalsIgnoreCase(itemType) ||
                    "Call".equalsIgnoreCase(itemType) ||
                    "Email".equalsIgnoreCase(itemType)) &&
                    StringUtils.isNullOrEmpty(data))
                return false;

            if ("System".equalsIgnoreCase(itemType) && "InfoPage".equalsIgnoreCase(data) &&
                    item.getItemId() == null) {
                return false;
            }

            if ("OpenResource".equalsIgnoreCase(itemType)) {
                return ResourceUrlParser.isValidResourceUrl(data);
            }
        }

        return true;
    }
}
