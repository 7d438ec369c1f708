/*
 * Applies one organization-wide colour theme to Android views: backgrounds, text colours, margins,
 * shadows, search fields, buttons, status bar, menu icons and a background image loaded with
 * Glide. Each method reads the theme through getCurrentAppTheme, which returns the override theme
 * if one is set and otherwise asks organizationManager. The chat and content-button colours are
 * derived once and kept in static fields that every instance shares. Those values stay in place,
 * whatever theme later applies, until resetState is called. context and organizationManager are
 * dereferenced without checks, so they must be set before any themed call.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.lang.reflect.Field;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class AppThemeService {

    /**
     * Used for dp-to-pixel conversion, styled-attribute lookup and Glide. Nothing in this class
     * assigns it.
     */
    protected Context context;
    protected OrganizationManager organizationManager;

    /**
     * When non-null, this replaces the organization's theme in every lookup made through
     * getCurrentAppTheme.
     */
    private AppTheme overrideAppTheme;

    /**
     * Lazily computed colour cache shared by all instances. A null value means the colour has not
     * yet been derived.
     */
    private static Integer chatTextColor;
    private static Integer chatMainBackgroundColor;
    private static Integer chatSecondaryBackgroundColor;
    private static Integer contentButtonColor;

    /**
     * Clears every cached colour so that the next getter recomputes from whichever theme is
     * current at that moment.
     */
    public static void resetState() {
        chatTextColor = null;
        chatMainBackgroundColor = null;
        chatSecondaryBackgroundColor = null;
        contentButtonColor = null;
    }

    /**
     * Picks the darker colour of the navbar colour and the navbar text colour, so the chat
     * background contrasts with the chat text whichever way round the theme defines them.
     */
    private int calculateChatBackgroundColor() {
        return DisplayUtils.chooseTheDarkerColor(getCurrentAppTheme().getNavbarColor(), getCurrentAppTheme().getNavbarTextColor());
    }

    /**
     * The counterpart of calculateChatBackgroundColor: it takes the lighter colour of the same
     * pair.
     */
    private int calculateChatTextColor() {
        return DisplayUtils.chooseTheLighterColor(getCurrentAppTheme().getNavbarColor(), getCurrentAppTheme().getNavbarTextColor());
    }

    public int getChatMainBackgroundColor() {
        if (chatMainBackgroundColor != null) {
            return chatMainBackgroundColor;
        }

        chatMainBackgroundColor = calculateChatBackgroundColor();
        return chatMainBackgroundColor;
    }

    /**
     * Derives its colour from a freshly calculated main colour, not from the cached field. A light
     * main colour is darkened by a factor of 0.9, and a dark one is lightened by 0.2, so the
     * secondary shade always moves away from the extreme the main colour sits near.
     */
    public int getChatSecondaryBackgroundColor() {
        if (chatSecondaryBackgroundColor != null) {
            return chatSecondaryBackgroundColor;
        }

        int mainColor = calculateChatBackgroundColor();
        if (DisplayUtils.isLightColor(mainColor)) {
            chatSecondaryBackgroundColor = DisplayUtils.darkenColor(mainColor, 0.9f);
        } else {
            chatSecondaryBackgroundColor = DisplayUtils.lightenColor(mainColor, 0.2f);
        }

        return chatSecondaryBackgroundColor;
    }

    public int getChatTextColor() {
        if (chatTextColor != null) {
            return chatTextColor;
        }

        chatTextColor = calculateChatTextColor();
        return chatTextColor;
    }

    /**
     * If the navbar and the content background have nearly the same luminance, a navbar-coloured
     * button would blend in, so the navbar text colour is used instead. For example, luminances
     * 0.85 and 0.90 differ by 0.05, which is below 0.1, so the text colour is chosen.
     */
    public int getContentButtonColor() {
        if (contentButtonColor != null) {
            return contentButtonColor;
        }

        double navbarLuminance = DisplayUtils.getLuminance(getCurrentAppTheme().getNavbarColor());
        double contentLuminance = DisplayUtils.getLuminance(getCurrentAppTheme().getContentBackgroundColor());

        if (Math.abs(navbarLuminance - contentLuminance) < 0.1) {
            contentButtonColor = getCurrentAppTheme().getNavbarTextColor();
        } else {
            contentButtonColor = getCurrentAppTheme().getNavbarColor();
        }

        return contentButtonColor;
    }

    public void setOverrideAppTheme(AppTheme appTheme) {
        this.overrideAppTheme = appTheme;
    }

    public AppTheme getCurrentAppTheme() {
        if (overrideAppTheme != null) {
            return overrideAppTheme;
        }
        return organizationManager.getAppTheme();
    }

    public void setTheme(View view) {
        setTheme(view, true, true);
    }

    /**
     * Shadow layouts get special handling because their themed surface is the first child, not the
     * layout itself. Every other view is themed directly.
     */
    public void setTheme(View view, boolean paint, boolean padding) {
        if (view == null) {
            return;
        }

        if (view instanceof SiaShadowLayout) {
            SiaShadowLayout layout = (SiaShadowLayout) view;
            setThemeForViewWithShadow(layout, paint, padding);
        } else {
            setThemeForView(view, paint, padding);
        }
    }

    /**
     * Gives the view the content background with both border and corners, a fixed 5dp inner
     * padding when padding is true, and outer margins equal to the theme's content padding.
     * Margins are only set when the layout params support them. When paint is true, text colours
     * are applied through the view tree.
     */
    private void setThemeForView(View view, boolean paint, boolean padding) {
        if (view == null) {
            return;
        }

        AppTheme theme = getCurrentAppTheme();
        setContentBackground(view, true, true);

        if (padding) {
            int padding5 = DisplayUtils.dpToPx(5, context);
            view.setPadding(padding5, padding5, padding5, padding5);
        }

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int contentPadding = DisplayUtils.dpToPx(theme.getContentPadding(), context);
            margin.setMargins(contentPadding, contentPadding, contentPadding, contentPadding);
        }

        if (paint) {
            setTextColor(view);
        }
    }

    /**
     * Requires the wrapper to have a child at index 0, because that child receives the background,
     * padding and text colour. When the theme has a shadow colour, the shadow layout's own padding
     * replaces margins. Without one, the wrapper gets plain content-padding margins.
     */
    private void setThemeForViewWithShadow(SiaShadowLayout wrapper, boolean paint, boolean padding) {
        if (wrapper == null) {
            return;
        }

        AppTheme theme = getCurrentAppTheme();
        View view = wrapper.getChildAt(0);
        setContentBackground(view, true, true);

        if (padding) {
            int padding5 = DisplayUtils.dpToPx(5, context);
            view.setPadding(padding5, padding5, padding5, padding5);
        }

        if (theme.getShadowColor() != null) {
            wrapper.setCornerRadius(DisplayUtils.dpToPx(theme.getCornerRadius(), context));

            // Posted so the tint is applied to whatever background the wrapper holds when the
            // message runs, not at call time.
            wrapper.post(() -> {
                Drawable backgroundDrawable = wrapper.getBackground();
                if (backgroundDrawable != null) {
                    ImageUtils.setColorFilter(backgroundDrawable, theme.getShadowColor());
                }
            });
            wrapper.setShadowPadding(DisplayUtils.dpToPx(theme.getContentPadding(), context));
        } else {
            if (wrapper.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int contentPadding = DisplayUtils.dpToPx(theme.getContentPadding(), context);
                ((ViewGroup.MarginLayoutParams)wrapper.getLayoutParams()).setMargins(contentPadding, contentPadding, contentPadding, contentPadding);
            }
        }

        if (paint) {
            setTextColor(view);
        }
    }

    /**
     * Resolves selectableItemBackground from the context's theme and replaces any existing
     * background. The TypedArray must be recycled after the resource id is read.
     */
    public void addRippleEffect(View view) {
        if (view == null) {
            return;
        }

        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        view.setBackgroundResource(ta.getResourceId(0, 0));
        ta.recycle();
    }

    public void setThemeForFloatingButton(FloatingActionButton fab) {
        setThemeForFloatingButton(fab, false);
    }

    /**
     * The secondary variant swaps the roles of the two chat colours, filling the button with the
     * text colour and tinting the icon with the background colour.
     */
    public void setThemeForFloatingButton(FloatingActionButton fab, boolean secondaryColor) {
        if (fab == null) {
            return;
        }

        if (secondaryColor) {
            fab.setBackgroundTintList(ColorStateList.valueOf(getChatTextColor()));
            fab.setColorFilter(getChatMainBackgroundColor());
        } else {
            fab.setBackgroundTintList(ColorStateList.valueOf(getChatMainBackgroundColor()));
            fab.setColorFilter(getChatTextColor());
        }
    }

    /**
     * Forces indeterminate mode first, because only the indeterminate drawable is tinted.
     */
    public void setThemeForLoading(MaterialProgressBar loading) {
        if (loading == null) {
            return;
        }

        loading.setIndeterminate(true);

        Drawable drawable = loading.getIndeterminateDrawable();
        if (drawable == null) {
            return;
        }

        ImageUtils.setColorFilter(drawable, getCurrentAppTheme().getNavbarTextColor());
    }

    /**
     * Makes the search plate's background transparent so the container's own themed background
     * shows through.
     */
    public void setThemeForSearchView(SearchView searchView) {
        if (searchView == null) {
            return;
        }

        View searchPlate = searchView.findViewById(R.id.search_plate);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Differs from setMenuSearchViewColor only in two ways: it forces the field to stay expanded,
     * and it dims the hint and magnifier to 60% alpha instead of 80%.
     */
    public void setSearchViewColor(SearchView searchView, int color) {
        if (searchView == null) {
            return;
        }

        searchView.setIconifiedByDefault(false);

        EditText searchPlateEditText = searchView.findViewById(R.id.search_src_text);
        AppCompatImageView searchImage = searchView.findViewById(R.id.search_mag_icon);
        AppCompatImageView searchCloseButton = searchView.findViewById(R.id.search_close_btn);

        int textColorHighlighted = DisplayUtils.adjustAlpha(color, 0.6f);

        if (searchPlateEditText != null) {
            searchPlateEditText.setTextColor(color);
            searchPlateEditText.setHintTextColor(textColorHighlighted);
            setCursorColor(searchPlateEditText, color);
        }
        if (searchImage != null) {
            searchImage.setColorFilter(textColorHighlighted, PorterDuff.Mode.SRC_IN);
        }
        if (searchCloseButton != null) {
            searchCloseButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Same tinting as setSearchViewColor, but it leaves the iconified setting untouched and uses a
     * lighter dimming of 0.8 alpha.
     */
    public void setMenuSearchViewColor(SearchView searchView, int color) {
        if (searchView == null) {
            return;
        }

        EditText searchPlateEditText = searchView.findViewById(R.id.search_src_text);
        AppCompatImageView searchImage = searchView.findViewById(R.id.search_mag_icon);
        AppCompatImageView searchCloseButton = searchView.findViewById(R.id.search_close_btn);

        int textColorHighlighted = DisplayUtils.adjustAlpha(color, 0.8f);

        if (searchPlateEditText != null) {
            searchPlateEditText.setTextColor(color);
            searchPlateEditText.setHintTextColor(textColorHighlighted);
            setCursorColor(searchPlateEditText, color);
        }
        if (searchImage != null) {
            searchImage.setColorFilter(textColorHighlighted, PorterDuff.Mode.SRC_IN);
        }
        if (searchCloseButton != null) {
            searchCloseButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * On API 29 and above, the public setter clears the cursor drawable and sets the text colour.
     * Below that, the tinted cursor is installed through reflection on TextView internals. Any
     * reflection failure is swallowed, which leaves the default cursor in place.
     */
    public void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            editText.setTextColor(color);
            editText.setTextCursorDrawable(0);
        } else {
            // Get the cursor resource id
            try {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                int drawableResId = field.getInt(editText);

                // Get the editor
                field = TextView.class.getDeclaredField("mEditor");
                field.setAccessible(true);
                Object editor = field.get(editText);

                // Get the drawable and set a color filter
                Drawable drawable = ContextCompat.getDrawable(editText.getContext(), drawableResId);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // The editor field takes an array, so the same tinted drawable fills both slots.
                Drawable[] drawables = {drawable, drawable};

                // Set the drawables
                field = editor.getClass().getDeclaredField("mCursorDrawable");
                field.setAccessible(true);
                field.set(editor, drawables);

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * On a light navbar, the navbar colour would barely show as the spinner colour, so the navbar
     * text colour is used. The layout must be non-null.
     */
    public void setRefreshLayoutTheme(SwipeRefreshLayout swipeRefreshLayout) {
        AppTheme theme = getCurrentAppTheme();

        if (DisplayUtils.isLightColor(theme.getNavbarColor())) {
            swipeRefreshLayout.setColorSchemeColors(theme.getNavbarTextColor());
        } else {
            swipeRefreshLayout.setColorSchemeColors(theme.getNavbarColor());
        }
    }

    /**
     * Both the checked state and the default state map to the same colour, so the box keeps one
     * tint whether or not it is checked.
     */
    public void setCheckBoxColors(CheckBox checkBox, int checkBoxColor, int textColor) {
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_checked },
            new int[] {}
        };

        int[] colors = new int[] {
            checkBoxColor,
            checkBoxColor
        };

        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));

        checkBox.setTextColor(textColor);
    }

    /**
     * Uses a darkened navbar colour, so the status bar sits visibly apart from the toolbar below
     * it.
     */
    public void setStatusBarColor(Activity activity) {
        AppTheme theme = getCurrentAppTheme();
        setStatusBarColor(activity, Utils.darkenColor(theme.getNavbarColor()));
    }

    /**
     * Does nothing below API 21. The system-bar flag must be added and the translucent flag
     * cleared before the window will paint the given colour.
     */
    public void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Uses the same darker/lighter choice as the chat colours: the darker of the navbar pair tints
     * the background and the lighter one colours the text.
     */
    public void setDialogButtonTheme(Button button) {
        AppTheme theme = getCurrentAppTheme();

        button.setAllCaps(false);

        Drawable background = ContextCompat.getDrawable(button.getContext(), R.drawable.login_dialog_button_background);
        int navBgColor = DisplayUtils.chooseTheDarkerColor(theme.getNavbarColor(), theme.getNavbarTextColor());
        int navTextColor = DisplayUtils.chooseTheLighterColor(theme.getNavbarColor(), theme.getNavbarTextColor());

        ImageUtils.setColorFilter(background, navBgColor);
        button.setBackground(background);
        button.setTextColor(navTextColor);
    }

    public void setLoginButtonTheme(Button button) {
        setLoginButtonTheme(button, false);
    }

    /**
     * The primary flag only selects which background drawable is loaded. Both choices are tinted
     * with the navbar text colour, which is also used for the button text.
     */
    public void setLoginButtonTheme(Button button, boolean primary) {
        button.setAllCaps(false);

        Drawable background = primary
                ? ContextCompat.getDrawable(button.getContext(), R.drawable.login_primary_button_background)
                : ContextCompat.getDrawable(button.getContext(), R.drawable.login_secondary_button_background);
        int navTextColor = getCurrentAppTheme().getNavbarTextColor();

        ImageUtils.setColorFilter(background, navTextColor);
        button.setBackground(background);
        button.setTextColor(navTextColor);
    }

    /**
     * The navbar colour darkened by a factor of 0.9. It serves as the fill for the login fields
     * and the spinner.
     */
    public int getLoginPrimaryColor() {
        return DisplayUtils.darkenColor(getCurrentAppTheme().getNavbarColor(), 0.9f);
    }

    public int getLoginLightColor() {
        return DisplayUtils.lightenColor(getCurrentAppTheme().getNavbarColor(), 0.15f);
    }

    /**
     * The navbar text colour at half alpha.
     */
    public int getLoginSeparatorColor() {
        return DisplayUtils.adjustAlpha(getCurrentAppTheme().getNavbarTextColor(), 0.5f);
    }

    /**
     * The hint uses the text colour at 70% alpha, so it reads as a fainter version of the entered
     * text.
     */
    public void setLoginEditText(EditText editText) {
        ColorDrawable background = new ColorDrawable(getLoginPrimaryColor());
        editText.setBackground(background);

        int color = getCurrentAppTheme().getNavbarTextColor();
        editText.setTextColor(color);
        editText.setHintTextColor(DisplayUtils.adjustAlpha(color, 0.7f));
    }

    public void setLoginSpinnerTheme(AppCompatSpinner spinner) {
        ColorDrawable color = new ColorDrawable(getLoginPrimaryColor());
        spinner.setBackground(color);
    }

    public void setLoginSpinnerLabelTheme(TextView textView) {
        textView.setTextColor(getCurrentAppTheme().getNavbarTextColor());
    }

    public void setLoginSecondaryButton(Button button) {
        button.setAllCaps(false);

        button.setTextColor(getCurrentAppTheme().getNavbarTextColor());
    }

    /**
     * The second colour is used only when the theme enables a content gradient. Otherwise the
     * background is a single flat colour.
     */
    public void setContentBackground(View view, boolean border, boolean cornerRadius) {
        if (view == null) {
            return;
        }

        AppTheme theme = getCurrentAppTheme();
        Integer color2 = theme.isGradientContentBackground()
            ? theme.getContentBackgroundColor2() : null;
        setBackground(view, theme.getContentBackgroundColor(), color2, border, cornerRadius);
    }

    public void setAppBackground(View view) {
        if (view == null) {
            return;
        }

        AppTheme theme = getCurrentAppTheme();
        Integer color2 = theme.isGradientAppBackground()
                ? theme.getAppBackgroundColor2() : null;
        setBackground(view, theme.getAppBackgroundColor(), color2, false, false);
    }

    public void setAppBackgroundImage(ImageView view) {
        setAppBackgroundImage(view, null);
    }

    /**
     * Returns without loading anything when the configured background URL is null or empty. In
     * that case the view keeps its current image and onReady never runs. onReady is also skipped
     * if the load fails.
     */
    public void setAppBackgroundImage(ImageView view, Runnable onReady) {
        final AppTheme theme = getCurrentAppTheme();

        String backgroundUrl = organizationManager.getAppSettings().getImages().getBackground();
        GlideUrl glideUrl = SiaGlide.getUrl(context, backgroundUrl, true, DisplayUtils.getScreenWidth());

        if (StringUtils.isNullOrEmpty(backgroundUrl)) {
            return;
        }

        GlideApp.with(context)
                .load(glideUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .priority(Priority.HIGH)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Both listener methods return false, so Glide still puts the drawable
                        // into the view itself. The scale type is chosen on the view's thread:
                        // crop to fill, or fit inside, depending on the theme.
                        view.post(() -> {
                            view.setScaleType(theme.isFillBackground() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);

                            if (onReady != null) {
                                onReady.run();
                            }
                        });
                        return false;
                    }
                })
                .into(view);
    }

    /**
     * Falls back to the navbar colour when the theme has no menu colour. The gradient's second
     * colour applies only when gradients are enabled.
     */
    public void setMenuBackground(View view) {
        if (view == null) {
            return;
        }

        AppTheme theme = getCurrentAppTheme();

        Integer color = theme.getMenuBackgroundColor() == null
                ? theme.getNavbarColor()
                : theme.getMenuBackgroundColor();
        Integer color2 = theme.isGradientMenuBackground() ? theme.getMenuBackgroundColor2() : null;
        setBackground(view, color, color2, false, false);
    }

    public void setNavbarBackground(View view) {
        if (view == null) {
            return;
        }

        AppTheme theme = getCurrentAppTheme();
        setBackground(view, theme.getNavbarColor(), null, false, false);
    }

    public void setBottomBarBackground(View view) {
        if (view == null) {
            return;
        }

        AppTheme theme = getCurrentAppTheme();
        setBackground(view, theme.getBottomBarColor(), null, false, false);
    }

    /**
     * Styles a header that sits above a container. Only its top corners are rounded, using the
     * theme's corner radius.
     */
    public void setShadowContainerHeader(TextView textView) {
        if (textView == null) {
            return;
        }

        AppTheme theme = getCurrentAppTheme();
        textView.setTextColor(theme.getNavbarTextColor());

        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(theme.getNavbarColor());

        int radiusDp = theme.getCornerRadius();
        int radiusPixels = DisplayUtils.dpToPx(radiusDp, context);

        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x/y radius pairs in this order: top-left, top-right, bottom-right,
        // bottom-left. For example, a 6dp radius gives the first four entries that pixel value and
        // leaves the bottom corners square.
        bgDrawable.setCornerRadii(new float[]{radiusPixels, radiusPixels, radiusPixels, radiusPixels, 0, 0, 0, 0});

        setBackground(textView, bgDrawable);
    }

    /**
     * With two colours this builds a top-to-bottom linear gradient, and with one colour a flat
     * fill. With a null colour the drawable has no fill. The corner radius and the border width
     * and colour come from the theme and are converted from dp.
     */
    private void setBackground(View view, Integer color, Integer color2, boolean border, boolean cornerRadius) {
        if (view == null) {
            return;
        }

        AppTheme theme = getCurrentAppTheme();
        GradientDrawable background;

        if (color != null && color2 != null) {
            int[] colors = new int[2];
            colors[0] = color;
            colors[1] = color2;
            background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } else if (color != null) {
            background = new GradientDrawable();
            background.setColor(color);
        } else {
            background = new GradientDrawable();
        }

        if (cornerRadius) {
            background.setCornerRadius(DisplayUtils.dpToPx(theme.getCornerRadius(), context));
        }

        if (border) {
            background.setStroke(DisplayUtils.dpToPx(theme.getBorderWidth(), context), theme.getBorderColor());
        }

        setBackground(view, background);
    }

    private void setBackground(View view, Drawable background) {
        if (view == null) {
            return;
        }

        view.setBackground(background);
    }

    /**
     * Button is tested before TextView because Button is a TextView subclass and gets the theme's
     * button colour. Groups are walked recursively. Among the children, a TextView with the
     * badgeView id keeps its own colour. Leaf views that are not text views are left unchanged.
     */
    public void setTextColor(View view) {
        if (view == null) {
            return;
        }

        final AppTheme theme = getCurrentAppTheme();
        int color = theme.getTextColor();
        int buttonColor = theme.getButtonColor();

        if (view instanceof Button) {
            Button button = (Button) view;
            button.setTextColor(buttonColor);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(color);
        } else {
            ViewGroup container = view instanceof ViewGroup ? (ViewGroup) view : null;
            if (container == null) {
                return;
            }

            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = container.getChildAt(i);

                if (child instanceof ViewGroup) {
                    setTextColor(child);
                } else if (child instanceof Button) {
                    Button childButton = (Button) child;
                    childButton.setTextColor(buttonColor);
                } else if (child instanceof TextView) {
                    TextView childTextView = (TextView) child;

                    if (childTextView.getId() != R.id.badgeView) {
                        childTextView.setTextColor(color);
                    }
                }
            }
        }
    }

    /**
     * Each icon is mutated before tinting, so other users of the same drawable resource do not
     * pick up the navbar text colour.
     */
    public void setToolbarMenuIcons(Menu menu) {
        final AppTheme theme = getCurrentAppTheme();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.mutate();
                ImageUtils.setColorFilter(icon, theme.getNavbarTextColor());
            }
        }
    }
}
