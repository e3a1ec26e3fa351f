/*
 * Keeps the value last passed to each save method in a field and returns it from the matching
 * getter, without copying or checking it. Saving a V2 error also feeds that error into a net
 * status object. That object is created on the first such save, so getmPlayerNetStatus returns
 * null until then.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.teldetix.video.data.PlayerError;

public class MaskLayerDataRepository implements IMaskLayerDataSource {

    /**
     * Stays 0 until saveEpisodeMessageType is called.
     */
    private int mEpisodeMessageType;
    private PlayerError mPlayerError;
    private error.PlayerErrorV2 mPlayerErrorV2;
    private error.PlayerNetStatus mPlayerNetStatus;
    private error.ZenviNexLayerData mZenviNexLayerData;
    private EPGLiveData mEPGLiveData;
    @Override
    public PlayerError getPlayerErrorData() {
        return mPlayerError;
    }

    @Override
    public error.PlayerErrorV2 getPlayerErrorV2Data() {
        return mPlayerErrorV2;
    }

    @Override
    public int getEpisodeMessageType() {
        return mEpisodeMessageType;
    }

    @Override
    public EPGLiveData getEpgLiveData() {
        return mEPGLiveData;
    }

    @Override
    public error.ZenviNexLayerData getZenviNexLayerData() {

        return null;
    }

    @Override
    public void savePlayerErrorData(PlayerError error) {
        mPlayerError = error;
    }

    @Override
    public void savePlayerErrorV2Data(error.PlayerErrorV2 error) {
        mPlayerErrorV2 = error;
        // The net status is created lazily and then reused, so it accumulates across every later
        // V2 error save.
        if (mPlayerNetStatus == null) {
            mPlayerNetStatus = new error.PlayerNetStatus();
        }
        if (mPlayerNetStatus != null) {
            // Every save is forwarded, including one whose error is null, because only the net
            // status object itself is checked.
            mPlayerNetStatus.updateWithError(error);
        }
    }

    @Override
    public void setZenviNexLayerData(error.ZenviNexLayerData layerData) {

    }

    @Override
    public void saveEpisodeMessageType(int messageType) {
        mEpisodeMessageType = messageType;
    }

    @Override
    public void saveEpgLiveData(EPGLiveData data) {
        mEPGLiveData = data;
    }

    @Override
    public error.PlayerNetStatus getmPlayerNetStatus() {
        return mPlayerNetStatus;
    }
}
