/*
 * Read-only description of one bottom-bar entry: id, title, icon, a flag for whether the icon is
 * local, an item type string and a data string. itemId is boxed, so it can be null.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class BottomBarItem {

    private Integer itemId;
    private String title;
    private String icon;
    private boolean localIcon;
    private String itemType;
    private String data;

    public Integer getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isLocalIcon() {
        return localIcon;
    }

    public String getItemType() {
        return itemType;
    }

    public String getData() {
        return data;
    }
}
