/*
 * Long-press callback that receives a cell's model and its SiaCell view and returns a boolean.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.listener;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

public interface ISiaCellLongClickListener {
    boolean onLongClick(ISiaCellModel model, SiaCell cell);
}
