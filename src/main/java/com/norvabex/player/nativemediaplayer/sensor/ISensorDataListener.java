package com.norvabex.player.nativemediaplayer.sensor;

/**
 * Receives the head pose samples of the device for panoramic video.
 */
public interface ISensorDataListener {

    void onSensorDataChanged(SensorData data);
}
