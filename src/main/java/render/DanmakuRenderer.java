package render;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

/**
 * The danmaku renderer's outward callbacks. The bullet engine reports through BulletListener when
 * the native side first shows a danmaku and when it drops one off the screen.
 */
public interface DanmakuRenderer {

    /**
     * Told about a danmaku's life on screen. Calls come from the engine's callback thread.
     */
    interface BulletListener {

        /** The danmaku is shown for the first time. */
        void onShow(BaseDanmaku danmaku);

        /** The danmaku has left the screen and its bullet is gone. */
        void onDrop(BaseDanmaku danmaku);
    }
}
