// Stand-in for JW Player SDK's player setup (media file and start options).
package com.longtailvideo.jwplayer.configuration;

public class PlayerConfig {

    private final String file;
    private final boolean preload;
    private final boolean mute;
    private final boolean controls;
    private final boolean autostart;

    private PlayerConfig(Builder builder) {
        file = builder.file;
        preload = builder.preload;
        mute = builder.mute;
        controls = builder.controls;
        autostart = builder.autostart;
    }

    public String getFile() {
        return file;
    }

    public boolean getPreload() {
        return preload;
    }

    public boolean getMute() {
        return mute;
    }

    public boolean getControls() {
        return controls;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public static class Builder {

        private String file;
        private boolean preload;
        private boolean mute;
        private boolean controls = true;
        private boolean autostart;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder preload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder mute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder controls(boolean controls) {
            this.controls = controls;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
