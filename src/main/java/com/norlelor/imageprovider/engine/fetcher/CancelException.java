package com.norlelor.imageprovider.engine.fetcher;

import java.io.IOException;

/**
 * Thrown when a load stops because its task was cancelled; the message names the reason or the
 * step that saw the cancel, and the url. Tasks treat it as a cancel, not as a failure.
 */
public class CancelException extends IOException {
    private final String mUrl;

    public CancelException(String reason, String url) {
        super("cancelled: " + reason + ", url = " + url);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
