/*
 * On component creation, initialises the danmaku service with this app. It then reads the
 * font-size scale and passes its first step value to the danmaku config, but only when that value
 * is positive.
 */
package com.iqiyi.videoview.app;

import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import danmaku.settings.DanmakuSettingView;

@ServiceRegistration("iv/qyvideoview/app")
public class QYVideoViewApplication extends BaseComponentApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        DanmakuService.getInstance().initDanmaku(this);
        DanmakuSettingView.StepScale sizeScale = DanmakuSettingView.getFontSizeScale();
        // A missing scale yields -1, which fails the positive check below, so the config stays
        // untouched.
        int sizeScaleValue = sizeScale != null ? sizeScale.getNextValue(0) : -1;
        if (sizeScaleValue > 0) {
            DanmakuService.getInstance().getConfig().setPlaybackSpeed(sizeScaleValue, 24);
        }
    }
}
