/*
 * Tap callback that receives both a cell's model and the SiaCell view showing it.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.listener;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

public interface ISiaCellClickListener {
    void onClick(ISiaCellModel model, SiaCell cell);
}
