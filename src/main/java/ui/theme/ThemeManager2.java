/*
 * Routes background color requests for activities to a ThemeCallbacks implementation, which
 * defaults to one shared ThemeActivityCallbacks. init must be called with the Application so that
 * the chosen callbacks register for activity lifecycle events.
 */
package ui.theme;

import android.app.Activity;
import android.app.Application;

import app.locator.ServiceManager;

import com.galrivan.iv.mc.pub.ServiceRegistration;

/**
 * 管理 Activity 背景色
 */
@ServiceRegistration("iv/core/ThemeManager")
public class ThemeManager2 {
    private static final ThemeCallbacks defaultCallbacks = new ThemeActivityCallbacks();

    /**
     * Looked up through ServiceManager rather than constructed here.
     */
    public static ThemeManager2 getInstance() {
        return ServiceManager.getService(ThemeManager2.class);
    }

    private ThemeCallbacks callbacks = defaultCallbacks;

    /**
     * Subclasses may supply callbacks through createCallbacks; a null result keeps the shared
     * default.
     */
    public void init(Application app) {
        ThemeCallbacks callbacks = createCallbacks();
        if (null == callbacks) {
            callbacks = defaultCallbacks;
        }
        this.callbacks = callbacks;
        callbacks.attachTo(app);
    }

    protected ThemeCallbacks createCallbacks() {
        return null;
    }

    public void setBackgroundColor(Activity act, int bgColor) {
        callbacks.applyColor(act, bgColor);
    }

    public void setBackgroundColorRes(Activity act, int bgResId) {
        callbacks.applyColorRes(act, bgResId);
    }

    public interface ThemeCallbacks {
        void attachTo(Application app);

        void applyColorRes(Activity act, int bgResId);

        void applyColor(Activity act, int color);
    }
}
