// Stand-in for the native HEIF decoder's frame handle (libheif through heif_jni). The native
// library is not part of this build, so there are never frames to render.
package com.velreren.fresco.animatedheif;

import android.graphics.Bitmap;

public class HeifFrame {

    private HeifFrame() {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void renderFrame(int width, int height, Bitmap bitmap) {
    }

    public void dispose() {
    }
}
