/*
 * Turns rotation vector sensor events into head pose samples and passes each one to every
 * registered listener. One lazily created instance holds the state. initialize binds the sensor
 * service once. The first startListener that finds a listener registers with the sensor, and
 * stopListener unregisters when the last listener leaves. Listeners added before initialize are
 * kept but get nothing until a later startListener call registers.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's head pose for panoramic video, from the rotation vector sensor. Listeners get a
 * rotation matrix per sample while at least one is registered; without that sensor nothing is
 * sent.
 */
public final class Sensor implements SensorEventListener {

    /**
     * Volatile, so the unlocked first check in getInstance sees a fully built object once another
     * thread has published it.
     */
    private static volatile Sensor sInstance;

    /**
     * Copy-on-write, so onSensorChanged can iterate without the lock while startListener or
     * stopListener change the list.
     */
    private final List<ISensorDataListener> listeners = new CopyOnWriteArrayList<>();
    private SensorManager sensorManager;
    private android.hardware.Sensor rotationSensor;
    /**
     * True only when registerListener reported success, so a failed registration is retried on the
     * next startListener call.
     */
    private boolean registered;

    private Sensor() {
    }

    public static Sensor getInstance() {
        Sensor s = sInstance;
        if (s == null) {
            synchronized (Sensor.class) {
                s = sInstance;
                if (s == null) {
                    s = new Sensor();
                    sInstance = s;
                }
            }
        }
        return s;
    }

    /**
     * Takes the application context, so the manager does not hold the caller's activity.
     */
    public synchronized void initialize(Context context) {
        // Later calls do nothing until Release clears sensorManager.
        if (sensorManager != null || context == null) {
            return;
        }
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Stays null on a device without a rotation vector sensor, so startListener never
        // registers there.
        rotationSensor = sensorManager != null
                ? sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR) : null;
    }

    public synchronized void startListener(ISensorDataListener listener) {
        // A listener added twice is kept once, so a single stopListener removes it.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!registered && sensorManager != null && rotationSensor != null && !listeners.isEmpty()) {
            // SENSOR_DELAY_GAME asks for a rate fit for games.
            registered = sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void stopListener(ISensorDataListener listener) {
        listeners.remove(listener);
        // Unregisters only when the last listener has left. registered implies sensorManager was
        // set, since Release clears both.
        if (registered && listeners.isEmpty()) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    /**
     * Stops all listening; initialize must run again before the next use.
     */
    public synchronized void Release() {
        // Afterwards startListener still adds listeners, but registration waits for a new
        // initialize.
        listeners.clear();
        if (registered && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        registered = false;
        sensorManager = null;
        rotationSensor = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorData data = new SensorData();
        // headView holds 16 floats, so the vector is written out as a full 4x4 matrix rather than
        // a 3x3 one.
        SensorManager.getRotationMatrixFromVector(data.headView, event.values);
        data.timestampNanos = event.timestamp;
        // All listeners receive the same SensorData object, on the thread that delivers the sensor
        // event.
        for (ISensorDataListener listener : listeners) {
            listener.onSensorDataChanged(data);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }
}
