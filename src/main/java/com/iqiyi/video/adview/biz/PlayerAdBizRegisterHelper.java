/*
 * Registers a new SportLiveAdManager as the SportLiveRegistry callback.
 */
package com.iqiyi.video.adview.biz;

import sport.live.SportLiveRegistry;

import com.iqiyi.video.adview.biz.sportoverlay.SportLiveAdManager;

public class PlayerAdBizRegisterHelper {

    public static void registerAll(){
        SportLiveRegistry.setCallback(new SportLiveAdManager());
    }

}
