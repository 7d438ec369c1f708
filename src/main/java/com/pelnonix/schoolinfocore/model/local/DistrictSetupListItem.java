/*
 * Base for district setup list rows; each subclass reports an integer view type.
 */
package com.pelnonix.schoolinfocore.model.local;

public abstract class DistrictSetupListItem {

    public abstract int getViewType();
}
