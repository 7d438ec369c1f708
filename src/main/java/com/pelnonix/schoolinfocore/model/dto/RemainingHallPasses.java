/*
 * Single remaining-pass count; it reads 0 when never set.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class RemainingHallPasses {

    private int remainingHallPasses;

    public int getRemainingHallPasses() {
        return remainingHallPasses;
    }

    public void setRemainingHallPasses(int remainingHallPasses) {
        this.remainingHallPasses = remainingHallPasses;
    }
}
