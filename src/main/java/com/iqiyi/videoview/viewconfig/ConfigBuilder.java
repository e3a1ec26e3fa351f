package com.iqiyi.videoview.viewconfig;

/**
 * Base of the component config builders: mConfig holds one bit per component of an area of the
 * player UI, the subclasses turn their components on or off through toggleComponent, and build
 * turns the bits into the area's component spec (see ComponentSpec).
 */
public abstract class ConfigBuilder {

    protected long mConfig;

    /**
     * Sets the component's bits when enable is true and clears them otherwise; the other bits
     * keep their state.
     */
    protected void toggleComponent(boolean enable, long component) {
        if (enable) {
            mConfig |= component;
        } else {
            mConfig &= ~component;
        }
    }

    public abstract long build();
}
