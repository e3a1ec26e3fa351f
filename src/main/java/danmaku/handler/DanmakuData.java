package danmaku.handler;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

/**
 * Receives the danmakus a tag handler has finished reading.
 */
public interface DanmakuData {

    void addDanmaku(BaseDanmaku danmaku);
}
