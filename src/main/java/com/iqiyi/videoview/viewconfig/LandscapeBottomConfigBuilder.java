/*
 * Fluent builder for the landscape bottom bar config. Each setter passes one component bit and an
 * enable flag to the inherited toggleComponent, which works on mConfig. build packs mConfig under
 * the landscape type nibble into mFinalConfig, and getConfig returns that value. disableAll zeroes
 * mConfig only, so getConfig keeps the last built value until build runs again.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeBottomConfigBuilder extends ConfigBuilder {
    /**
     * Starts as the landscape type with no component bits, which is what getConfig returns before
     * any build.
     */
    private long mFinalConfig = Long.MIN_VALUE;

    /**
     * Computed once at class load from a fresh builder; enableAll does not touch onlyYou, so
     * DEFAULT takes no explicit setting for that bit.
     */
    public static final long DEFAULT = new LandscapeBottomConfigBuilder()
            .enableAll().build();

    public LandscapeBottomConfigBuilder() {
    }

    public LandscapeBottomConfigBuilder enableAll() {
        pauseOrStart(true);
        seekBar(true);
        next(true);
        positionAndDuration(true);
        bitStream(true);
        dolby(true);
        subtitle(true);
        audioTrack(true);
        speedPlay(true);
        return this;
    }

    public LandscapeBottomConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    public long getConfig() {
        return mFinalConfig;
    }

    public LandscapeBottomConfigBuilder pauseOrStart(boolean enable) {
        toggleComponent(enable, 2L);
        return this;
    }

    public LandscapeBottomConfigBuilder seekBar(boolean enable) {
        toggleComponent(enable, 8L);
        return this;
    }

    public LandscapeBottomConfigBuilder next(boolean enable) {
        toggleComponent(enable, 65536L);
        return this;
    }

    public LandscapeBottomConfigBuilder positionAndDuration(boolean enable) {
        toggleComponent(enable, 2048L);
        return this;
    }

    public LandscapeBottomConfigBuilder bitStream(boolean enable) {
        toggleComponent(enable, 4096L);
        return this;
    }

    public LandscapeBottomConfigBuilder dolby(boolean enable) {
        toggleComponent(enable, 8192L);
        return this;
    }

    public LandscapeBottomConfigBuilder subtitle(boolean enable) {
        toggleComponent(enable, 16384L);
        return this;
    }

    public LandscapeBottomConfigBuilder audioTrack(boolean enable) {
        toggleComponent(enable, 32768L);
        return this;
    }

    public LandscapeBottomConfigBuilder speedPlay(boolean enable) {
        toggleComponent(enable, 1048576L);
        return this;
    }

    public LandscapeBottomConfigBuilder onlyYou(boolean enable) {
        toggleComponent(enable, 4194304L);
        return this;
    }

    @Override
    public long build() {
        // Long.MIN_VALUE is 0x8000000000000000, the landscape type, and makeComponentSpec masks
        // mConfig to its low 60 bits, so an mConfig of 10 yields 0x800000000000000A.
        this.mFinalConfig = ComponentSpec.makeComponentSpec(Long.MIN_VALUE, mConfig);
        return this.mFinalConfig;
    }
}
