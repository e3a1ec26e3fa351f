package com.iqiyi.videoview.viewconfig;

/**
 * Collects the portrait top-bar flags: the back button (1), the only one the portrait top
 * component reads. build() stamps the portrait type (0) onto them.
 */
public class PortraitTopConfigBuilder extends ConfigBuilder {

    /** Every portrait top component on, computed once when the class loads. */
    public static final long DEFAULT = new PortraitTopConfigBuilder().enableAll().build();

    public PortraitTopConfigBuilder() {
    }

    public PortraitTopConfigBuilder enableAll() {
        back(true);
        return this;
    }

    public PortraitTopConfigBuilder back(boolean enable) {
        toggleComponent(enable, 1L);
        return this;
    }

    @Override
    public long build() {
        return ComponentSpec.makePortraitComponentSpec(mConfig);
    }
}
