// Stand-in for JW Player SDK's player setup (media file and start options); the stand-in player plays nothing, so it keeps none.
package com.longtailvideo.jwplayer.configuration;

public class PlayerConfig {

    private PlayerConfig() {
    }

    public static class Builder {

        public Builder file(String file) {
            return this;
        }

        public Builder preload(boolean preload) {
            return this;
        }

        public Builder mute(boolean mute) {
            return this;
        }

        public Builder controls(boolean controls) {
            return this;
        }

        public Builder autostart(boolean autostart) {
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig();
        }
    }
}
