package org.teldetix.video.playernetwork.httprequest.impl;

import java.io.InputStream;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

/**
 * Downloads a player library package: a GET of the URL set on it, answered as the body stream,
 * with the long read timeout a large file needs and without the common parameters.
 */
public class DownloadBigcoreLibRequest extends PlayerRequestImpl<InputStream> {

    public DownloadBigcoreLibRequest() {
        disableAutoAddParams();
        setConnectionTimeout(15000);
        setMaxRetries(2);
    }

    @Override
    public int getConnectionReadTimeout() {
        return 60000;
    }
}
