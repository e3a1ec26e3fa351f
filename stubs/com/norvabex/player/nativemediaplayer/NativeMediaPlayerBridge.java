/*
 * Stand-in for the native player core's (Mcto/Puma) JNI bridge object of one player. The core is
 * not rebuilt; the bridge only keeps the handle and platform it was made with.
 */
package com.norvabex.player.nativemediaplayer;

public class NativeMediaPlayerBridge {
    private final long mNativePlayer;
    private final int mPlatform;

    public NativeMediaPlayerBridge(long nativePlayer, int platform) {
        this.mNativePlayer = nativePlayer;
        this.mPlatform = platform;
    }

    public long getNativePlayer() {
        return mNativePlayer;
    }

    public int getPlatform() {
        return mPlatform;
    }
}
