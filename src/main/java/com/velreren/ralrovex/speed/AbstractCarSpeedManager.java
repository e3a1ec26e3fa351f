/*
 * Base for car speed gates that tell a listener when driving starts or stops. newInstance resolves
 * the registered implementation through ServiceManager. init stores the listener and calls the
 * subclass's register; release calls unRegister and drops the listener. Subclasses report changes
 * through handleCarSpeed, which delivers them on the UI thread.
 */
package com.velreren.ralrovex.speed;

import app.locator.ServiceManager;

import android.content.Context;
import android.util.Log;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import org.teldetix.video.playernetwork.UIThread;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;

@Deprecated
@ServiceRegistration(value = "iv/ralrovex/speed")
public abstract class AbstractCarSpeedManager {
    private static final String TAG = "CarSpeedManagerAbs";
    protected CarUxListener carUxListener;

    public static AbstractCarSpeedManager newInstance() {
        return ServiceManager.getServiceInstance(AbstractCarSpeedManager.class);
    }

    protected final Context getApplicationContext() {
        return QyContext.getAppContext();
    }

    protected abstract void register();

    protected abstract void unRegister();

    protected void onStart() {
    }

    /**
     * 是否正处于速度状态
     *
     * @return boolean
     */
    public abstract boolean isSpeeding();

    /**
     * 总开关
     *
     * @return boolean
     */
    public boolean isLimitAll() {
        return false;
    }


    protected void handleCarSpeed(final boolean isSpeeding) {
        UIThread.getInstance().execute(() -> handleCarSpeedDirect(isSpeeding));
    }

    protected void handleCarSpeedDirect(boolean isSpeeding) {
        // Read once into a local so that the null check and the call use the same reference even
        // if release clears the field in between.
        CarUxListener carUxListener = this.carUxListener;
        if (carUxListener != null) {
            carUxListener.onSpeedingChanged(isSpeeding);
        }
    }


    public final void init(CarUxListener carUxListener) {
        try {
            // The listener is set before register, so a subclass that reports during registration
            // already reaches it. Failures are logged, not thrown.
            this.carUxListener = carUxListener;
            register();
        } catch (Throwable e) {
            Log.e(TAG, "init: ", e);
        }
    }


    public final void release() {
        try {
            SpeakerLog.info("CarSpeedManagerAbs", "release");
            unRegister();
        } catch (Throwable e) {
            Log.e(TAG, "release: ", e);
        } finally {
            // Cleared in finally, so the old listener gets no further callbacks even if unRegister
            // throws.
            carUxListener = null;
        }
    }

    public final void start() {
        onStart();
    }

    public interface CarUxListener {
        void onSpeedingChanged(boolean isSpeeding);
    }

}
