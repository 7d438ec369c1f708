/*
 * Describes one drawer entry: a label, an icon given as an integer id or a URL, an
 * AppSystemFunction or URL as its target, a browser flag, an item id and a selected state. A
 * setter can change every field.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.util.StringUtils;

public class DrawerItem {

    private String label;
    /**
     * Is an Integer, so it stays null when no icon id is set.
     */
    private Integer iconId;
    private String iconUrl;
    private AppSystemFunction appFunction;
    private String url;
    private boolean openInBrowser;
    /**
     * Is a plain int and stays 0 until set.
     */
    private int itemId;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Is true only when iconUrl is neither null nor empty; iconId is not checked, so an entry can
     * report no remote icon and have no icon id either.
     */
    public boolean hasRemoteIcon() {
        return !StringUtils.isNullOrEmpty(iconUrl);
    }

    public AppSystemFunction getAppFunction() {
        return appFunction;
    }

    public void setAppFunction(AppSystemFunction appFunction) {
        this.appFunction = appFunction;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    public void setOpenInBrowser(boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
