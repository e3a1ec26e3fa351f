/*
 * Contract between the landscape right-side panel view and its presenter. It covers component and
 * config access, collection state, danmaku, audio mode, speed and slide-skipping queries, and a
 * request to hide the panel.
 */
package app.rightpanel;

import com.iqiyi.videoview.panelservice.PanelPresenter;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import evvivel.EvviVelBaseComponent;

public interface RightPanelPresenter extends PanelPresenter {

    /**
     * 横屏全部更多里面内容配置
     */
    void setOptionMoreComponent(EvviVelBaseComponent component);

    long getLandscapeOptionMoreConfig();

    boolean canSkipSlide();

    void setCollected(boolean collected);

    void hideRightPanel();

    EvviVelBaseComponent getEvviVelComponent();

    IDanmaku getDanmaku();

    boolean isAudioMode();

    boolean isSkipSlide();

    boolean isSpeeding();

    void setAutoAudioPlay(boolean state);

    void skipSlide(boolean skip);

}
