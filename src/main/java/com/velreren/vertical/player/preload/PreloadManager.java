/*
 * Lazily created singleton that forwards program-manager handler registration and removal to
 * PlayerPreloadManager. The holder class delays building the instance until getInstance is first
 * called, and class initialization makes that creation happen once and thread-safely.
 */
package com.velreren.vertical.player.preload;

import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;

import java.util.List;

import org.teldetix.video.feedprecache.PlayerPreloadManager;

public class PreloadManager {
    private PreloadManager() {}

    private static class SingletonHolder{
        private static final PreloadManager INSTANCE = new PreloadManager();
    }

    public static PreloadManager getInstance() {
            return SingletonHolder.INSTANCE;
    }

    public void preload(List<SVPreloadVideoData> data){}

    public void registerHandler(IMctoProgramsManagerHandler handler) {
        PlayerPreloadManager.getInstance().registerHandler(handler);
    }

    /**
     * Takes the handler off the core's preload callbacks.
     */
    public void unregister(IMctoProgramsManagerHandler handler) {
        PlayerPreloadManager.getInstance().unregisterHandler(handler);
    }


}
