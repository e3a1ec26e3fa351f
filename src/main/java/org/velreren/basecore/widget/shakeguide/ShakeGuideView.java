package org.velreren.basecore.widget.shakeguide;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

import java.util.Map;

import app.ad.ShakeGuideLottieUtils;
import app.logging.Logger2;
import guide.ShakeGuideListener;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * The "shake the phone" / "turn the phone" guide of a roll ad. The ad view hands it the creative's
 * parameters (setParams), the container to draw in and a listener; it then follows the ad's played
 * time (updatePlayedTime): inside the title window (titleStartTime to titleEndTime, in seconds) the
 * guide (the creative's tip animation and title) is shown and the motion sensors are listened to,
 * outside it the guide is hidden. A shake (guideType 2) is gteTimes acceleration peaks of at least
 * minA m/s² within lteMs ms; a twist (any other guide type) is a turn of rotatedAngle degrees
 * around the phone's long axis. Either one is reported once per guide, at most shakeMaxCount times
 * per ad (0 for no limit), and the guide goes away. Tapping the guide reports a click.
 */
public class ShakeGuideView {

    public final String TAG = "ShakeGuideView@" + Integer.toHexString(System.identityHashCode(this));

    /** No parameters yet, or the title window has not come. */
    public static final int STATE_IDLE = 0;
    /** The guide is up and the sensors are on. */
    public static final int STATE_SHOWING = 1;
    /** The guide is up but paused (ad or page paused): sensors and animation stopped. */
    public static final int STATE_PAUSED = 2;
    /** The guide was triggered, dismissed or its window is over. */
    public static final int STATE_DISMISSED = 3;
    /** Released; nothing more happens. */
    public static final int STATE_RELEASED = 4;

    private static final int GUIDE_TYPE_SHAKE = 2;
    private static final float DEFAULT_MIN_ACCELERATION = 15f;
    private static final int DEFAULT_SHAKE_TIMES = 3;
    private static final int DEFAULT_SHAKE_WINDOW_MS = 1000;
    private static final int DEFAULT_TWIST_ANGLE = 30;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int currentState = STATE_IDLE;
    private boolean animationPlaying;

    private int guideType;
    private int titleStartTime;
    private int titleEndTime;
    private String creativeTitle;
    private String tipLottieId;
    private int btnAtY;
    private float minAcceleration = DEFAULT_MIN_ACCELERATION;
    private float attenuatorZ = 1f;
    private int shakeWindowMs = DEFAULT_SHAKE_WINDOW_MS;
    private int shakeTimes = DEFAULT_SHAKE_TIMES;
    private int shakeMaxCount;
    private float rotatedAngle = DEFAULT_TWIST_ANGLE;

    private ViewGroup container;
    private boolean fullScreen;
    private ShakeGuideListener listener;

    private LinearLayout guideLayout;
    private LottieAnimationView tipView;
    private TextView titleView;

    private SensorManager sensorManager;
    private boolean sensorRegistered;
    private int triggeredCount;
    private final long[] peakTimes = new long[16];
    private int peakCount;
    private long lastGyroTimestamp;
    private float turnedDegrees;

    public int getCurrentState() {
        return currentState;
    }

    public boolean isAnimationPlaying() {
        return animationPlaying;
    }

    public void setAnimationPlaying(boolean animationPlaying) {
        this.animationPlaying = animationPlaying;
    }

    /**
     * The creative's guide parameters (adType, guideType, titleStartTime, titleEndTime,
     * rotatedAngle, creativeTitle, tipLottieId, btnAtY, minA, lteMs, gteTimes, attenuatorZ,
     * shakeMaxCount, ...); missing or unreadable values keep their defaults.
     */
    public void setParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        guideType = intOf(params.get("guideType"), guideType);
        titleStartTime = intOf(params.get("titleStartTime"), titleStartTime);
        titleEndTime = intOf(params.get("titleEndTime"), titleEndTime);
        rotatedAngle = floatOf(params.get("rotatedAngle"), rotatedAngle);
        Object title = params.get("creativeTitle");
        creativeTitle = title != null ? String.valueOf(title) : null;
        Object tip = params.get("tipLottieId");
        tipLottieId = tip != null ? String.valueOf(tip) : null;
        btnAtY = intOf(params.get("btnAtY"), btnAtY);
        minAcceleration = floatOf(params.get("minA"), minAcceleration);
        attenuatorZ = floatOf(params.get("attenuatorZ"), attenuatorZ);
        shakeWindowMs = intOf(params.get("lteMs"), shakeWindowMs);
        shakeTimes = Math.min(peakTimes.length, Math.max(1, intOf(params.get("gteTimes"), shakeTimes)));
        shakeMaxCount = intOf(params.get("shakeMaxCount"), shakeMaxCount);
        if (rotatedAngle <= 0) {
            rotatedAngle = DEFAULT_TWIST_ANGLE;
        }
        if (minAcceleration <= 0) {
            minAcceleration = DEFAULT_MIN_ACCELERATION;
        }
        if (shakeWindowMs <= 0) {
            shakeWindowMs = DEFAULT_SHAKE_WINDOW_MS;
        }
    }

    /**
     * Where the guide is drawn.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setListener(ShakeGuideListener listener) {
        this.listener = listener;
    }

    /**
     * Full screen or not; the guide's size follows it.
     */
    public void setFullScreen(boolean fullScreen, Activity activity) {
        this.fullScreen = fullScreen;
        if (sensorManager == null && activity != null) {
            sensorManager = (SensorManager) activity.getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        applyLayout();
    }

    public void onScreenChanged(boolean fullScreen, Activity activity) {
        setFullScreen(fullScreen, activity);
    }

    public void onScreenSizeChanged(boolean fullScreen, Activity activity) {
        setFullScreen(fullScreen, activity);
    }

    /**
     * The ad has played this many seconds: the guide comes up inside the title window and goes
     * away after it.
     */
    public void updatePlayedTime(int playedSeconds) {
        if (currentState == STATE_RELEASED || currentState == STATE_DISMISSED) {
            return;
        }
        boolean inWindow = playedSeconds >= titleStartTime
                && (titleEndTime <= titleStartTime || playedSeconds < titleEndTime);
        if (inWindow && currentState == STATE_IDLE) {
            showGuide();
        } else if (!inWindow && playedSeconds >= titleEndTime && titleEndTime > titleStartTime
                && (currentState == STATE_SHOWING || currentState == STATE_PAUSED)) {
            dismissGuide();
        }
    }

    public void registerSensorListener() {
        if (sensorRegistered || sensorManager == null || currentState != STATE_SHOWING) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(isShake()
                ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_GYROSCOPE);
        if (sensor == null) {
            Logger2.log(TAG, "no sensor for guide type ", guideType);
            return;
        }
        peakCount = 0;
        lastGyroTimestamp = 0;
        turnedDegrees = 0;
        sensorRegistered = sensorManager.registerListener(sensorListener, sensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregisterSensorListener() {
        if (sensorRegistered && sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        sensorRegistered = false;
    }

    /** The ad is paused. */
    public void pause() {
        pauseGuide();
    }

    /** The ad plays on. */
    public void resume() {
        resumeGuide();
    }

    /** The page is paused. */
    public void onPause() {
        pauseGuide();
    }

    /** The page is back. */
    public void onResume() {
        resumeGuide();
    }

    public void pauseGuide() {
        if (currentState != STATE_SHOWING) {
            return;
        }
        currentState = STATE_PAUSED;
        unregisterSensorListener();
        if (tipView != null) {
            tipView.pauseAnimation();
        }
    }

    public void resumeGuide() {
        if (currentState != STATE_PAUSED) {
            return;
        }
        currentState = STATE_SHOWING;
        registerSensorListener();
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            tipView.resumeAnimation();
        }
    }

    /**
     * Takes the guide away (fading out) and stops listening; it does not come back for this ad.
     */
    public void dismissGuide() {
        if (currentState == STATE_RELEASED) {
            return;
        }
        currentState = STATE_DISMISSED;
        unregisterSensorListener();
        animationPlaying = false;
        if (guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(guideLayout, View.ALPHA, 1f, 0f);
            fade.setDuration(200);
            if (tipView != null) {
                fade.addListener(new ShakeGuideHideAnimatorListener(tipView, this));
            }
            final View layout = guideLayout;
            fade.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    layout.setVisibility(View.GONE);
                    animationPlaying = false;
                }
            });
            fade.start();
        }
    }

    /** The ad is stopped. */
    public void stop() {
        dismissGuide();
    }

    /** The ad has finished. */
    public void onFinish() {
        dismissGuide();
    }

    /**
     * Stops everything and takes the guide's views out of the container.
     */
    public void release() {
        unregisterSensorListener();
        mainHandler.removeCallbacksAndMessages(null);
        if (tipView != null) {
            tipView.cancelAnimation();
        }
        if (guideLayout != null && guideLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
        }
        guideLayout = null;
        tipView = null;
        titleView = null;
        listener = null;
        animationPlaying = false;
        currentState = STATE_RELEASED;
    }

    private boolean isShake() {
        return guideType == GUIDE_TYPE_SHAKE;
    }

    private void showGuide() {
        if (container == null) {
            return;
        }
        currentState = STATE_SHOWING;
        ensureViews();
        guideLayout.setAlpha(1f);
        guideLayout.setVisibility(View.VISIBLE);
        if (titleView != null) {
            titleView.setText(creativeTitle != null ? creativeTitle : "");
            titleView.setVisibility(TextUtils.isEmpty(creativeTitle) ? View.GONE : View.VISIBLE);
        }
        loadTipAnimation();
        registerSensorListener();
    }

    private void ensureViews() {
        if (guideLayout != null) {
            return;
        }
        Context context = container.getContext();
        guideLayout = new LinearLayout(context);
        guideLayout.setOrientation(LinearLayout.VERTICAL);
        guideLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && currentState == STATE_SHOWING) {
                    listener.onClick();
                }
            }
        });
        tipView = new LottieAnimationView(context);
        tipView.setVisibility(View.GONE);
        guideLayout.addView(tipView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setShadowLayer(4f, 0f, 1f, 0x80000000);
        titleView.setGravity(Gravity.CENTER);
        guideLayout.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(guideLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        applyLayout();
    }

    /**
     * Bigger text and a larger gap from the bottom (btnAtY, in dp) in full screen.
     */
    private void applyLayout() {
        if (guideLayout == null || titleView == null) {
            return;
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fullScreen ? 16 : 13);
        ViewGroup.LayoutParams lp = guideLayout.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            float density = guideLayout.getResources().getDisplayMetrics().density;
            int bottomDp = btnAtY > 0 ? btnAtY : (fullScreen ? 60 : 30);
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = Math.round(bottomDp * density);
            guideLayout.setLayoutParams(lp);
        }
    }

    /**
     * Reads the tip animation off the main thread (the cached file is unzipped and parsed), then
     * plays it once on the main thread.
     */
    private void loadTipAnimation() {
        final String lottieId = tipLottieId;
        if (TextUtils.isEmpty(lottieId) || tipView == null) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                final LottieComposition composition = ShakeGuideLottieUtils.INSTANCE
                        .getCompositionFromCache(lottieId);
                if (composition == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playTip(composition);
                    }
                });
            }
        }, "ShakeGuideView");
    }

    private void playTip(LottieComposition composition) {
        final LottieAnimationView view = tipView;
        if (view == null || currentState != STATE_SHOWING) {
            return;
        }
        view.setComposition(composition);
        view.removeAllAnimatorListeners();
        view.addAnimatorListener(new ShakeGuideStartAnimatorListener(view, this));
        view.playAnimation();
        // The start listener holds the animation at frame 0 while the view appears.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentState == STATE_SHOWING) {
                    view.resumeAnimation();
                }
            }
        });
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (currentState != STATE_SHOWING) {
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                onAcceleration(event.values[0], event.values[1], event.values[2]);
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                onRotation(event.values[1], event.timestamp);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Counts peaks of the acceleration without gravity (the z axis weighted by attenuatorZ); enough
     * peaks within the window make a shake.
     */
    private void onAcceleration(float x, float y, float z) {
        float zWithoutGravity = (z - SensorManager.GRAVITY_EARTH) * attenuatorZ;
        double magnitude = Math.sqrt(x * x + y * y + zWithoutGravity * zWithoutGravity);
        if (magnitude < minAcceleration) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (peakCount > 0 && now - peakTimes[(peakCount - 1) % peakTimes.length] < 100) {
            return;
        }
        peakTimes[peakCount % peakTimes.length] = now;
        peakCount++;
        if (peakCount >= shakeTimes) {
            long first = peakTimes[(peakCount - shakeTimes) % peakTimes.length];
            if (now - first <= shakeWindowMs) {
                peakCount = 0;
                trigger(true);
            }
        }
    }

    /**
     * Adds up the turn around the long axis (rad/s over time); a turn of rotatedAngle degrees
     * either way makes a twist.
     */
    private void onRotation(float radPerSecond, long timestampNs) {
        if (lastGyroTimestamp != 0) {
            float seconds = (timestampNs - lastGyroTimestamp) / 1_000_000_000f;
            turnedDegrees += (float) Math.toDegrees(radPerSecond * seconds);
            if (Math.abs(turnedDegrees) >= rotatedAngle) {
                turnedDegrees = 0;
                trigger(false);
            }
        }
        lastGyroTimestamp = timestampNs;
    }

    private void trigger(final boolean shake) {
        if (shakeMaxCount > 0 && triggeredCount >= shakeMaxCount) {
            return;
        }
        triggeredCount++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShakeGuideListener current = listener;
                dismissGuide();
                if (current != null) {
                    if (shake) {
                        current.onShake();
                    } else {
                        current.onTwist();
                    }
                }
            }
        });
    }

    private static int intOf(Object value, int fallback) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    private static float floatOf(Object value, float fallback) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
