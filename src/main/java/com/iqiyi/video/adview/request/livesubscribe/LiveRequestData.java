package com.iqiyi.video.adview.request.livesubscribe;

/**
 * What a live-ad button acts on: the ad, and the live room, program and anchor of its live
 * broadcast (ids as the ad gives them; "" when it has none).
 */
public class LiveRequestData {

    /** The ad the request was made for; replies for an earlier ad are dropped by it. */
    public int adId;
    public String liveRoomQipuId = "";
    public String liveProgramQipuId = "";
    public String liveAnchorId = "";
}
