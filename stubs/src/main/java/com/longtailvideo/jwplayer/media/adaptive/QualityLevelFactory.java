// Stand-in for JW Player SDK's factory of quality levels.
package com.longtailvideo.jwplayer.media.adaptive;

public final class QualityLevelFactory {

    private QualityLevelFactory() {
    }

    public static QualityLevel constructAutoQualityLevel() {
        return new QualityLevel("Auto", 0, 0, 0, true);
    }

    public static QualityLevel constructSimpleQualityLevel(int width, int height, int bitrate) {
        String label = height > 0 ? height + "p" : bitrate / 1000 + " kbps";
        return new QualityLevel(label, width, height, bitrate, false);
    }
}
