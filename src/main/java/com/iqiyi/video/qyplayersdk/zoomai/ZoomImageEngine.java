/*
 * Java bindings to a native image zoom library that report NPU and device support and pass SDK
 * parameters and data. The static block loads the library when the class is first initialized. A
 * load failure is only logged, and any native call would then throw UnsatisfiedLinkError.
 */
package com.iqiyi.video.qyplayersdk.zoomai;

import android.content.Context;

import app.log4.PlayerLog;

public class ZoomImageEngine {
    public static native boolean isNPUValid(int wh, int inChannel);

    public static native boolean isHuaweiNPUValid();

    public static native boolean isMTKNPUValid();

    public static native boolean isZoomImageEngineDeviceValid();

    public static native boolean setZoomSDKParams(String params, Context context);

    public static native String getZoomSDKData();

    public static native boolean isNPUValidInPlatform(int platform);

    public static native void setTimeoutUseSingleGPU(boolean isUpdate);

    static {
        try {
            System.loadLibrary("zoom_image_engine_lite");
            PlayerLog.debug("PLAY_SDK_LOADLIB", " load zoom_image_engine_lite succeed");
        } catch (UnsatisfiedLinkError | SecurityException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " load zoom_image_engine_lite failed");
        }
    }
}
