/*
 * Holds one process-wide set of device flags and a context, reached through getInstance; the flag
 * getters are protected, so only this package and subclasses read them.
 */
package app.devicecheck;

import android.content.Context;

import org.velreren.base.WindowSizeDispatcher;

public class DeviceConfig {
    private static volatile DeviceConfig instance;
    private Context context;
    private boolean foldableFlag;
    private boolean multiDisplayFlag;
    private boolean specialFlag;

    /**
     * Double-checked locking: the volatile field makes the unlocked check see a fully built
     * instance, and the recheck inside the lock stops two threads from each creating one.
     */
    public static DeviceConfig getInstance() {
        if (instance == null) {
            synchronized (WindowSizeDispatcher.class) {
                if (instance == null) {
                    instance = new DeviceConfig();
                }
            }
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

    protected boolean isMultiDisplay() {
        return multiDisplayFlag;
    }

    protected boolean isFoldable() {
        return foldableFlag;
    }

    protected boolean isSpecialDevice() {
        return specialFlag;
    }
}
