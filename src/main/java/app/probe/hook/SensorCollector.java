/*
 * Collects accelerometer, gyroscope and magnetic-field readings for one key at a time and hands
 * them to the MotionDataRecorder that ProbeRegistry maps to that key. The lazily created singleton
 * looks up the three default sensors once, startCollect registers this listener for all three at
 * the configured interval and resets the key's counter, and onSensorChanged routes each event by
 * sensor type. Accelerometer samples are counted per key, and once sMaxCollectNum have been
 * recorded the next accelerometer event calls stopCollect, which unregisters the listener and
 * clears the active key. Orientation is derived on each accelerometer event from the latest stored
 * magnetic reading.
 */
package app.probe.hook;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.iqiyi.biologicalprobe.LogMgr;
import com.iqiyi.biologicalprobe.bean.BioCacheManager;

import app.probe.ProbeConfig;
import app.motion.MotionDataRecorder;
import app.probe.ProbeRegistry;

import java.util.HashMap;

public class SensorCollector implements SensorEventListener {
    private static volatile SensorCollector sInstance;
    /**
     * Cap on accelerometer samples recorded per collection, compared against the key's entry in
     * collectCounts.
     */
    private static int sMaxCollectNum = 40;
    private SensorManager sensorManager = null;
    private Sensor magneticSensor,accelerometerSensor,gyroscopeSensor;
    /**
     * Latest magnetic-field values, kept across events so the next accelerometer event can compute
     * orientation; null until the first magnetic event arrives.
     */
    private float[] valuesMagnetic;
    /**
     * Reused buffers: rotationMatrix holds the 3x3 matrix as nine floats and orientationValues
     * holds azimuth, pitch and roll, both allocated in the constructor.
     */
    private float[] rotationMatrix = null;
    private float[] orientationValues = null;
    /**
     * Sampling interval in milliseconds, written by the constructor and read by startCollect when
     * registering.
     */
    public static int sSampleIntervalMs;
    // 当前采集数据的key
    private String collectKey = null;
    /**
     * Number of accelerometer samples recorded so far, keyed by collection key.
     */
    private HashMap<String, Integer> collectCounts = null;

