// Stand-in for the native HEIF decoder's image handle (libheif through heif_jni). The native
// library is not part of this build, so no data parses: createFromByteArray answers null and
// callers fall back to their other decoders.
package com.velreren.fresco.animatedheif;

public class HeifImage {

    private HeifImage() {
    }

    public static HeifImage createFromByteArray(byte[] data) {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getFrameCount() {
        return 0;
    }

    public HeifFrame getFrame(int index) {
        return null;
    }

    public void dispose() {
    }
}
