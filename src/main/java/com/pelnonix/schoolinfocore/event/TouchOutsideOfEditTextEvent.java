package com.pelnonix.schoolinfocore.event;

/**
 * Broadcasted when a touch lands outside the focused edit text (raw screen coordinates).
 */
public class TouchOutsideOfEditTextEvent {
    /**
     * Set once in the constructor and never checked against any bounds.
     */
    private final int x;
    private final int y;

    public TouchOutsideOfEditTextEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
