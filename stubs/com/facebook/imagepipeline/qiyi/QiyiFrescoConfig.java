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
}
