/*
 * Passes each sensor sample from the listener interface to a native method, along with the id
 * given at construction.
 */
package com.norvabex.player.nativemediaplayer.sensor;

public class SensorDataListener implements ISensorDataListener {
    @Override
    public void onSensorDataChanged(SensorData sensordata) {
        onSensorDataChanged(sensordata, m_id);
    }
    public SensorDataListener(long id){
        m_id = id;
    }

    native void onSensorDataChanged(SensorData sensordata, long id);

    private long m_id;
}
