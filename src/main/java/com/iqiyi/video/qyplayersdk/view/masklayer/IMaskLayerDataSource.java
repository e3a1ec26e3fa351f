/*
 * Contract for a holder of mask-layer data. It has paired save and get methods for player errors
 * in two forms, an episode message type, live program data and a layer-data object. It also
 * exposes a read-only net status.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.teldetix.video.data.PlayerError;

public interface IMaskLayerDataSource {
    PlayerError getPlayerErrorData();

    error.PlayerErrorV2 getPlayerErrorV2Data();

    int getEpisodeMessageType();

    EPGLiveData getEpgLiveData();

    error.ZenviNexLayerData getZenviNexLayerData();

    void savePlayerErrorData(PlayerError error);

    void savePlayerErrorV2Data(error.PlayerErrorV2 error);

    void setZenviNexLayerData(error.ZenviNexLayerData layerData);

    void saveEpisodeMessageType(int messageType);

    void saveEpgLiveData(EPGLiveData data);

    error.PlayerNetStatus getmPlayerNetStatus();
}
