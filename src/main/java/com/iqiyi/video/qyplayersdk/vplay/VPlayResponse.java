package com.iqiyi.video.qyplayersdk.vplay;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;

/**
 * The answer of a vPlay request as VPlayResponseParser reads it: album and episode info, the ad
 * and feed ids, the server's error message info, whether the answer is the full one, and the
 * raw body text it was read from.
 */
public class VPlayResponse {

    private PlayerAlbumInfo mPlayerAlbumInfo;
    private PlayerVideoInfo mPlayerVideoInfo;
    private String mAdid;
    private String mFeedId;
    private ErrorMsgInfo mErrorMsgInfo;
    private boolean mFullInfo;
    private String mResponseData;

    /**
     * The "error_info" of the answer: the version of the error message table (errmsg_v, -1 when
     * absent), its detail text and anything extra the request for a newer table needs.
     */
    public static class ErrorMsgInfo {
        public long errorCode = -1;
        public long version = -1;
        public String detail = "";
        public String extra = "";

        @Override
        public String toString() {
            return "ErrorMsgInfo{errorCode=" + errorCode + ", version=" + version + ", detail='" + detail + "'}";
        }
    }

    public PlayerAlbumInfo getPlayerAlbumInfo() {
        return mPlayerAlbumInfo;
    }

    public void setPlayerAlbumInfo(PlayerAlbumInfo playerAlbumInfo) {
        this.mPlayerAlbumInfo = playerAlbumInfo;
    }

    public PlayerVideoInfo getPlayerVideoInfo() {
        return mPlayerVideoInfo;
    }

    public void setPlayerVideoInfo(PlayerVideoInfo playerVideoInfo) {
        this.mPlayerVideoInfo = playerVideoInfo;
    }

    public String getAdid() {
        return mAdid;
    }

    public void setAdid(String adid) {
        this.mAdid = adid;
    }

    public void setAdid(int adid) {
        this.mAdid = String.valueOf(adid);
    }

    public String getFeedId() {
        return mFeedId;
    }

    public void setFeedId(String feedId) {
        this.mFeedId = feedId;
    }

    public ErrorMsgInfo getErrorMsgInfo() {
        return mErrorMsgInfo;
    }

    public void setErrorMsgInfo(ErrorMsgInfo errorMsgInfo) {
        this.mErrorMsgInfo = errorMsgInfo;
    }

    /** True when the answer carries the full album and episode info. */
    public boolean isFullInfo() {
        return mFullInfo;
    }

    public void setFullInfo(boolean fullInfo) {
        this.mFullInfo = fullInfo;
    }

    /** The raw body text the answer was read from. */
    public String getResponseData() {
        return mResponseData;
    }

    public void setResponseData(String responseData) {
        this.mResponseData = responseData;
    }

    @Override
    public String toString() {
        return "VPlayResponse{album=" + mPlayerAlbumInfo + ", video=" + mPlayerVideoInfo + ", adid='" + mAdid
                + "', feedId='" + mFeedId + "', errorMsgInfo=" + mErrorMsgInfo + ", fullInfo=" + mFullInfo + '}';
    }
}
