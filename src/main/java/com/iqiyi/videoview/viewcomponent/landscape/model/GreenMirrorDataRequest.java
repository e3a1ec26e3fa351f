package com.iqiyi.videoview.viewcomponent.landscape.model;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

/**
 * A GET of the green-mirror curve data at the CDN URL it is given; the file is fetched as it is,
 * without the common parameters. GreenMirrorDataReponse parses the answer.
 */
public class GreenMirrorDataRequest extends PlayerRequestImpl {

    public GreenMirrorDataRequest(String url) {
        setRequestUrl(url);
        disableAutoAddParams();
    }
}
