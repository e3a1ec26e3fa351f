/*
 * Fluent builder for the option more panel flags that, unlike the landscape builders, tags its
 * result with type 1 in the top four bits. Each setter passes a bit to the inherited
 * toggleComponent, and build writes the packed value to mFinalConfig.
 */
package com.iqiyi.videoview.viewconfig;

/**
 * To represent configure of the option more panel.
 */
public class OptionMoreConfigBuilder extends ConfigBuilder {
    // type 1 in the high 4 bits
    private long mFinalConfig = 1152921504606846976L;

    public static final long DEFAULT = new OptionMoreConfigBuilder().enableAll().build();

    public OptionMoreConfigBuilder() {
    }

    public OptionMoreConfigBuilder enableAll() {
        // cycleplay is left out of this chain.
        return brightness(true).autoOff(true).autoSkip(true);
    }

    /** Clears every flag. */
    public OptionMoreConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    public OptionMoreConfigBuilder brightness(boolean enable) {
        toggleComponent(enable, 6144L);
        return this;
    }

    public OptionMoreConfigBuilder autoOff(boolean enable) {
        toggleComponent(enable, 2048L);
        return this;
    }

    public OptionMoreConfigBuilder autoSkip(boolean enable) {
        toggleComponent(enable, 4096L);
        return this;
    }

    public OptionMoreConfigBuilder cycleplay(boolean enable) {
        toggleComponent(enable, 8192L);
        return this;
    }

    @Override
    public long build() {
        // 1152921504606846976 is 1 << 60, and ComponentsHelper.debug only handles type 0 or 0x8,
        // so it returns its unknown-type string for this value.
        this.mFinalConfig = ComponentSpec.makeComponentSpec(1152921504606846976L, mConfig);
        return this.mFinalConfig;
    }
}
