/*
 * Reports the outcome of one danmaku load: a list on success, or a failure.
 */
package danmaku.load;

import app.danmaku.render.DanmakuList;

/**
 * 用于回调当前弹幕加载的状态。
 */

public interface LoadCallback {
    void onDanmakusLoaded(DanmakuList danmakusList);

    void onFail();
}
