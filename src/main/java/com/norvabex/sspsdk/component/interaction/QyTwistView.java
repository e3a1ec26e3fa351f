/*
 * Shows a square dial with a swinging hand image and, while active, reads the rotation vector
 * sensor to add up twist around the azimuth, firing the ShakeCallback once the twist reaches
 * triggerAngle. Listening needs two flags: windowVisible from start() and pendingStart from the
 * area monitor's visible callback. Both paths call startListening, so the order in which they
 * arrive does not matter. stop(), area hidden, detach and focus loss all go through stopListening,
 * which cancels the swing and unregisters the sensor. Each sensor reading also pushes a progress
 * value to the dial.
 */
package com.norvabex.sspsdk.component.interaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.SlideViewAttributes;

import app.context.AppContext;
import common.ShakeFeedback;
import common.ViewAreaMonitor;

import shake.ShakeCallback;
import shake.ShakeView;

/**
 * Component displays a turntable to guide twisting.
 */
public class QyTwistView extends ConstraintLayout implements ShakeView {
    /**
     * Created once and reused; startListening resets it so each listening session starts counting
     * from zero.
     */
    private final RotationSensorListener rotationListener = new RotationSensorListener();
    private CompassView dialView;
    /**
     * Guards against registering the sensor or starting the swing twice, and against unregistering
     * when nothing is registered.
     */
    private boolean listening = false; // Is sensor listener enabled.
    private ShakeCallback twistListener;
    private ImageView handImage;
    private AnimatorSet swingAnimator;
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    /**
     * Read from XML before the child views exist, then used for the dial colors and the hand tint.
     */
    private int foregroundColor;
    private int backgroundColor;
    // Accumulated twist angle in degrees that triggers the callback.
    private int triggerAngle = 40;

    // Set by start() and cleared by stop().
    private boolean windowVisible = false;
    // Whether the view area is currently visible.
    private boolean pendingStart = false;
    // View area tracker.
    private ViewAreaMonitor viewabilityTracker;

    // View ability callback.
    private final ViewAreaMonitor.AreaCallback areaCallback = new ViewAreaMonitor.AreaCallback() {
        @Override
        public void onAreaHidden() {
            // Clearing this means a later start() will not begin listening until the area is
            // reported visible again.
            pendingStart = false;
            stopListening();
        }

        @Override
        public void onAreaVisible() {
            // Can arrive before start(); startListening then does nothing because windowVisible is
            // false, and start() picks it up later.
            pendingStart = true;
            startListening();
        }
    };

    public QyTwistView(Context context) {
        this(context, null);
    }

