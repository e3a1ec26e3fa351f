/*
 * Service contract for the home screen, registered under the "iv/home/service" key so that
 * ServiceManager can supply its implementation. It covers tile styling, tab switching, per-channel
 * navigation and scrolling, opening web pages and access to an AudioPlayer.
 */
package home.service;

import android.content.Context;

import app.locator.ServiceManager;
import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/home/service")
public interface HomeService {
    /**
     * Keeps no reference of its own; each call asks ServiceManager for the registered
     * implementation.
     */
    static HomeService getInstance() {
        return ServiceManager.getService(HomeService.class);
    }

    void updateTileStyle(Context context);

    Integer changeToHomeTab(int tabId);

    String getShowingTab();

    void openChannelIP(int channelId);

    boolean scrollUp(int channelId);

    boolean scrollDown(int channelId);

    void openNewVideo(int channelId);

    void openRankingList(int channelId);

    void openFreeCatlib(int channelId, String type);
    void openWeb(String url, boolean isVip);
    AudioPlayer getAudioPlayer();
}
