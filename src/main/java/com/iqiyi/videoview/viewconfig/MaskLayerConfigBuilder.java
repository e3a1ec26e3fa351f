/*
 * Builds the mask layer flags the same way as the landscape builders: each setter forwards a bit
 * to the inherited toggleComponent, and build combines mConfig with the landscape type into
 * mFinalConfig. The class has only the implicit constructor, and DEFAULT is produced once at class
 * load.
 */
package com.iqiyi.videoview.viewconfig;

/**
 * Builds the landscape config of the mask layer components.
 */
public class MaskLayerConfigBuilder extends ConfigBuilder {
    public static final long DEFAULT = new MaskLayerConfigBuilder().enableAll().build();

    private long mFinalConfig = Long.MIN_VALUE;

    /**
     * Turns on five of the six setters; episode is not included.
     */
    public MaskLayerConfigBuilder enableAll() {
        back(true);
        audioMode(true);
        hotPageMode(true);
        immersiveMode(true);
        castIcon(true);
        return this;
    }

    /**
     * Zeroes mConfig but keeps mFinalConfig, so getConfig returns the previous build until build
     * is called again.
     */
    public MaskLayerConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    public MaskLayerConfigBuilder back(boolean enable) {
        toggleComponent(enable, 2048L);
        return this;
    }

    public MaskLayerConfigBuilder audioMode(boolean enable) {
        toggleComponent(enable, 4096L);
        return this;
    }

    public MaskLayerConfigBuilder hotPageMode(boolean enable) {
        toggleComponent(enable, 8192L);
        return this;
    }

    public MaskLayerConfigBuilder immersiveMode(boolean enable) {
        toggleComponent(enable, 16384L);
        return this;
    }

    public MaskLayerConfigBuilder episode(boolean enable) {
        toggleComponent(enable, 65536L);
        return this;
    }

    public MaskLayerConfigBuilder castIcon(boolean enable) {
        toggleComponent(enable, 32768L);
        return this;
    }

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        // With an mConfig of 2048 (back only), this gives 0x8000000000000800.
        this.mFinalConfig = ComponentSpec.makeComponentSpec(Long.MIN_VALUE, mConfig);
        return mFinalConfig;
    }
}
