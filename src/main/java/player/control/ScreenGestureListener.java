/*
 * Turns the gestures GestureDetector reports into player control events for an
 * IPanelGestureOperator. onDown resets the state for each touch and measures the view. onScroll
 * sends mostly vertical drags to volume (right half) or brightness (left half) and mostly
 * horizontal drags to seek steps, and lastGestureType keeps the first kind chosen so a touch
 * cannot switch midway. Taps and long presses go straight to the operator, and handleTouch must
 * receive every raw event because it ends a scroll or long press on ACTION_UP or ACTION_CANCEL.
 */
package player.control;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.videoview.playerpresenter.IPanelGestureOperator;

import app.speed.SpeedManager;
import app.startup.DeviceFeatures;
import app.util5.DisplayUtils;
import app.logging.Logger2;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class ScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = "PLAY_UI";
    private static final String DELIMITER = "{ScreenGestureDetectorListener}";

    /**
     * Read once when the class loads, so the debug logging here follows the value at that moment.
     */
    private static final boolean debugEnabled = Logger2.isDebug();

    /**
     * Gesture type codes sent to the operator with each scroll step and stop. typeName turns them
     * into text for logs and falls back to "DEFAULT".
     */
    public static final int DEFAULT = 0;
    public static final int VOLUME_UP = 1;
    public static final int VOLUME_DOWN = 2;
    public static final int FAST_FORWARD = 21;
    public static final int FAST_BACKFORWARD = 22;
    public static final int BRIGHTNESS_UP = 11;
    public static final int BRIGHTNESS_DOWN = 12;

    /**
     * Internal kinds. stopScroll sends no stop callback for LEFT_VOLUME or
     * RIGHT_BRIGHTNESS_DOWN_OR_UP. LANDSPEE_SPEED_CHANGED, set by onLongPress, matches none of the
     * scroll branches, so drags after a long press do nothing until the next onDown.
     */
    private static final int LEFT_VOLUME = 33;
    private static final int LANDSPEE_SPEED_CHANGED = 35;
    private static final int RIGHT_BRIGHTNESS_DOWN_OR_UP = 34;

    private int touchState = 0;
    private Double pinchDistance = 0.0;
    /**
     * When true, onScroll drops vertical drags that start near the top or bottom edge and, outside
     * landscape, horizontal drags that start near the side edges. It holds the inverse of the
     * edge-filter feature flag.
     */
    private boolean ignoreEdges = !DeviceFeatures.isEdgeFilterEnabled();

    private Context context;
    private View view;

    private int viewWidth;
    /**
     * One percent of the view's width and height: the least movement a horizontal or vertical step
     * must reach to count.
     */
    private int blockWidth;
    private int blockHeight;
    /**
     * Counts vertical steps that met the blockHeight threshold since onDown; the first two are
     * dropped.
     */
    private int moveCount;
    /**
     * Kind of the current touch, DEFAULT until a scroll or long press claims it.
     */
    private int lastGestureType;
    private int seekIncrement;
    private float lastY;
    /**
     * Total upward travel (start raw y minus current raw y) at the previous vertical step, reset
     * to 0 when the finger lifts.
     */
    private float lastDistance;
    /**
     * Raw x and event time of the previous horizontal step, the base for the seek speed; 0 marks
     * lastSeekX as unset.
     */
    private float lastSeekX;
    private float lastEventTime;
    private IPanelGestureOperator gestureOperator;
    private boolean longPressed = false;

    /**
     * Anchor of the horizontal dead zone, with 0 meaning unset.
     */
    private float firstX = 0;

    public ScreenGestureListener(Context context, View view) {
        this.context = ContextUtils.getOriginalContext(context);
        this.view = view;
    }

    private String typeName(int type) {
        switch (type) {
            case DEFAULT:
                return "DEFAULT";
            case VOLUME_UP:
                return "VOLUME_UP";
            case VOLUME_DOWN:
                return "VOLUME_DOWN";
            case FAST_FORWARD:
                return "FAST_FORWARD";
            case FAST_BACKFORWARD:
                return "FAST_BACKFORWARD";
            case BRIGHTNESS_UP:
                return "BRIGHTNESS_UP";
            case BRIGHTNESS_DOWN:
                return "BRIGHTNESS_DOWN";
            default:
                return "DEFAULT" ;
        }
    }

    /**
     * Example: a 1080 by 1920 view gives blocks of 10 and 19 pixels, with integer division
     * dropping the remainder.
     */
    private void updateViewSize(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (debugEnabled) {
            Logger2.debug(TAG, String.format("%sgesture Detector view {%s}, width=%d, height=%d", DELIMITER, context.getResources().getResourceEntryName(view.getId()), width, height));
        }
        blockWidth = width / 100;
        blockHeight = height / 100;
        viewWidth = width;
    }

    /**
     * Resets lastGestureType only when an operator is set. handleTouch calls this on every
     * ACTION_UP and ACTION_CANCEL, so the operator hears onLongPressCancel even when no long press
     * took place.
     */
    private void notifyLongPressCancel() {
        if(debugEnabled) {
            Logger2.verbose(TAG, DELIMITER, "on onLongPress Cancel");
        }
        if (gestureOperator != null) {
            gestureOperator.onLongPressCancel();
            lastGestureType = DEFAULT;
        }
    }


    /**
     * A step counts only if the finger moved at least blockHeight from lastY, and the first two
     * such steps after onDown are dropped. Doubling the start x and comparing it with the view
     * width picks the side: in a 1000-wide view, a start at x=600 (1200 > 1000) controls volume
     * and a start at x=400 controls brightness.
     */
    private void handleVerticalScroll(MotionEvent e1, MotionEvent e2){
        if (Math.abs(e2.getY() - lastY) < blockHeight) {
            return;
        } else {
            if (++moveCount < 3) {
                return;
            }
        }
        if(gestureOperator != null) {
            gestureOperator.isOnScrolling(true);
        }
        if ((e1.getX() * 2) > viewWidth) {
            handleVolumeScroll(e1, e2);
        } else {
            handleBrightnessScroll(e1, e2);
        }

        lastY = e2.getY();
    }

    /**
     * The direction compares the new upward travel with the previous one; previous 50 and now 80
     * gives BRIGHTNESS_UP. The operator receives the previous value, 50, and 80 is stored for the
     * next step. Once the touch has become volume or seek, this returns at once.
     */
    private void handleBrightnessScroll(MotionEvent e1, MotionEvent e2) {
        int type;
        if (lastGestureType == DEFAULT || lastGestureType == BRIGHTNESS_UP || lastGestureType == BRIGHTNESS_DOWN) {
            if (lastDistance > (e1.getRawY() - e2.getRawY())) {
                type = BRIGHTNESS_DOWN;
            } else {
                type = BRIGHTNESS_UP;
            }
        } else {
            return;
        }

        if (debugEnabled) {
            Logger2.debug(TAG, String.format("%s type=%s, distance=%s", DELIMITER, typeName(type), lastDistance));
        }

        if (gestureOperator != null) {
            gestureOperator.onGestureBrightnessScroll(type, lastDistance);
        }
        lastGestureType = type;
        lastDistance = e1.getRawY() - e2.getRawY();
    }

    /**
     * Until the finger is blockWidth away from firstX, only the position and time are recorded as
     * the base for the speed. The direction compares the current x with the touch's start, while
     * the step size uses the distance since the previous step.
     */
    private void handleHorizontalScroll(MotionEvent e1, MotionEvent e2){
        int type;

        if (firstX == 0) {
            firstX = e2.getRawX();
        }

        if (Math.abs(e2.getRawX() - firstX) < blockWidth) {
            lastSeekX = e2.getRawX();
            lastEventTime = e2.getEventTime();
            return;
        }
        if (lastGestureType == DEFAULT || lastGestureType == FAST_FORWARD || lastGestureType == FAST_BACKFORWARD) {
            if (e1.getRawX() > e2.getRawX()) {
                type = FAST_BACKFORWARD;
            } else {
                type = FAST_FORWARD;
            }
        } else {
            return;
        }

        if (lastSeekX == 0) {
            lastSeekX = e2.getRawX();
        }

        float distance = e2.getRawX() - lastSeekX;

        // The speed is in pixels per second and is clamped, then increment = distance * speed * 2
        // / viewWidth, keeping the sign of distance. Example: width 1000 and 20 px in 16 ms give
        // 1250 px/s, clamped to 750, so the increment is 30. With no elapsed time the speed is
        // infinite and is clamped to the maximum, or NaN when distance is also 0, which casts to
        // 0.
        float duration = (e2.getEventTime() - lastEventTime);
        float velocity = Math.abs(distance) / duration * 1000;

        velocity = clampVelocity(velocity);

        int increment = (int) ((distance * velocity * 2)/viewWidth);

        if (debugEnabled) {
            Logger2.debug(TAG, String.format("%s type=%s, distance=%s, increment=%s", DELIMITER, typeName(type), distance, increment));
        }

        if (gestureOperator != null) {
            gestureOperator.onGestureSeekScroll(type, increment);
        }
        lastGestureType = type;
        // Kept so stopScroll can pass the last step to onStopSeekScroll.
        seekIncrement = increment;

        lastSeekX = e2.getRawX();
        lastEventTime = e2.getEventTime();
        touchState = 0;
    }

    /**
     * Sends the stop callback that matches the touch's kind, with the last vertical travel or the
     * last seek step. A touch still at DEFAULT gets none. isOnScrolling(false) is always sent so
     * the handler's pending panel dismissal can go ahead; where only appears in the log.
     */
    private void stopScroll(String where) {
        if (gestureOperator == null) {
            return;
        }
        if (debugEnabled) {
            Logger2.debug(TAG, DELIMITER + " onStopScroll, source = " + where + ", type=" + typeName(lastGestureType));
        }
        int type = lastGestureType;
        IPanelGestureOperator operator = gestureOperator;
        if(type !=LEFT_VOLUME && type != RIGHT_BRIGHTNESS_DOWN_OR_UP) {
            switch (type) {
                case VOLUME_UP:
                case VOLUME_DOWN:
                    operator.onStopVolumeScroll(type, lastDistance);
                    break;
                case BRIGHTNESS_UP:
                case BRIGHTNESS_DOWN:
                    operator.onStopBrightnessScroll(type, lastDistance);
                    break;
                case FAST_FORWARD:
                case FAST_BACKFORWARD:
                    operator.onStopSeekScroll(type, seekIncrement);
                    break;
            }
        }
        operator.isOnScrolling(false);
    }

    /**
     * Mirror of handleBrightnessScroll for drags that start in the right half, reporting VOLUME_UP
     * or VOLUME_DOWN.
     */
    private void handleVolumeScroll(MotionEvent e1, MotionEvent e2){
        int type;
        if (lastGestureType == DEFAULT || lastGestureType == VOLUME_UP || lastGestureType == VOLUME_DOWN) {
            if (lastDistance > (e1.getRawY() - e2.getRawY())) {
                type = VOLUME_DOWN;
            } else {
                type = VOLUME_UP;
            }
        } else {
            return;
        }

        if (debugEnabled) {
            Logger2.debug(TAG, String.format("%s type=%s, distance=%s", DELIMITER, typeName(type), lastDistance));
        }

        if (gestureOperator != null) {
            gestureOperator.onGestureVolumeScroll(type, lastDistance);
        }
        lastGestureType = type;
        lastDistance = e1.getRawY() - e2.getRawY();
    }

    private void clearLongPress(){
        longPressed = false;
    }

    /**
     * Bounds the speed to 0.45 to 0.75 view widths per second; a 1000-wide view gives 450 to 750.
     */
    private float clampVelocity(float velocity) {
        final float maxVelocity = viewWidth * 1.5f /2;
        final float minVelocity = viewWidth * 0.9f /2;

        velocity = Math.max(minVelocity, Math.min(maxVelocity, velocity));
        if(debugEnabled) {
            Logger2.debug(TAG, DELIMITER + " maxVelocity = " + maxVelocity + ", minVelocity=" + minVelocity + ", velocity=" + velocity);
        }
        return velocity;
    }

    // ends scroll and long press gestures and tracks the distance between two fingers
    public boolean handleTouch(MotionEvent ev){
        final int actionDown = MotionEvent.ACTION_DOWN;
        final int actionUp = MotionEvent.ACTION_UP;
        final int actionMove = MotionEvent.ACTION_MOVE;

        // The full action value is compared, so secondary-finger down and up events reach the
        // default branch.
        switch(ev.getAction()){
            case actionDown:
                pinchDistance = (double) 0;
                if (longPressed) {
                    longPressed = false;
                    notifyLongPressCancel();
                }

                break;

            case actionUp:
                lastEvent = ev;
                stopScroll(MotionEvent.actionToString(ev.getAction()));
                notifyLongPressCancel();
                clearLongPress();
                // Resetting these to 0 restores the unset markers that the next touch's first
                // horizontal and vertical steps depend on.
                lastSeekX = 0;
                lastDistance = 0;
                break;

            case actionMove:
                // With two fingers, the gap between them becomes the baseline on the first such
                // move and is replaced whenever it changes by more than 40 px.
                if(ev.getPointerCount() == 2) {
                    Double distance = Math.sqrt(((ev.getX(0) - ev.getX(1)) * (ev.getX(0) - ev.getX(1))) +
                            ((ev.getY(0) - ev.getY(1)) * (ev.getY(0) - ev.getY(1))));
                    if (pinchDistance == 0) {
                        pinchDistance = distance;
                    }

                    if(pinchDistance > 0 && Math.abs(distance - pinchDistance) > 40.0) {
                        pinchDistance = distance;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                stopScroll(MotionEvent.actionToString(ev.getAction()));
                notifyLongPressCancel();
                clearLongPress();
                break;

            default:
                break;
        }

        // Always returns true.
        return true;
    }

    public void setOperator(IPanelGestureOperator operator) {
        this.gestureOperator = operator;
    }

    /**
     * Touches that began with more than one finger are consumed without action. The main axis of
     * travel from the start point decides the kind: vertical when |dy| > |dx|, with ties going to
     * horizontal.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (null == e1 || null == e2) {
            return false;
        }
        // 如果为多点触控
        if (e1.getPointerCount() > 1) {
            return true;
        }

        //edge filter
        int left = (int) (ScreenUtils.getScreenHeight() * 0.05);
        int right = (int) (ScreenUtils.getScreenHeight() * 0.95);
        int ignoreLeftArea = (int) (ScreenUtils.getScreenWidth() * 0.05);
        int ignoreRightArea = (int) (ScreenUtils.getScreenWidth() * 0.95);

        if (Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() - e2.getRawX())) {
            if ((!ignoreEdges || (e1.getRawY() > left && e1.getRawY() < right))) {
                handleVerticalScroll(e1, e2);
            }
        } else {
            Logger2.info(DELIMITER,"ignoreLeftArea:"+ignoreLeftArea+",ignoreRightArea:"+ignoreRightArea+",+onScroll:"+e1.getRawX());

            boolean ignore = false;
            if(e1.getRawX() < ignoreRightArea){
                ignore = true;
            }
            if(DeviceFeatures.isLayoutReversed()){
                ignore = true;
            }

            if (DisplayUtils.isLandscape || !ignoreEdges) {
                handleHorizontalScroll(e1, e2);
            } else if (e1.getRawX() > ignoreLeftArea && ignore) {
                handleHorizontalScroll(e1, e2);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Measures the view on every touch so size changes such as rotation are picked up before the
     * next scroll, and resets the step count and gesture kind.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        touchState = 1;
        moveCount = 0;
        lastGestureType = DEFAULT;
        updateViewSize(view);
        lastEvent = null;
        return super.onDown(e);
    }

    /**
     * Does nothing when the speed manager reports speed as supported. Otherwise it claims the
     * touch so later drags in it do nothing, and handleTouch reports the cancel when the finger
     * lifts.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if(SpeedManager.getInstance().isSpeedSupported()){
            return;
        }

        longPressed = true;
        if(gestureOperator != null) {
            gestureOperator.onLongPress();
            lastGestureType = LANDSPEE_SPEED_CHANGED;
        }
        super.onLongPress(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if(debugEnabled) {
            Logger2.verbose(TAG, DELIMITER, ", onDoubleTap.");
        }
        if(gestureOperator != null) {
            gestureOperator.onGestureDoubleTap();
        }

        return super.onDoubleTap(e);
    }

    /**
     * GestureDetector calls this only after the double-tap timeout passes with no second tap, so a
     * double tap never also counts as a single tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(debugEnabled) {
            Logger2.verbose(TAG, DELIMITER, "on Single Tap.");
        }

        if(gestureOperator != null) {
            gestureOperator.onGestureSingleTap();
        }

        return super.onSingleTapConfirmed(e);
    }

    private MotionEvent lastEvent;
}
