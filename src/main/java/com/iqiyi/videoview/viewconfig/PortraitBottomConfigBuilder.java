package com.iqiyi.videoview.viewconfig;

/**
 * Collects the portrait bottom-bar flags: play/pause (2), seek bar (8), current position (2048),
 * duration (4096) and the switch to landscape (8192). build() stamps the portrait type (0) onto
 * them.
 */
public class PortraitBottomConfigBuilder extends ConfigBuilder {

    /** Every portrait bottom component on, computed once when the class loads. */
    public static final long DEFAULT = new PortraitBottomConfigBuilder().enableAll().build();

    public PortraitBottomConfigBuilder() {
    }

    public PortraitBottomConfigBuilder enableAll() {
        pauseOrStart(true);
        seekBar(true);
        currentPosition(true);
        duration(true);
        changeLandscape(true);
        return this;
    }

    /** Clears every flag. */
    public PortraitBottomConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    public PortraitBottomConfigBuilder pauseOrStart(boolean enable) {
        toggleComponent(enable, 2L);
        return this;
    }

    public PortraitBottomConfigBuilder seekBar(boolean enable) {
        toggleComponent(enable, 8L);
        return this;
    }

    public PortraitBottomConfigBuilder currentPosition(boolean enable) {
        toggleComponent(enable, 2048L);
        return this;
    }

    public PortraitBottomConfigBuilder duration(boolean enable) {
        toggleComponent(enable, 4096L);
        return this;
    }

    public PortraitBottomConfigBuilder changeLandscape(boolean enable) {
        toggleComponent(enable, 8192L);
        return this;
    }

    @Override
    public long build() {
        return ComponentSpec.makePortraitComponentSpec(mConfig);
    }
}
