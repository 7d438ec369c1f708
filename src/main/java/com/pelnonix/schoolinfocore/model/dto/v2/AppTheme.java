/*
 * Stores an app's visual theme as plain fields, keeping each color as the raw string it was set
 * with and converting it to an Android ARGB integer only when its getter is called. Every color
 * getter goes through getColor, which adds a missing '#', parses with Color.parseColor and stores
 * the result in colorCache under the original string, so later reads of the same string skip
 * parsing. Color getters differ only in how an unset color is treated: some return null, the rest
 * fall back to opaque white. getDefaultTheme builds a light preset, and getDynamicHtmlTextColor
 * derives a black or white text color from the content background.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.graphics.Color;

import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AppTheme {

    /**
     * Returned when a color string cannot be parsed; it is the same opaque white that
     * DEFAULT_COLOR_STRING parses to, so a bad color and an empty color look alike to callers.
     */
    private static final int DEFAULT_COLOR = Color.WHITE;
    /**
     * Substituted for a null or empty color when the caller did not ask for null; it is still
     * parsed on each such read, because only non-empty inputs are put in the cache.
     */
    private static final String DEFAULT_COLOR_STRING = "#ffffffff";

    /**
     * Maps each color string as it was stored (before any '#' is added) to its parsed value. Only
     * successful parses of non-empty strings are stored, so a failed parse is repeated and logged
     * again on every read. Each instance starts with its own empty map unless setColorCache
     * replaces it.
     */
    private Map<String, Integer> colorCache = new HashMap<String, Integer>();

    private boolean fillBackground;
    private String appBackgroundColor;
    private String appBackgroundColor2;

    private String menuBackgroundColor;
    private String menuBackgroundColor2;
    private String menuTintColor;
    private String menuItemIconBackgroundColor;
    private String menuTextColor;
    private String menuSeparatorColor;
    private String menuButtonBorderColor;
    private int menuItemHeight;
    private boolean collapseHeader;
    private boolean gradientAppBackground;
    private boolean gradientContentBackground;
    private boolean gradientMenuBackground;

    //Grid menu
    private boolean useGridMenu;
    private boolean useVerticalGridMenu;
    private int gridMenuColumns;
    private int gridMenuRows;
    private String gridMenuIndicatorColor;
    private int gridMenuSpacing;
    private String gridMenuItemBackgroundColor;
    private String gridMenuItemIconColor;
    private String gridMenuItemOutlineColor;

    private String profileIcon;
    private boolean showSponsorOnHome;

    private String borderColor;
    private int borderWidth;
    private int contentPadding;
    private int cornerRadius;

    private String contentBackgroundColor;
    /**
     * Second content background stop; getDynamicHtmlTextColor compares it with the first only when
     * gradientContentBackground is true.
     */
    private String contentBackgroundColor2;
    private String listSeparatorColor;

    private String shadowColor;
    private String textColor;
    private String navbarColor;
    private String navbarTextColor;
    private String dailyMessageBackgroundColor;
    private String dailyMessageTextColor;

    private String bottomBarColor;
    private String bottomBarTintColor;
    private String bottomBarInactiveTintColor;

    private String buttonColor;
    private String headerSliderArrowColor;

    /**
     * Stores the given map by reference, so themes handed the same map share parsed values. The
     * map must not be null, because getColor calls containsKey on it with no check.
     */
    public void setColorCache(Map<String, Integer> colorCache) {
        this.colorCache = colorCache;
    }

    public int getContentPadding() {
        return contentPadding;
    }

    public void setContentPadding(int contentPadding) {
        this.contentPadding = contentPadding;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getMenuItemHeight() {
        return menuItemHeight;
    }

    public void setMenuItemHeight(int menuItemHeight) {
        this.menuItemHeight = menuItemHeight;
    }

    public boolean isCollapseHeader() {
        return collapseHeader;
    }

    public void setCollapseHeader(boolean collapseHeader) {
        this.collapseHeader = collapseHeader;
    }

    public boolean isGradientAppBackground() {
        return gradientAppBackground;
    }

    public void setGradientAppBackground(boolean gradientAppBackground) {
        this.gradientAppBackground = gradientAppBackground;
    }

    public boolean isGradientContentBackground() {
        return gradientContentBackground;
    }

    public void setGradientContentBackground(boolean gradientContentBackground) {
        this.gradientContentBackground = gradientContentBackground;
    }

    public boolean isGradientMenuBackground() {
        return gradientMenuBackground;
    }

    public void setGradientMenuBackground(boolean gradientMenuBackground) {
        this.gradientMenuBackground = gradientMenuBackground;
    }

    public boolean isFillBackground() {
        return fillBackground;
    }

    public void setFillBackground(boolean fillBackground) {
        this.fillBackground = fillBackground;
    }

    public boolean isUseGridMenu() {
        return useGridMenu;
    }

    public void setUseGridMenu(boolean useGridMenu) {
        this.useGridMenu = useGridMenu;
    }

    public boolean isUseVerticalGridMenu() {
        return useVerticalGridMenu;
    }

    public void setUseVerticalGridMenu(boolean useVerticalGridMenu) {
        this.useVerticalGridMenu = useVerticalGridMenu;
    }

    public int getGridMenuColumns() {
        return gridMenuColumns;
    }

    public void setGridMenuColumns(int gridMenuColumns) {
        this.gridMenuColumns = gridMenuColumns;
    }

    public int getGridMenuRows() {
        return gridMenuRows;
    }

    public void setGridMenuRows(int gridMenuRows) {
        this.gridMenuRows = gridMenuRows;
    }

    public int getGridMenuSpacing() {
        return gridMenuSpacing;
    }

    public void setGridMenuSpacing(int gridMenuSpacing) {
        this.gridMenuSpacing = gridMenuSpacing;
    }

    public String getProfileIcon() {
        return profileIcon;
    }

    public void setProfileIcon(String profileIcon) {
        this.profileIcon = profileIcon;
    }

    public boolean isShowSponsorOnHome() {
        return showSponsorOnHome;
    }

    public void setShowSponsorOnHome(boolean showSponsorOnHome) {
        this.showSponsorOnHome = showSponsorOnHome;
    }

    public void setGridMenuItemOutlineColor(String gridMenuItemOutlineColor) {
        this.gridMenuItemOutlineColor = gridMenuItemOutlineColor;
    }

    /**
     * Returns null instead of white when unset, which is why color getters return Integer. Seven
     * getters pass true this way: grid item outline, grid item background, menu background, menu
     * separator, menu button border, list separator and shadow.
     */
    public Integer getGridMenuItemOutlineColor() { return getColor(gridMenuItemOutlineColor, true); }

    public void setGridMenuItemBackgroundColor(String gridMenuItemBackgroundColor) {
        this.gridMenuItemBackgroundColor = gridMenuItemBackgroundColor;
    }

    public Integer getGridMenuItemBackgroundColor() { return getColor(gridMenuItemBackgroundColor, true); }

    public void setGridMenuItemIconColor(String gridMenuItemIconColor) {
        this.gridMenuItemIconColor = gridMenuItemIconColor;
    }

    /**
     * An unset icon color becomes opaque white, as with every getter that calls the one-argument
     * getColor.
     */
    public Integer getGridMenuItemIconColor() { return getColor(gridMenuItemIconColor); }

    public void setGridMenuIndicatorColor(String gridMenuIndicatorColor) {
        this.gridMenuIndicatorColor = gridMenuIndicatorColor;
    }

    public Integer getGridMenuIndicatorColor() { return getColor(gridMenuIndicatorColor); }

    public void setAppBackgroundColor(String appBackgroundColor) {
        this.appBackgroundColor = appBackgroundColor;
    }

    public Integer getAppBackgroundColor() {
        return getColor(appBackgroundColor);
    }

    public void setAppBackgroundColor2(String appBackgroundColor2) {
        this.appBackgroundColor2 = appBackgroundColor2;
    }

    public Integer getAppBackgroundColor2() {
        return getColor(appBackgroundColor2);
    }

    public void setContentBackgroundColor(String contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
    }

    public Integer getContentBackgroundColor() {
        return getColor(contentBackgroundColor);
    }

    public void setContentBackgroundColor2(String contentBackgroundColor2) {
        this.contentBackgroundColor2 = contentBackgroundColor2;
    }

    public Integer getContentBackgroundColor2() {
        return getColor(contentBackgroundColor2);
    }

    public void setMenuBackgroundColor(String menuBackgroundColor) {
        this.menuBackgroundColor = menuBackgroundColor;
    }

    /**
     * Unlike menuBackgroundColor2, an unset primary menu background gives null, not white. The
     * default theme sets the second one to null, so getMenuBackgroundColor2 returns white there.
     */
    public Integer getMenuBackgroundColor() {
        return getColor(menuBackgroundColor, true);
    }

    public void setMenuBackgroundColor2(String menuBackgroundColor2) {
        this.menuBackgroundColor2 = menuBackgroundColor2;
    }

    /**
     * Unset gives white, not null, so callers cannot tell a missing second stop from a real white
     * one.
     */
    public Integer getMenuBackgroundColor2() {
        return getColor(menuBackgroundColor2);
    }

    public void setMenuTextColor(String menuTextColor) { this.menuTextColor = menuTextColor; }

    public Integer getMenuTextColor() {
        return getColor(menuTextColor);
    }

    public void setMenuTintColor(String menuTintColor) {
        this.menuTintColor = menuTintColor;
    }

    public Integer getMenuTintColor() {
        return getColor(menuTintColor);
    }

    public void setMenuSeparatorColor(String menuSeparatorColor) { this.menuSeparatorColor = menuSeparatorColor; }

    public Integer getMenuSeparatorColor() {
        return getColor(menuSeparatorColor, true);
    }

    public void setMenuItemIconBackgroundColor(String menuItemIconBackgroundColor) { this.menuItemIconBackgroundColor = menuItemIconBackgroundColor; }

    public Integer getMenuItemIconBackgroundColor() {
        return getColor(menuItemIconBackgroundColor);
    }

    public void setMenuButtonBorderColor(String menuButtonBorderColor) { this.menuButtonBorderColor = menuButtonBorderColor; }

    public Integer getMenuButtonBorderColor() {
        return getColor(menuButtonBorderColor, true);
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public Integer getBorderColor() {
        return getColor(borderColor);
    }

    public void setListSeparatorColor(String listSeparatorColor) {
        this.listSeparatorColor = listSeparatorColor;
    }

    /**
     * The default theme leaves this null, so it returns null for that preset.
     */
    public Integer getListSeparatorColor() {
        return getColor(listSeparatorColor, true);
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public Integer getShadowColor() {
        // The default theme sets opaque black here; an unset or empty value yields null instead.
        return getColor(shadowColor, true);
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public Integer getTextColor() {
        return getColor(textColor);
    }

    public void setNavbarColor(String navbarColor) {
        this.navbarColor = navbarColor;
    }

    public Integer getNavbarColor() {
        return getColor(navbarColor);
    }

    public void setNavbarTextColor(String navbarTextColor) {
        this.navbarTextColor = navbarTextColor;
    }

    public Integer getNavbarTextColor() {
        return getColor(navbarTextColor);
    }

    public void setDailyMessageBackgroundColor(String dailyMessageBackgroundColor) {
        this.dailyMessageBackgroundColor = dailyMessageBackgroundColor;
    }

    public Integer getDailyMessageBackgroundColor() {
        return getColor(dailyMessageBackgroundColor);
    }

    public void setDailyMessageTextColor(String dailyMessageTextColor) {
        this.dailyMessageTextColor = dailyMessageTextColor;
    }

    public Integer getDailyMessageTextColor() {
        return getColor(dailyMessageTextColor);
    }

    public void setBottomBarColor(String bottomBarColor) {
        this.bottomBarColor = bottomBarColor;
    }

    public Integer getBottomBarColor() {
        return getColor(bottomBarColor);
    }

    public void setBottomBarTintColor(String bottomBarTintColor) {
        this.bottomBarTintColor = bottomBarTintColor;
    }

    public Integer getBottomBarTintColor() { return getColor(bottomBarTintColor); }

    public void setBottomBarInactiveTintColor(String bottomBarInactiveTintColor) {
        this.bottomBarInactiveTintColor = bottomBarInactiveTintColor;
    }

    public Integer getBottomBarInactiveTintColor() { return getColor(bottomBarInactiveTintColor); }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public Integer getButtonColor() {
        return getColor(buttonColor);
    }

    public void setHeaderSliderArrowColor(String headerSliderArrowColor) {
        this.headerSliderArrowColor = headerSliderArrowColor;
    }

    public Integer getHeaderSliderArrowColor() { return getColor(headerSliderArrowColor); }

    /**
     * Builds a hex text color for HTML content. With a gradient content background both stops go
     * to DisplayUtils.chooseTheDarkerColor; otherwise the first stop is used alone.
     * DisplayUtils.useDarkTextColor then picks black or white. With the default theme the gradient
     * flag is false, so '#ddffffff' alone decides.
     */
    public String getDynamicHtmlTextColor() {
        Integer colorToUse = isGradientContentBackground() ? DisplayUtils.chooseTheDarkerColor(getContentBackgroundColor(), getContentBackgroundColor2()) : getContentBackgroundColor();
        // Returns six-digit RGB strings, unlike the eight-digit ARGB strings the theme stores for
        // its own colors.
        return DisplayUtils.useDarkTextColor(colorToUse) ? "#000000" : "#ffffff";
    }

    /**
     * Unset colors fall back to opaque white rather than null.
     */
    private Integer getColor(final String color) {
        return getColor(color, false);
    }

    /**
     * Resolves a stored color string to an ARGB int. The cache is checked first with the raw
     * string; since null and empty keys are never stored, those inputs always fall through to the
     * handling below.
     */
    private Integer getColor(final String color, final boolean setTransparentIfNullOrEmpty) {
        if (colorCache.containsKey(color)) {
            return colorCache.get(color);
        }
        // Missing colors are either left unset (null) or fall back to the default color
        String colorString;
        if (StringUtils.isNullOrEmpty(color)) {
            if (setTransparentIfNullOrEmpty) {
                return null;
            }
            colorString = DEFAULT_COLOR_STRING;
        } else {
            colorString = color;
        }
        // Accepts colors written without '#': 'ff000000' becomes '#ff000000', which parses to
        // opaque black. The cache key stays the unprefixed string.
        if (!colorString.startsWith("#")) {
            colorString = "#" + colorString;
        }
        int colorValue;
        try {
            // Color.parseColor throws IllegalArgumentException for formats it does not accept; the
            // catch below turns any exception into white.
            colorValue = Color.parseColor(colorString);
            // Caches by the original input, not the prefixed colorString, so 'ff000000' and
            // '#ff000000' occupy two entries with the same value.
            if (!StringUtils.isNullOrEmpty(color)) {
                colorCache.put(color, colorValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is not cached, so a malformed value such as '#12' is parsed and its
            // stack trace printed again on every read.
            colorValue = DEFAULT_COLOR;
        }
        return colorValue;
    }

    /**
     * Builds a light preset: white backgrounds, navbar and bottom bar, black text and shadow, and
     * a grey inactive tint. The two content colors carry partial alpha (dd and ee). Grid menu
     * values, menu item height, daily message colors, profile icon and the sponsor flag keep Java
     * defaults (false, 0 or null), so for example getDailyMessageTextColor returns white and
     * getMenuButtonBorderColor returns null.
     */
    public static AppTheme getDefaultTheme() {
        AppTheme defaultTheme = new AppTheme();
        defaultTheme.setAppBackgroundColor("#ffffffff");
        defaultTheme.setAppBackgroundColor2("#ffffffff");
        defaultTheme.setMenuBackgroundColor("#ffffffff");
        // Explicit null: getMenuBackgroundColor2 will then return white, since that getter does
        // not ask for null.
        defaultTheme.setMenuBackgroundColor2(null);
        defaultTheme.setMenuTintColor("#ffffffff");
        defaultTheme.setMenuItemIconBackgroundColor("#ffffffff");
        defaultTheme.setMenuTextColor("#ffffffff");
        // Alpha 00 makes the separator fully transparent while still being a non-null value,
        // unlike leaving it unset.
        defaultTheme.setMenuSeparatorColor("#00ffffff");
        defaultTheme.setBorderColor("#ffffffff");
        defaultTheme.setContentBackgroundColor("#ddffffff");
        defaultTheme.setContentBackgroundColor2("#eeffffff");
        // Null here makes getListSeparatorColor return null.
        defaultTheme.setListSeparatorColor(null);
        defaultTheme.setShadowColor("#ff000000");
        defaultTheme.setTextColor("#ff000000");
        defaultTheme.setNavbarColor("#ffffffff");
        defaultTheme.setNavbarTextColor("#ff000000");
        defaultTheme.setBottomBarColor("#ffffffff");
        defaultTheme.setBottomBarTintColor("#ff000000");
        defaultTheme.setBottomBarInactiveTintColor("#ffc6c6c6");
        // Stored without '#'; getColor adds the prefix before parsing, so this still resolves to
        // opaque black.
        defaultTheme.setButtonColor("ff000000");
        defaultTheme.setContentPadding(8);
        defaultTheme.setBorderWidth(1);
        defaultTheme.setCornerRadius(6);
        defaultTheme.setCollapseHeader(false);
        defaultTheme.setGradientAppBackground(false);
        defaultTheme.setGradientContentBackground(false);
        defaultTheme.setGradientMenuBackground(false);
        defaultTheme.setFillBackground(false);
        defaultTheme.setUseGridMenu(false);
        return defaultTheme;
    }
}
