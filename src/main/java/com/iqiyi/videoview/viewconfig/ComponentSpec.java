package com.iqiyi.videoview.viewconfig;

/**
 * Packs a 4-bit type into the top bits of a long and a 60-bit set of component flags into the
 * rest.
 */
public class ComponentSpec {

    /**
     * Bit offset of the type part.
     *
     * @see ComponentSpec
     */
    public static final int TYPE_SHIFT = 60;
    public static final long TYPE_MASK = 0xF000000000000000l;
    public static final long COMPONENT_MASK = 0x0FFFFFFFFFFFFFFFl;

    /**
     * Check it form which layer.
     *
     * @return the 4 high bit of the long value.
     * @see ComponentSpec#TYPE_MASK
     */
    public static final long getType(long config) {
        return config & TYPE_MASK;
    }

    /**
     * Get the component bits.
     *
     * @return the 60 low bit of the long value.
     * @see ComponentSpec#COMPONENT_MASK
     */
    public static final long getComponent(long config) {
        return config & COMPONENT_MASK;
    }

    /**
     * Make config.
     */
    public static final long makeComponentSpec(long type, long component) {
        // Both parts are masked so neither can spill into the other. For example, type 1L << 60
        // with component 0x2 gives 0x1000000000000002.
        return (type & TYPE_MASK) | (component & COMPONENT_MASK);
    }

    public static final long makePortraitComponentSpec(long component) {
        return makeComponentSpec(0x0l, component);
    }

    public static final long makeLandscapeComponentSpec(long component) {
        // Only the sign bit is set, so the landscape type equals Long.MIN_VALUE and every
        // landscape spec is a negative long.
        return makeComponentSpec(0x8000000000000000l, component);
    }
}
