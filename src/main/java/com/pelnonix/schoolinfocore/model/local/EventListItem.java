/*
 * Base for event list rows: cell models that also report a view type.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;

public abstract class EventListItem implements ISiaCellModel {

    public abstract int getViewType();
}
