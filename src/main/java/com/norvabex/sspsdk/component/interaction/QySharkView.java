/*
 * Shows an image that rocks back and forth and turns a physical shake of the device into a
 * ShakeCallback.onShake call. startInteraction arms the view. The area monitor is started when the
 * view is attached or its window regains focus, and it switches the rocking animation and the
 * accelerometer listener on and off as the view's area crosses the monitor's check. Listening
 * starts only when both running and inView are set. A detected shake calls stopInteraction before
 * the callback, so each arming yields at most one onShake.
 */
package com.norvabex.sspsdk.component.interaction;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.context.AppContext;
import app.logging.Logger2;
import common.ShakeFeedback;
import common.ViewAreaMonitor;

import shake.ShakeCallback;
import shake.ShakeView;

public class QySharkView extends AppCompatImageView implements ShakeView {
    private ShakeCallback shakeCallback;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    @SuppressLint("Recycle")
    private ObjectAnimator rotateAnimator;
    private ViewAreaMonitor areaMonitor;
    private ShakeSensorListener shakeListener;
    private boolean sensorRegistered = false;
    private boolean running = false;
    private boolean inView = false;
    /**
     * Minimum change in tilt, in degrees, between the first reading and a later one for a reading
     * to count as a shake.
     */
    private float degreeThreshold = 20.0f;
    /**
     * A reading counts only if some axis component is at least this value; the test is signed, so
     * a strong negative component alone does not qualify.
     */
    private float accelerationThreshold = 10.0f;

    public QySharkView(Context context) {
        this(context, null, 0);
    }

    public QySharkView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public QySharkView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setupSensors();
    }

    private void setupSensors() {
        // Rocks between 0 and 30 degrees, 500 ms each way, reversing until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", new float[]{0.0f, 30.0f});
        rotateAnimator.setDuration(500L);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        shakeListener = new ShakeSensorListener();
        sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Undoes startShake but leaves running set, so the next onGreaterThanCheckArea resumes
     * shaking.
     */
    private void stopShake() {
        rotateAnimator.cancel();
        if (sensorRegistered) {
            sensorManager.unregisterListener(shakeListener);
            shakeListener.reset();
            sensorRegistered = false;
        }
    }

    private void startShake() {
        // Nothing starts until startInteraction has set running, even when the area callback
        // reports the view as shown.
        if (running) {
            rotateAnimator.start();
            if (!sensorRegistered) {
                // Clearing the stored angles makes each session measure tilt from its own first
                // reading rather than from one left over from an earlier session.
                shakeListener.reset();
                sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
            sensorRegistered = true;
        }
    }

    private void startAreaMonitor() {
        if (areaMonitor == null) {
            areaMonitor = new ViewAreaMonitor(this, 0.01f, 200L);
        }
        areaMonitor.start(areaCallback);
    }

    @Override
    public void startInteraction() {
        running = true;
        if (inView) {
            startShake();
        }
    }

    @Override
    public void stopInteraction() {
        // Clearing running keeps later area callbacks from restarting the animation or the sensor.
        running = false;
        rotateAnimator.cancel();
        if (sensorRegistered) {
            sensorManager.unregisterListener(shakeListener);
            shakeListener.reset();
            sensorRegistered = false;
        }
    }

    public void setShakeCallback(ShakeCallback shakeCallback2) {
        shakeCallback = shakeCallback2;
    }

    private final ViewAreaMonitor.AreaCallback areaCallback = new ViewAreaMonitor.AreaCallback() {
        @Override
        public void onLessThanCheckArea() {
            inView = false;
            stopShake();
        }

        @Override
        public void onGreaterThanCheckArea() {
            inView = true;
            startShake();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAreaMonitor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShake();
        if (areaMonitor != null) {
            areaMonitor.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus while visible restarts monitoring. Any other case stops the animation
        // and the sensor but keeps running, so interaction resumes once the view is back.
        if (hasWindowFocus && getWindowVisibility() == View.VISIBLE) {
            startAreaMonitor();
            return;
        }
        stopShake();
        if (areaMonitor != null) {
            areaMonitor.stop();
        }
    }

    class ShakeSensorListener implements SensorEventListener {
        /**
         * Float.MAX_VALUE marks an angle not yet recorded.
         */
        private float firstAngle = Float.MAX_VALUE;
        private float secondAngle = Float.MAX_VALUE;

        ShakeSensorListener() {
        }

        public void reset() {
            firstAngle = Float.MAX_VALUE;
            secondAngle = Float.MAX_VALUE;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                // tilt angle between the device's z axis and gravity
                float degrees = (float) Math.toDegrees((float) Math.acos(z / Math.sqrt((double) ((x * x) + (y * y) + (z * z)))));
                boolean shaken = true;
                // The first reading after a reset is kept as the reference, and every later
                // reading replaces secondAngle, so the test compares the newest tilt with the
                // first one rather than with the previous reading.
                if (firstAngle == Float.MAX_VALUE) {
                    firstAngle = degrees;
                } else {
                    secondAngle = degrees;
                }
                if (x < accelerationThreshold && y < accelerationThreshold && z < accelerationThreshold) {
                    shaken = false;
                } else if (firstAngle == Float.MAX_VALUE || secondAngle == Float.MAX_VALUE) {
                    shaken = false;
                } else {
                    Logger2.log("degreeCanShake()", secondAngle, firstAngle);
                    // Example: a reference tilt of 5 degrees and a new reading of 30 degrees with
                    // x at 12 gives a difference of 25, above 20, so shaken stays true.
                    if (Math.abs(secondAngle - firstAngle) <= degreeThreshold) {
                        shaken = false;
                    }
                }
                // Without a callback, a qualifying reading does nothing and listening continues.
                if (shaken && QySharkView.this.shakeCallback != null) {
                    // Stopping first unregisters the listener, so no further readings can fire
                    // onShake again.
                    QySharkView.this.stopInteraction();
                    ShakeFeedback.trigger();
                    QySharkView.this.shakeCallback.onShake();
                }
            }
        }
    }
}
