/*
 * Supply list shown as one list cell. It puts its name in the cell's centre and makes the cell's
 * shopping-cart image post a ShoppingCartClickedEvent on the Bus. Search filters are matched
 * against its name.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.event.ShoppingCartClickedEvent;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

public class SupplyList implements ISiaCellModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void bindToSIACell(SiaCell cell) {
        cell.setCenterText(name, 1);
        // The lambda ignores its model and cell arguments and posts this instance, so the event
        // carries the list that bound the cell.
        cell.setShoppingCartImage((model, siaCell) -> Bus.post(new ShoppingCartClickedEvent(this)));
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name);
    }
}