    public QyTwistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyTwistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must run before initViews, which passes the colors to the dial and the hand.
        readStyleAttributes(context, attrs);
        initViews();
    }

    /**
     * Read some styles from xml attributes.
     *
     * @param context The current context of UI.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SlideViewAttributes.twistView);
        try {
            // Falls back to white and gray when the attribute is absent.
            foregroundColor = typedArray.getColor(SlideViewAttributes.twistForegroundColor, Color.WHITE);
            backgroundColor = typedArray.getColor(SlideViewAttributes.twistBackgroundColor, Color.GRAY);
        } finally {
            typedArray.recycle();
        }
    }

    private void initViews() {
        // Initialize the gauge view.
        dialView = new CompassView(getContext());
        // The hand's constraints refer to this id, so it must be set before the hand is laid out.
        dialView.setId(ResIds.twistDial);
        dialView.setColors(foregroundColor, backgroundColor);

        // A turntable with a ratio of 1:1, anchored to all four sides.
        ConstraintLayout.LayoutParams dialParams =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        // MATCH_CONSTRAINT on both axes with a 1:1 ratio and all four parent anchors makes the
        // dial the largest centered square; a 300x200 parent gives a 200x200 dial.
        dialParams.dimensionRatio = "1:1";
        dialParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        dialParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        dialParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        dialParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(dialView, dialParams);

        // Initialize hand image.
        handImage = new ImageView(getContext());
        handImage.setImageResource(DrawableRes.twistHand);
        handImage.setId(ResIds.twistHand);
        handImage.setColorFilter(foregroundColor);
        ConstraintLayout.LayoutParams handImageParams =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        // Hand image with a ratio of 4:6.
        handImageParams.dimensionRatio = "4:6";
        // Anchor to the top and sides of the turntable.
        handImageParams.topToTop = ResIds.twistDial;
        // There is no bottom anchor, so the hand hangs from the dial's top and is centered
        // horizontally; onLayout then replaces its size and top margin.
        handImageParams.leftToLeft = ResIds.twistDial;
        handImageParams.rightToRight = ResIds.twistDial;
        addView(handImage, handImageParams);

        // Initialize animator.
        ObjectAnimator rotationRightAnimator =
                ObjectAnimator.ofFloat(handImage, "rotation", 0.0f, 30.0f, 0.0f);
        ObjectAnimator rotationLeftAnimator =
                ObjectAnimator.ofFloat(handImage, "rotation", 0.0f, -30.0f, 0.0f);
        swingAnimator = new AnimatorSet();
        // Swings right to 30 degrees and back, then left to -30 and back. setDuration on the set
        // applies 1000 ms to each child, so one full swing takes about 2000 ms.
        swingAnimator.playSequentially(rotationRightAnimator, rotationLeftAnimator);
        swingAnimator.setDuration(1000);
        // Animation loop.
        swingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet has no repeat count, so restarting it from onAnimationEnd repeats
                // the swing while listening.
                if (listening) {
                    // cancel() also ends the set and reaches this callback; stopListening clears
                    // listening first, so a cancelled swing is not restarted.
                    swingAnimator.start();
                }
            }
        });

        // Get the rotation vector sensor.
        sensorManager = (SensorManager) AppContext.get().getSystemService(Context.SENSOR_SERVICE);
        // Uses the application context rather than the view's context to get the sensor service.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    private void stopListening() {
        if (listening) {
            // Must be cleared before cancel() so the end listener sees false and does not restart
            // the swing.
            listening = false;
            swingAnimator.cancel();
            sensorManager.unregisterListener(rotationListener);
        }
    }

    private void startListening() {
        // Start only when the view is started and not yet listening.
        if (windowVisible && !listening) {
            // Clearing the baseline here makes the first reading of the new session count as zero
            // twist.
            rotationListener.reset();
            swingAnimator.start();
            sensorManager.registerListener(
                    rotationListener, rotationSensor, SensorManager.SENSOR_DELAY_UI);
            // Set only after the listener is registered, so stopListening never unregisters a
            // listener that was never added.
            listening = true;
        }
    }

    /**
     * Set up a continuous visibility monitor for the twist view.
     */
    private void startViewabilityTracking() {
        // Built once and kept across detach and focus changes; later calls only start monitoring
        // again.
        if (viewabilityTracker == null) {
            viewabilityTracker = new ViewAreaMonitor(this, 1.0f, 200);
        }
        viewabilityTracker.startMonitoring(areaCallback);
    }

    /**
     * Takes effect right away, even mid-session, because the listener reads the field on every
     * reading.
     */
    public void setTriggerAngle(int angles) {
        this.triggerAngle = angles;
    }

    public void setTwistListener(ShakeCallback twistListener) {
        this.twistListener = twistListener;
    }

    @Override
    public void start() {
        windowVisible = true;
        // If the area was already reported visible, listening starts now; otherwise it waits for
        // onAreaVisible.
        if (pendingStart) {
            startListening();
        }
    }

    @Override
    public void stop() {
        // Cleared first so a later visible callback cannot restart listening after stop().
        windowVisible = false;
        stopListening();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startViewabilityTracking();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // windowVisible and pendingStart are left as they are, so after reattaching, the area
        // monitor's visible callback can resume listening.
        stopListening();
        if (viewabilityTracker != null) {
            viewabilityTracker.stopMonitoring();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) handImage.getLayoutParams();
        // The dial is square, so its width is also its height. A 200px dial gives an 80x120 hand
        // with a 60px top margin.
        double size = dialView.getMeasuredWidth();
        // The hand magnification image is adapted to the size of the turntable.
        params.setMargins(0, (int) (size * 0.3), 0, 0);
        params.width = (int) (size * 0.4);
        params.height = (int) (size * 0.6);
        handImage.setLayoutParams(params);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);

        // Resume tracking when focused and visible, otherwise stop.
        if (focus && getWindowVisibility() == View.VISIBLE) {
            startViewabilityTracking();
        } else {
            stopListening();
            if (viewabilityTracker != null) {
                viewabilityTracker.stopMonitoring();
            }
        }
    }

    class RotationSensorListener implements SensorEventListener {
        private float accumulatedAngle = 0;
        private float lastAngle = 0;
        private boolean hasLastAngle = false;

        void reset() {
            accumulatedAngle = 0;
            lastAngle = 0;
            hasLastAngle = false;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The azimuth is calculated in degrees.
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                float[] rotationMatrixValue = new float[9];
                SensorManager.getRotationMatrixFromVector(rotationMatrixValue, event.values);
                float[] values = new float[3];
                SensorManager.getOrientation(rotationMatrixValue, values);
                // values[0] is the azimuth in radians, from -π to π, so x falls between -180 and
                // 180 degrees.
                float x = (float) Math.toDegrees(values[0]);

                // The first reading becomes the baseline, so its difference is zero.
                if (!hasLastAngle) {
                    lastAngle = x;
                    hasLastAngle = true;
                }
                // Calculate angle difference.
                float diff = x - lastAngle;
                // Wrap the difference into the range of -180 to 180.
                if (diff > 180) {
                    diff -= 360;
                } else if (diff < -180) {
                    diff += 360;
                }
                // Signed sum, so twisting back and forth cancels out; only net twist in one
                // direction reaches the trigger.
                accumulatedAngle += diff;
                // The dial then gets progress (accumulatedAngle % 360) / triggerAngle; with
                // triggerAngle 40 and 20 degrees accumulated, that is 0.5, and CompassView masks
                // 25 degrees of its arc. Triggering compares the truncated absolute value, so 39.9
                // with a trigger of 40 does not fire. With no listener set, the sum keeps growing
                // without stopping.
                lastAngle = x;

                // The ring shows the progress.
                dialView.setProgress((accumulatedAngle % 360) / triggerAngle);

                // Trigger once the accumulated twist reaches the angle.
                if ((int) Math.abs(accumulatedAngle) >= QyTwistView.this.triggerAngle
                        && twistListener != null) {
                    // Stopping before the callback unregisters the sensor and clears
                    // windowVisible, so the callback fires only once per session.
                    stop();
                    ShakeFeedback.play();
                    twistListener.onTriggered();
                }
            }
        }

        /**
         * Accuracy changes are ignored; every reading is used as delivered.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }
}
