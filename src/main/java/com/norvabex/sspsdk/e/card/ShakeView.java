/*
 * Inflates a full-size prompt layer into the given parent, showing the app icon, name and creative
 * title, and turns both taps and device tilts into click reports to a
 * RewardView.PresenterListener. start and resume register a detector on the accelerometer,
 * gyroscope and magnetometer; pause and destroy unregister it and reset its baseline, and destroy
 * also detaches the layer. The lifecycle methods are synchronized on the instance because destroy
 * can also run from a delayed main-thread task.
 */
package com.norvabex.sspsdk.e.card;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.sspsdk.LayoutRes;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;
import ad.info.AdInfo;
import app.context.AppContext;
import app.logging.Logger2;
import app.screen.ScreenUtils2;
import common.ShakeFeedback;
import common.ViewUtils;

/**
 * Shake prompt layer that reports shakes and clicks to its listener.
 */
class ShakeView implements PlayerPresenter {

    /**
     * Root view.
     */
    private final View rootView;

    /**
     * Shake detector.
     */
    private final ShakeDetector shakeDetector;

    /**
     * System API.
     */
    private final SensorManager sensorManager;

    /**
     * System API.
     */
    private final Sensor accelerometer;

    /**
     * System API.
     */
    private final Sensor gyroscope;

    /**
     * System API.
     */
    private final Sensor magnetometer;

    /**
     * Whether sensor listener is registered.
     */
    private boolean registered = false;

    /**
     * Whether destroyed.
     */
    private boolean destroyed = false;

