/*
 * Holds three flags, all false at first; the mask feature is active only when all three are true
 * and the global danmaku block is off.
 */
package app.danmaku3;

import danmaku.engine.BulletBuilder;

/**
 * 各种开关
 */
public class MaskSwitches {
    private boolean maskOn;
    private boolean playerReady;
    private boolean dataReady;

    /**
     * This is a static flag on BulletBuilder, read on every isActive call.
     */
    private boolean isFeatureAllowed() {
        return !BulletBuilder.sBlockDanmaku;
    }

    public boolean isActive() {
        return maskOn && playerReady && dataReady && isFeatureAllowed();
    }

    public void setPlayerReady(boolean playerReady) {
        this.playerReady = playerReady;
    }

    /**
     * 外部控制的开关
     */
    public void setMaskOn(boolean maskOn) {
        this.maskOn = maskOn;
    }

    public void setDataReady(boolean isDataReady) {
        dataReady = isDataReady;
    }
}
