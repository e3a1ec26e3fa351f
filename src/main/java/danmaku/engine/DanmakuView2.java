/*
 * Declares the player-facing danmaku view: adding and clearing danmaku, feeding a parser with its
 * DanmakuContext or a ready DanmakuList, controlling playback time, and showing, hiding or masking
 * the layer. Clicks reach the host through the nested OnDanmakuClickListener, and a
 * DanmakuHandler.DanmakuCallback set via setCallback carries handler events.
 */
package danmaku.engine;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import danmaku.config.DanmakuParserBase;
import player.codes.BitmapProvider;

/**
 * 弹幕渲染接口，用来处理视频播放器的发送弹幕、显示/隐藏弹幕等操作
 */
public interface DanmakuView2 {

    public void addDanmaku(BaseDanmaku item);

    public void setCacheEnabled(boolean flag);

    public long getCurrentTime2();

    public boolean isPaused();

    public void seekTo(long ms);

    /**
     * Both setDelay and setCurrentTime take a boxed Long rather than a primitive, so null is a
     * possible argument.
     */
    public void setDelay(Long time);

    public void setCurrentTime(Long time);

    public void setParser(DanmakuParserBase paser, DanmakuContext context);

    public void setDanmakuList(DanmakuList danmakuList);

    public void setCallback(DanmakuHandler.DanmakuCallback savedDanmakuCallback);

    public void clearDanmakus();

    public void resume();

    public void release();

    /**
     * Two callbacks: one receives a single BaseDanmaku, the other a whole DanmakuList.
     */
    public static interface OnDanmakuClickListener {
        public void onDanmakuClicked(BaseDanmaku danmaku);

        public void onDanmakuListClicked(DanmakuList danmakuList);
    }

    /**
     * show danmaku
     */
    public void show();

    /**
     * hide danmaku
     */
    public void hide();

    public void pause();

    public void setPlayerSize(int playerWidth, int playerHeight);

    public void setTouchFlag(boolean block);

    public void setDanmakuMask(BitmapProvider provider);

    public void setDanmakuVisible(boolean isVisible);

    /** What setDanmakuVisible last set. */
    public boolean isDanmakuVisible();

    public void setOnDanmakuClickListener(OnDanmakuClickListener dl);

    public void setViewId(int id);

    public OnDanmakuClickListener getOnDanmakuClickListener();

    /**
     * get current visible danmakus
     */
    public DanmakuList getCurrentVisibleDanmakus();

    public void start();

    /** Stops drawing and releases the engine; start() builds it again. */
    public void stop();

}
