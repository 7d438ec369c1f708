/*
 * Model that is filterable and can also write its own data into a SiaCell.
 */
package com.pelnonix.schoolinfocore.model;

import com.pelnonix.schoolinfocore.view.SiaCell;

public interface ISiaCellModel extends IFilterableModel {
    void bindToSIACell(SiaCell siaCell);
}
