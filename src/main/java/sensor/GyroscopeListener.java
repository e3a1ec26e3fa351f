package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSResultCallback;

/**
 * Sensor listener for a page's gyroscope request (DevicePlugin.openGyroscope). It hands the
 * readings to the callback at most once per interval: "x", "y", "z" (the sensor's three values:
 * rad/s for the gyroscope, degrees for the orientation sensor), "type" (the sensor type) and
 * "timestamp" (ms since the listener was made). A reading without three values is reported as a
 * failure.
 */
public class GyroscopeListener implements SensorEventListener {

    private final long startTime;
    private final double intervalMs;
    private final JSResultCallback callback;
    private long lastReportTime;

    public GyroscopeListener(long startTime, double intervalMs, JSResultCallback callback) {
        this.startTime = startTime;
        this.intervalMs = intervalMs;
        this.callback = callback;
        this.lastReportTime = 0L;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (callback == null || event == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (lastReportTime != 0L && now - lastReportTime < intervalMs) {
            return;
        }
        lastReportTime = now;
        if (event.values == null || event.values.length < 3) {
            callback.onResult(new JSObject(), false);
            return;
        }
        JSObject result = new JSObject();
        result.put("x", (double) event.values[0]);
        result.put("y", (double) event.values[1]);
        result.put("z", (double) event.values[2]);
        result.put("type", event.sensor != null ? event.sensor.getType() : 0);
        result.put("timestamp", now - startTime);
        callback.onResult(result, true);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
