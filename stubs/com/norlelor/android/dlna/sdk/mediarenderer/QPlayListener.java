// Stand-in for the native DLNA/UPnP media renderer SDK (the receiver engine that announces the
// car on the local network and hands DLNA, QPlay and quick-message calls to the app). That
// engine is not rebuilt here: this renderer starts and stops without announcing anything, has no
// connected controller and delivers no calls to its listeners.
package com.norlelor.android.dlna.sdk.mediarenderer;

/**
 * QPlay extension actions (track queue, lyrics) a QPlay controller invokes on the renderer.
 */
public interface QPlayListener {
    String onGetLyricSupportTypeReceived();

    String onGetMaxTracksReceived();

    String onGetTracksCountReceived();

    String onGetTracksInfoReceived(String startingIndex, String numberOfTracks);

    String onInsertTracksReceived(String queueId, String startingIndex, String tracksData);

    void onQPlayAuthReceived(String auth);

    String onRemoveAllTracksReceived(String queueId, String updateId);

    String onRemoveTracksReceived(String queueId, String startingIndex, String numberOfTracks);

    void onSetLyricReceived(String musicId, String lyricType, String lyric);

    void onSetNetworkReceived(String ssid, String key, String authAlgo, String cipherAlgo);

    String onSetTracksInfoReceived(String queueId, String startIndex, String nextIndex, String tracksData);
}