    /**
     * Listener.
     */
    private Listener listener;

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        registerSensors();
    }

    @Override
    public synchronized void pause() {
        // Unregistering and resetting the angles means a later resume compares against a fresh
        // baseline, not a reading taken before the pause.
        if (registered) {
            sensorManager.unregisterListener(shakeDetector);
            shakeDetector.reset();
            registered = false;
        }
    }

    @Override
    public synchronized void resume() {
        registerSensors();
    }

    @Override
    public synchronized void destroy() {

        // Set first so that later start or resume calls skip registering the detector.
        destroyed = true;
        if (registered) {
            sensorManager.unregisterListener(shakeDetector);
            shakeDetector.reset();
            registered = false;
        }

        if (rootView != null) {
            // Detaches the layer only while it is still attached; a second destroy, such as the
            // delayed one after an explicit call, finds no parent and removes nothing.
            ViewGroup ownerView = (ViewGroup) rootView.getParent();
            if (ownerView != null) {
                ownerView.removeView(rootView);
            }
        }
    }

    /**
     * The detecting shake handler event.
     *
     * @param target the host view
     */
    static void onShake(ShakeView target) {
        // Called from the detector; reports the shake as a SHAKE-area click carrying the root
        // view, without the screen location that tap clicks include.
        if (target.listener != null) {
            ClickArea2 area = ClickArea2.SHAKE;
            ClickBean clickInfo = new ClickBean.Builder()
                    .setView(target.rootView)
                    .setClickArea(area)
                    .build();
            ((RewardView.PresenterListener) target.listener).onClick(clickInfo);
        }
    }

    /**
     * The layer is added to parent right away, so constructing the view makes it visible; sensors
     * are not registered until start or resume.
     */
    ShakeView(ViewGroup parent, AdInfo adInfo, int shakeType, String defaultShakeText) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        rootView =
                inflater.inflate(LayoutRes.shakeLayer, parent, false);

        QYNiceImageView ivAppIcon = (QYNiceImageView) rootView.findViewById(ResIds.appIcon);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(rootView, params);

        int round = ScreenUtils2.dp2px(parent.getContext(), 10f);
        ScreenUtils2.setCornerRadius(ivAppIcon, round);
        ivAppIcon.setImageUrl(adInfo.getAppIcon());
        ((TextView) rootView.findViewById(ResIds.appName))
                .setText(adInfo.getAppName());
        // title
        ((TextView) rootView.findViewById(ResIds.title))
                .setText(adInfo.getCreativeObjectOrEmpty().optString("title"));

        // Only shake type 1 overrides the tip text, using a built-in fallback when the given text
        // is null or empty; other types keep the layout's text.
        if (shakeType == 1) {
            TextView defaultShakeTextView = (TextView) rootView.findViewById(ResIds.shakeTip);
            defaultShakeTextView.setText((TextUtils.isEmpty(defaultShakeText)) ?
                    "\u53ef\u4ee5\u63d0\u524d\u9886\u53d6\u5230\u5956\u52b1\u54e6~" : defaultShakeText);
        }

        shakeDetector = new ShakeDetector();
        // Sensors come from the application-level context held by AppContext, not from the
        // parent's context.
        sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Type -1 keeps the layer until destroy is called; any other type removes it and stops the
        // sensors 4000 ms after construction.
        if (shakeType != -1) {
            // remove the layer after a few seconds.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            }, 4000L);
        }

        // A tap anywhere on the layer reports a LAYER_GRAPHIC click with the tapped view and its
        // on-screen location.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickBean clickInfo = new ClickBean.Builder()
                        .setClickArea(ClickArea2.LAYER_GRAPHIC)
                        .setView(v)
                        .setLocation(ViewUtils.getLocation(v))
                        .build();
                if (listener != null) {
                    ((RewardView.PresenterListener) listener).onClick(clickInfo);
                }
            }
        });
    }

    /**
     * Registers sensor listener.
     */
    private void registerSensors() {

        // The guard prevents a second registration while already listening and any registration
        // after destroy; the reset makes the next accelerometer reading the new baseline.
        if (!registered && !destroyed) {
            shakeDetector.reset();
            sensorManager.registerListener(shakeDetector, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(shakeDetector, gyroscope,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(shakeDetector, magnetometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        registered = true;
    }

    /**
     * The detector of shaking.
     */
    class ShakeDetector implements SensorEventListener {

        /**
         * Threshold in degrees that a tilt change must exceed, so a change of exactly 20° does not
         * fire.
         */
        private static final float MIN_INVALID_ANGLE = 20.0f;

        private float angle0 = Float.MAX_VALUE;
        private float angle1 = Float.MAX_VALUE;

        public void reset() {
            angle0 = Float.MAX_VALUE;
            angle1 = Float.MAX_VALUE;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            boolean canShake = false;
            // Gyroscope and magnetometer events reach this listener too but are ignored; only
            // accelerometer readings drive detection.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float axisX = event.values[0];
                float axisY = event.values[1];
                float axisZ = event.values[2];
                // cos is the Z component over the vector length, so angle is the tilt between the
                // device Z axis and the measured acceleration: flat (0, 0, 9.8) gives 0°, upright
                // (0, 9.8, 0) gives 90°.
                double cos = axisZ / Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
                float angle = (float) Math.toDegrees((float) Math.acos(cos));

                // The first reading after a reset stays as the baseline. Later readings only
                // replace angle1 until one more than 20° from the baseline fires, which resets
                // the baseline.
                if (angle0 == Float.MAX_VALUE) {
                    angle0 = angle;
                } else {
                    angle1 = angle;
                }

                if (angle0 != Float.MAX_VALUE && angle1 != Float.MAX_VALUE) {

                    Logger2.warn("degreeCanShake()", angle1, angle0);
                    // Example: baseline 5°, a reading of 22° differs by 17 and does not fire; a
                    // later reading of 30° differs by 25 and fires.
                    if (Math.abs(angle1 - angle0) > MIN_INVALID_ANGLE) {
                        canShake = true;
                    }
                }

                // Resetting before the vibration and report means the next reading becomes the
                // baseline, so each further report needs a new change above 20°.
                if (canShake) {
                    reset();
                    ShakeFeedback.vibrate();
                    onShake(ShakeView.this);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
