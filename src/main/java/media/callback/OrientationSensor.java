package media.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device's orientation from its rotation vector sensor, for views that turn a picture with
 * the device. While registered, each sample gives the listener a new 4x4 rotation matrix and the
 * angles in degrees (yaw about the vertical axis, pitch, roll). A device without the sensor gets
 * onSensorUnavailable on register instead. Samples come on the main thread.
 */
public final class OrientationSensor implements SensorEventListener {

    /**
     * Receives the orientation of the device.
     */
    public interface Listener {
        /** The angles in degrees: yaw (azimuth), pitch and roll. */
        void onAnglesChanged(double yaw, double pitch, double roll);

        /** A new 4x4 rotation matrix, as SensorManager.getRotationMatrixFromVector gives it. */
        void onMatrixChanged(float[] rotationMat);

        /** The device has no rotation vector sensor, or it could not be registered. */
        void onSensorUnavailable();
    }

    private SensorManager sensorManager;
    private Listener listener;
    private boolean registered;
    private final float[] angles = new float[3];

    /**
     * Starts listening (again) for the given listener; a second call while registered only
     * changes the listener.
     */
    public void register(Context context, Listener listener) {
        this.listener = listener;
        if (registered) {
            return;
        }
        if (sensorManager == null && context != null) {
            sensorManager = (SensorManager) context.getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = sensorManager == null ? null
                : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        registered = sensor != null
                && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        if (!registered && listener != null) {
            listener.onSensorUnavailable();
        }
    }

    /**
     * Stops listening until the next register; the listener is kept.
     */
    public void pause() {
        if (registered && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        registered = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Listener current = listener;
        if (!registered || current == null) {
            return;
        }
        // A new array each time: the listener may keep the previous one to blend with.
        float[] rotation = new float[16];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, angles);
        current.onAnglesChanged(Math.toDegrees(angles[0]), Math.toDegrees(angles[1]),
                Math.toDegrees(angles[2]));
        current.onMatrixChanged(rotation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
