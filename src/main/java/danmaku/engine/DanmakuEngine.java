/*
 * Declares the engine side of danmaku playback: calls that drive its lifecycle, clock, speed,
 * visibility and danmaku list, plus the nested EngineCallback through which the engine reports
 * readiness, start, quit and per-danmaku events back to its host. It also takes the parser and
 * DanmakuContext it works from.
 */
package danmaku.engine;

import com.velreren.danmaku.danmaku.model.AbstractBullet;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import danmaku.config.DanmakuParserBase;

/**
 * 弹幕引擎，用来处理弹幕引擎层面的回调，例如感应弹幕引擎的开始、就绪、暂停、退出等状态，驱动弹幕引擎的更新、暂停、开始、退出等操作~
 */
public interface DanmakuEngine {

    /**
     * Reverse channel from engine to host; onDanmakusReady hands over a whole DanmakuList, while
     * onDanmakuAdded and onDanmakuShown each carry a single item.
     */
    public interface EngineCallback {
        // 当弹幕View的引擎就绪时
        void onEngineReady(); 

        // 当弹幕View开始展示
        void onEngineStart();
        
        // 当弹幕View的引擎将要退出
        void onEngineQuit();

        // 当弹幕View添加一条弹幕
        void onDanmakuAdded(BaseDanmaku danmaku);
        
        // 当一条弹幕将要显示~
        void onDanmakuShown(BaseDanmaku danmaku);
        
        // 当弹幕准备完毕
        void onDanmakusReady(DanmakuList danmakus);
    }
    
    public void quit();

    public void start();

    public void refresh();

    public void prepare();

    public void seekTo(long newTime);

    public void updateTimer(long timeDiff, long newTime, long apxUpdateOffset);

    public void setStartTime(long startTime);

    public void setSpeed(int speed);

    public void setVisibility(boolean visible);

    public void setMaskEnabled(boolean enabled);

    /**
     * True while the player seeks, so the task may fill the screen at once instead of one
     * track at a time.
     */
    public void setSeeking(boolean seek);
    
    /**
     * Builds its draw result from an AbstractBullet and returns the DrawResult type nested in
     * DanmakuRenderer.
     */
    public DanmakuRenderer.DrawResult createDrawTask(AbstractBullet centered);

    public void addDanmaku(BaseDanmaku item);

    public void removeDanmaku(BaseDanmaku tailer);

    public void clearDanmakus();

    public DanmakuList getDanmakus(long startTime);

    public void setParser(DanmakuParserBase parser);

    public void setConfig(DanmakuContext danmakuContext);

    public void stop();

}
