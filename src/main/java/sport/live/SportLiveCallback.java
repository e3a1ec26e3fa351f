/*
 * Declares callbacks for sport-live playback: registering a second callback, ad visibility by web
 * id, and SEI events with raw bytes and JSON.
 */
package sport.live;

public interface SportLiveCallback {
    void setSportLiveCallback(SportLiveCallback2 sportLiveCallback2);

    void clearSportLiveCallback();

    void release();

    void onSportLiveAdShowOrHide(String adWebId, boolean visible);

    void onSeiEventCome(int seiType, byte[] seiBytes, int length, String jsonData);
}
