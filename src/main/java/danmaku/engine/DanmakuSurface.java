/*
 * Describes the surface danmaku is drawn onto: its Android Context, pixel size, readiness and
 * validity, frame time and hardware acceleration.
 */
package danmaku.engine;

import android.content.Context;

public interface DanmakuSurface {

    public Context getContext();

    int getWidth();

    int getHeight();

    boolean isReady();

    boolean isSurfaceValid();

    /**
     * 清除弹幕View
     */
    void clear();

    /**
     * 帧时间
     */
    long getFrameTime();

    public boolean isHardwareAccelerated();
}
