/*
 * Immutable result of TimeFrame.calculateResult: whether a window is open now, plus nullable
 * second counts until it opens or closes.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

@SuppressWarnings("WeakerAccess")
public class TimeFrameResult {

    /**
     * When true, secondsUntilAvailable is null. Both counts are null when no intervals exist.
     */
    private final boolean isActive;
    private final Integer secondsUntilAvailable;
    private final Integer secondsUntilClosing;

    public boolean isActive() {
        return isActive;
    }

    public Integer getSecondsUntilAvailable() {
        return secondsUntilAvailable;
    }

    public Integer getSecondsUntilClosing() {
        return secondsUntilClosing;
    }

    public TimeFrameResult(boolean isActive, Integer secondsUntilAvailable, Integer secondsUntilClosing) {
        this.isActive = isActive;
        this.secondsUntilAvailable = secondsUntilAvailable;
        this.secondsUntilClosing = secondsUntilClosing;
    }
}
