package com.norvabex.player.nativemediaplayer.sensor;

/**
 * One head pose sample: the 4x4 rotation matrix of the device (row-major, 16 values) and when it
 * was taken.
 */
public class SensorData {

    public final float[] headView = new float[16];
    public long timestampNanos;
}