    /**
     * If the application context is unavailable, sensorManager stays null and startCollect never
     * registers anything.
     */
    SensorCollector() {
        Context context = BioCacheManager.getInstance().getApplication();
        if (context != null) {
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if(sensorManager != null) {
            if(magneticSensor == null) {
                //初始化传感器
                this.magneticSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            if(accelerometerSensor == null) {
                this.accelerometerSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if(gyroscopeSensor == null) {
                //初始化陀螺仪
                this.gyroscopeSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
        }
        // 采集间隔时长（毫秒）
        int sampleRate = ProbeConfig.getInstance().getSampleInterval();
        // Integer division truncates, so a rate of 30 gives 33 ms.
        sSampleIntervalMs = sampleRate != 0 ? 1000 / sampleRate : 0;
        // The config value is read as samples per second: 50 gives 20 ms, while 200 gives 5 ms,
        // which is raised to this 10 ms floor. A value of 0 is raised to the same floor.
        if (sSampleIntervalMs < 10) {
            sSampleIntervalMs = 10;
        }

        if (rotationMatrix == null) {
            rotationMatrix = new float[9];
        }
        if (orientationValues == null) {
            orientationValues = new float[3];
        }
        if (collectCounts == null) {
            collectCounts = new HashMap<String, Integer>();
        }
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls construct only one
     * instance.
     */
    public static SensorCollector getInstance() {
        if (sInstance == null) {
            synchronized (SensorCollector.class) {
                if (sInstance == null) {
                    sInstance = new SensorCollector();
                }
            }
        }
        return sInstance;
    }

    /**
     * Ignored while another key is active or when key is null, so only one collection runs at a
     * time. If any of the three sensors is missing, the key is still taken but nothing is
     * registered, and the key stays set until stopCollect.
     */
    public void startCollect(String key) {
        LogMgr.i("============startCollect==============");
        if (collectKey == null && key != null) {
            this.collectKey = key;
            if(sensorManager != null && magneticSensor != null && accelerometerSensor != null && gyroscopeSensor != null) {
                // registerListener takes its sampling period in microseconds, so 20 ms becomes
                // 20000.
                sensorManager.registerListener(this, magneticSensor, sSampleIntervalMs * 1000);
                sensorManager.registerListener(this, accelerometerSensor, sSampleIntervalMs * 1000);
                sensorManager.registerListener(this, gyroscopeSensor, sSampleIntervalMs * 1000);
                if (collectCounts != null) {
                    collectCounts.remove(key);
                    // Resets the counter to 0 for a key that is collected again.
                    collectCounts.put(key, 0);
                }
            }
        }
    }

    public void stopCollect(String key) {
        LogMgr.i("============stopCollect==============");
        // Compared by value: a key equal to the one given to startCollect stops
        // collection.
        if (key != null && collectKey != null && collectKey.equals(key)) {
            if (sensorManager != null) {
                LogMgr.i("============unregisterListener==============");
                // One call removes this listener from all three sensors.
                sensorManager.unregisterListener(this);
                // Clearing the key lets startCollect accept a new one; this only happens when a
                // sensor manager exists.
                this.collectKey = null;
                if (collectCounts != null) {
                    collectCounts.remove(key);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events still queued after stopCollect land here and are dropped.
        if (collectKey == null) {
            return;
        }
        try {
            // The recorder is looked up on every event; a key with no recorder drops the event.
            MotionDataRecorder motionDataRecorder = ProbeRegistry.getInstance().getRecorderMap().get(collectKey);
            if (motionDataRecorder == null) {
                return;
            }
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_MAGNETIC_FIELD) {//地磁
                //采集数据
                valuesMagnetic = event.values;
            } else if (type == Sensor.TYPE_ACCELEROMETER) {
                //加速度计
                float[] valuesAccelerometer = event.values;
                if (valuesAccelerometer != null) {
                    try {
                        if (collectCounts != null) {
                            // With a cap of 40, counts 0 to 39 record 40 samples and the 41st
                            // accelerometer event stops collection instead.
                            int collectNum = collectCounts.get(collectKey);
                            LogMgr.i("sensor acc collectNum: " + collectNum);
                            if (collectNum < sMaxCollectNum) {
                                motionDataRecorder.recordAccelerometer(valuesAccelerometer[0], valuesAccelerometer[1], valuesAccelerometer[2]);
                                collectCounts.put(collectKey, collectNum + 1);
                            } else {
                                // Clearing the key does not end this event: the orientation step
                                // below still runs with the local recorder.
                                stopCollect(collectKey);
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }

                LogMgr.i("mValuesMagnetic: " + valuesMagnetic + ", mValuesAccelerometer: " + valuesAccelerometer + ", mR: " + rotationMatrix + ", mValues: " + orientationValues);
                // 计算方向矩阵
                if (valuesMagnetic != null && valuesAccelerometer != null && rotationMatrix != null && orientationValues != null) {
                    // Builds the rotation matrix from the accelerometer's gravity vector and the
                    // stored magnetic vector; the inclination matrix is not requested.
                    SensorManager.getRotationMatrix(rotationMatrix, null, valuesAccelerometer, valuesMagnetic);
                    // 将计算出来的方向矩阵换算成实际的方向
                    SensorManager.getOrientation(rotationMatrix, orientationValues);
                    // getOrientation fills azimuth, pitch, roll in that order; the recorder
                    // receives pitch, roll, then azimuth.
                    motionDataRecorder.recordOrientation(orientationValues[1], orientationValues[2], orientationValues[0]);
                }
            } else if (type == Sensor.TYPE_GYROSCOPE) {
                //陀螺仪
                float[] values = event.values;
                //获取x轴、y轴、z轴的数据
                float xSpeed = values[0];
                // Gyroscope values are angular speeds around the device's x, y and z axes in
                // radians per second.
                float ySpeed = values[1];
                float zSpeed = values[2];
                LogMgr.i("xSpeed:"+xSpeed+",ySpeed:"+ySpeed+",zSpeed:"+zSpeed);
                motionDataRecorder.recordGyroscope(xSpeed, ySpeed, zSpeed);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
