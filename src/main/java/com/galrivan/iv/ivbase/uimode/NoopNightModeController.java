package com.galrivan.iv.ivbase.uimode;

/**
 * 不支持夜间模式的 mode 管理类
 */
class NoopNightModeController extends BaseNightModeController {
    @Override
    public void setup() {
        // no-op
    }

    @Override
    public void setNightModeValue(int nightModeValue) {
        // no-op
    }

    /**
     * Nothing is supported and isNight() is always false, so listeners added here are never
     * notified.
     */
    @Override
    public boolean isModeSupported(int mode) {
        return false;
    }

    @Override
    public void setFollowSystem() {
        // We don't support auto night mode, do nothing
    }

    @Override
    public boolean isNight() {
        return false; // We're not in the night mode.
    }
}
