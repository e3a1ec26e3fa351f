package app.danmaku;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import app.danmaku.render.DanmakuList;

/**
 * 弹幕Presenter
 */
public interface DanmakuSdkPresenter {

    /**
     * Position in milliseconds.
     */
    void seekTo(Long positionMs);
    /**
     * 添加弹幕
     */
    void addDanmaku(BaseDanmaku danmaku);

    /** Adds every danmaku of the list to the view. */
    void addDanmakus(DanmakuList danmakus);

    void notifyDanmakuShown(boolean shown, DanmakuList danmakus);

    /**
     * DanmakuSdkPresenterImpl hands this list to the view as its new list.
     */
    void removeDanmaku(DanmakuList danmakud);

    DanmakuContext getDanmakuContext();

    /**
     * 弹幕是否暂停
     */
    boolean isPaused();
    /**
     * 暂停弹幕
     */
    void pause();
}
