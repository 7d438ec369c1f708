// Stand-in for JW Player SDK's report of the quality level being shown and why.
package com.longtailvideo.jwplayer.media.adaptive;

public class VisualQuality {

    public enum Mode {
        AUTO,
        MANUAL
    }

    public enum Reason {
        INITIAL,
        API,
        AUTO,
        UNKNOWN
    }

    private final Mode mode;
    private final Reason reason;
    private final QualityLevel qualityLevel;

    public VisualQuality(Mode mode, Reason reason, QualityLevel qualityLevel) {
        this.mode = mode;
        this.reason = reason;
        this.qualityLevel = qualityLevel;
    }

    public Mode getMode() {
        return mode;
    }

    public Reason getReason() {
        return reason;
    }

    public QualityLevel getQualityLevel() {
        return qualityLevel;
    }
}
