// Stand-in for JW Player SDK's result of a core install or download (-1: success).
package com.longtailvideo.jwplayer.core.cache;

public final class FetchResult {

    public final int code;
    public final String message;

    public FetchResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
