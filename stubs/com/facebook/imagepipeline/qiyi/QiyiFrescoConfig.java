// Stand-in for the vendor's own build of Fresco, which adds this global image-pipeline switch
// board; no registry serves that build. Only the member the app calls is here.
package com.facebook.imagepipeline.qiyi;

/**
 * Switches of the vendor's Fresco build. The auto-resize switch (downsampling images to the size
 * of their SimpleDraweeView) is off unless the app turns it on.
 */
public final class QiyiFrescoConfig {

    private static volatile boolean simpleDraweeAutoResize = false;

    private QiyiFrescoConfig() {
    }

    public static boolean isSimpleDraweeAutoResizeopen() {
        return simpleDraweeAutoResize;
    }

    /** Turns the auto-resize of SimpleDraweeView images on or off. */
    public static void setAutoResizeopen(boolean open) {
        simpleDraweeAutoResize = open;
    }

    private static volatile int defaultFadeDuration = 300;

    /** The fade-in time (ms) of images in drawee views. */
    public static void setDefaultFadeDuring(int durationMs) {
        defaultFadeDuration = durationMs;
    }

    public static int getDefaultFadeDuring() {
        return defaultFadeDuration;
    }

    private static volatile boolean draweeViewPrefetch;

    /** Whether drawee views prefetch their images before they are attached. */
    public static void setDraweeViewPrefetch(boolean prefetch) {
        draweeViewPrefetch = prefetch;
    }

    public static boolean isDraweeViewPrefetch() {
        return draweeViewPrefetch;
    }
}
