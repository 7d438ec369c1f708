/*
 * Wraps one SupplyList reference, set by the constructor and returned unchanged by getSupplyList.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.SupplyList;

public class ShoppingCartClickedEvent {
    private final SupplyList supplyList;

    public SupplyList getSupplyList() {
        return supplyList;
    }

    public ShoppingCartClickedEvent(SupplyList supplyList) {
        this.supplyList = supplyList;
    }
}
