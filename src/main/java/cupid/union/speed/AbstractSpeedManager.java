/*
 * Holds a current speed type and fans it out to per-owner sessions. setSpeed forces the value to 0
 * when RalroVexService reports it can exit, then delivers it on the main thread, either directly
 * or through a handler message with what 100. dispatchUxType stores the value in currentType and
 * calls onTypeChanged on every registered UxDispatcher. Each UxDispatcher forwards to its listener
 * only while active and not destroyed, and only when the value differs from the last one the
 * listener accepted. On multi-display devices at API 30 and above, a session also watches its
 * activity's display and reports 0 while that activity is on a non-default display.
 */
package cupid.union.speed;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.speed.SpeedManager;
import app.startup.DeviceFeatures;
import ralrovex.service.RalroVexService;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractSpeedManager implements SpeedManager {

    /**
     * Class name plus identity hash, used only to prefix log lines.
     */
    protected final String tag;
    /**
     * Last value passed to dispatchUxType, starting at 0; getSpeed reads it.
     */
    private int currentType;

    public AbstractSpeedManager() {
        this.tag = getClass() + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Sessions that receive type changes: createSession and createSessionFor add to it, and
     * removeDispatcher takes sessions out on release or ON_DESTROY.
     */
    private final List<SpeedTypeCallback> dispatchers = new ArrayList<>();
    /**
     * Zero-length prototype reused by toArray so each snapshot in dispatchUxType gets an array of
     * the right size.
     */
    private final SpeedManager.SpeedTypeCallback[] emptyArray = new SpeedManager.SpeedTypeCallback[0];

    /**
     * Only ComponentActivity is handled. Component callbacks rerun checkScreenType on every
     * configuration change, and a lifecycle observer reruns it on every ON_RESUME. The immediate
     * run below gives the session its display state before any of those events arrive.
     */
    private void observeActivity(UxDispatcher dispatcher, Activity activity) {
        if (activity instanceof ComponentActivity) {
            final ComponentActivity componentActivity = (ComponentActivity) activity;
            final Lifecycle lifecycle = componentActivity.getLifecycle();

            final Runnable runnable = () -> checkScreenType(activity, dispatcher);

            // The activity library in the build (1.2.4) has no addOnConfigurationChangedListener;
            // component callbacks on the activity report the same configuration changes.
            componentActivity.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(@NonNull Configuration newConfig) {
                    runOnConfigurationChanged(runnable, newConfig);
                }

                @Override
                public void onLowMemory() {
                }
            });
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> runOnResume(runnable, source, event));

            runnable.run();
        }
    }

    /**
     * Bound to the main looper. A message with what 100 carries the speed in arg1 and is applied
     * by dispatchUxType after normal handling in super.dispatchMessage.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;
            if (what == 100) {
                dispatchUxType(msg.arg1);
            }
        }
    };

    /**
     * Both conditions must hold: the device must support multiple displays and run API 30 (R) or
     * later, where Activity.getDisplay exists. Otherwise the session never closes by screen type.
     */
    protected void observeIfSupported(UxDispatcher speedSession, Activity anyActivity) {
        if (DeviceFeatures.isMultiDisplaySupported()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            observeActivity(speedSession, anyActivity);
        }
    }

    /**
     * The list is copied to an array before iterating, so a callback that releases its session,
     * and so removes it from dispatchers, does not disturb the loop.
     */
    private void dispatchUxType(int type) {
        Logger2.log("SpeedManagerAbs", "[" + tag + "]SpeedManagerAbs dispatchUxTypeInner: from " + this.currentType + ",to " + type);
        this.currentType = type;
        if (dispatchers.size() > 0) {
            final SpeedTypeCallback[] callbacks = dispatchers.toArray(emptyArray);
            for (SpeedTypeCallback dispatcher : callbacks) {
                dispatcher.onTypeChanged(type);
            }
        }
    }

    /**
     * Any display other than DEFAULT_DISPLAY closes the session. For example, display id 2 sets
     * the flag, and getSpeed then returns 0. A null display leaves the flag as it was.
     */
    private static void checkScreenType(Activity activity, UxDispatcher dispatcher) {
        String log;
        final Display display = activity.getDisplay();
        if (display != null) {
            final int displayId = display.getDisplayId();
            dispatcher.setCloseByScreenType2(displayId != Display.DEFAULT_DISPLAY);
            log = "checkScreenType display==" + displayId;
        } else {
            log = "checkScreenType display==null";
        }
        Log.i("SpeedManagerAbs", log);
    }

    /**
     * newConfig is ignored, so every configuration change triggers a display check.
     */
    private static void runOnConfigurationChanged(Runnable work, Configuration newConfig) {
        work.run();
    }

    private static void runOnResume(Runnable work, final LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            work.run();
        }
    }

    /**
     * One session per owner. It starts paused, so nothing reaches the listener until setActive or
     * startDispatch.
     */
    protected class UxDispatcher implements SpeedSession, LifecycleEventObserver, SpeedTypeCallback {

        private final SpeedTypeListener callback;
        private boolean closeByScreenType;
        private boolean paused = true;
        private boolean destroyed = false;
        private final String ownerTag;

        /**
         * Integer.MIN_VALUE 表示没有下发过
         */
        private int lastDispatchedType = Integer.MIN_VALUE;

        /**
         * Returns 0 while the activity is on a non-default display, otherwise the manager's value,
         * which is itself 0 when isSpeedManagerEnabled is false.
         */
        @Override
        public int getSpeed() {
            if (closeByScreenType) {
                return 0;
            }
            return AbstractSpeedManager.this.getSpeed();
        }

        UxDispatcher(SpeedTypeListener callback, String ownerTag) {
            this.callback = callback;
            this.ownerTag = ownerTag;
        }

        @Override
        public void pause() {
            paused = true;
        }

        @Override
        public void attach(Activity anyActivity) {
            AbstractSpeedManager.this.observeIfSupported(this, anyActivity);
        }

        /**
         * Unpauses the session and pushes the current speed. With force, the change check is
         * bypassed: if 80 was last accepted and the speed is still 80, force sends it again, while
         * the non-force path skips it.
         */
        @Override
        public void setActive(boolean force) {
            paused = false;
            Log.i("SpeedManagerAbs", "startDispatch(force=" + force + ") mType: " + getSpeed() + " switchIsOpen(): " + isSpeedManagerEnabled());
            if (force) {
                dispatchTypeForce(getSpeed());
            } else {
                dispatchType(getSpeed());
            }
        }

        /**
         * Picks the first activity whose status is RESUME, or the top activity if none is resumed,
         * and starts display observation on it. If neither exists, nothing is observed.
         */
        @Override
        public void resume() {
            ActivityManagerService manager = ActivityManagerService.getInstance();
            List<ActivityInfo> resumedList = manager.getActivityInfoList(UxDispatcher::isResumed);
            ActivityInfo activityInfo;
            if (resumedList.isEmpty()) {
                activityInfo = manager.getTopActivityInfo();
            } else {
                activityInfo = resumedList.get(0);
            }
            if (activityInfo != null) {
                AbstractSpeedManager.this.observeIfSupported(this, activityInfo.getActivity());
            }
        }

        private static boolean isResumed(ActivityInfo it) {
            return it.getStatus() == ActivityManagerService.ActivityStatus.RESUME;
        }

        void dispatchType(int type) {
            dispatchTypeIfChanged(type, false);
        }

        /**
         * lastDispatchedType is updated only when the listener returns true, so a rejected value
         * is offered again on the next call with the same type. changeTypeByScreen only decides
         * whether a skipped dispatch is logged.
         */
        void dispatchTypeIfChanged(int type, boolean changeTypeByScreen) {
            if (destroyed) {
                return;
            }
            if (lastDispatchedType != type) {
                boolean dispatchResult = callback.onTypeChangedV2(type);
                Log.i("SpeedManagerAbs", "[" + ownerTag + "]UxRestriction dispatchType: " + type + ", result=" + dispatchResult);
                if (dispatchResult) {
                    lastDispatchedType = type;
                }
            } else {
                if (changeTypeByScreen || Logger2.isDebugEnabled()) {
                    Log.i("SpeedManagerAbs", "[" + ownerTag + "]UxRestriction dispatchType: " + type + " skipped");
                }
            }
        }

        /**
         * Sends regardless of lastDispatchedType, but still drops everything after destroy.
         */
        void dispatchTypeForce(int type) {
            if (destroyed) {
                return;
            }
            boolean dispatchResult = callback.onTypeChangedV2(type);
            Log.i("SpeedManagerAbs", "[" + ownerTag + "]UxRestriction dispatchTypeForce: " + type + ", result=" + dispatchResult);
            if (dispatchResult) {
                lastDispatchedType = type;
            }
        }

        /**
         * While paused, the flag is only stored; the next setActive picks it up through getSpeed.
         */
        public void setCloseByScreenType2(boolean closeByScreenType) {
            Log.i("SpeedManagerAbs", "setCloseByScreenType() called with: closeByScreenType = [" + closeByScreenType + "]");
            this.closeByScreenType = closeByScreenType;
            if (!paused) {
                final int type = getSpeed();
                dispatchTypeIfChanged(type, true);
            }
        }

        /**
         * Registered as an observer by createSessionFor. ON_DESTROY marks the session destroyed so
         * later dispatches are dropped, then unregisters it from both the lifecycle and the
         * manager.
         */
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                destroyed = true;
                source.getLifecycle().removeObserver(this);
                AbstractSpeedManager.this.removeDispatcher(this);
            }
        }

        /**
         * Called from dispatchUxType. A paused session drops the value, and it is not replayed
         * later; setActive reads getSpeed afresh instead.
         */
        @Override
        public void onTypeChanged(int type) {
            if (paused) {
                return;
            }
            dispatchType(closeByScreenType ? 0 : type);
        }

        /**
         * Same end state as ON_DESTROY, for sessions without a lifecycle owner.
         */
        @Override
        public void release() {
            destroyed = true;
            AbstractSpeedManager.this.removeDispatcher(this);
        }

        @Override
        public void startDispatch() {
            setActive(false);
        }

    }

    /**
     * Returns 0 when disabled, otherwise the last value applied on the main thread.
     */
    @Override
    public int getSpeed() {

        if (!isSpeedManagerEnabled()) {
            return 0;
        }

        return currentType;
    }

    /**
     * The listener itself serves as the owner. An Activity is observed directly, while any other
     * listener is tied to the currently resumed or top activity through resume.
     */
    @Override
    public SpeedSession createSession(SpeedTypeListener activity) {
        String activityTag = activity.getClass() + "@" + Integer.toHexString(activity.hashCode());
        Logger2.log("SpeedManagerAbs", "[" + tag + "]UxRestriction obtainDispatcher: owner:" + activityTag);
        UxDispatcher dispatcher = new UxDispatcher(activity, activityTag);
        dispatchers.add(dispatcher);
        if (activity instanceof Activity) {
            dispatcher.attach((Activity) activity);
        } else {
            dispatcher.resume();
        }
        return dispatcher;
    }

    /**
     * Removes by identity (==), including every duplicate entry of the same session.
     */
    void removeDispatcher(SpeedTypeCallback dispatcher) {
        Iterator<SpeedTypeCallback> iter = dispatchers.iterator();
        while (iter.hasNext()) {
            final SpeedTypeCallback it = iter.next();
            if (it == dispatcher) {
                iter.remove();
            }
        }
    }

    @Override
    public void setSpeed(int speed) {
        // Whenever RalroVexService reports it can exit, the speed is forced to 0.
        if (RalroVexService.getInstance().canExit()) {
            speed = 0;
        }
        Logger2.log("SpeedManagerAbs", "[" + tag + "]SpeedManagerAbs dispatchUxType: from " + this.currentType + ",to " + speed);
        // Drops any value still queued from an earlier off-main call. Without this, a stale queued
        // speed could run after this newer one and overwrite it.
        mainHandler.removeMessages(100);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchUxType(speed);
        } else {
            // The speed travels in arg1 (arg2 is the same value), which dispatchMessage reads.
            final Message message = mainHandler.obtainMessage(100, speed, speed);
            mainHandler.sendMessage(message);
        }
    }

    /**
     * owner may be null, in which case the tag is built from the listener and no lifecycle
     * observer is added, so only release ends the session.
     */
    @Override
    public SpeedSession createSessionFor(LifecycleOwner owner, final SpeedTypeListener listener) {
        String activityTag = owner == null ? "NULL-" + listener : owner.getClass() + "@" + Integer.toHexString(owner.hashCode());
        Logger2.log("SpeedManagerAbs", "[" + tag + "]UxRestriction obtainDispatcher: owner:" + activityTag);
        UxDispatcher speedSession = new UxDispatcher(listener, activityTag);
        if (owner != null) {
            owner.getLifecycle().addObserver(speedSession);
        }
        dispatchers.add(speedSession);
        if (owner instanceof Activity) {
            speedSession.attach((Activity) owner);
        } else {
            speedSession.resume();
        }
        return speedSession;
    }

    /**
     * Always true here; an override returning false makes getSpeed, and so every session, report
     * 0.
     */
    public boolean isSpeedManagerEnabled() {
        return true;
    }

}
