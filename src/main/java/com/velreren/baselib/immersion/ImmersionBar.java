package com.velreren.baselib.immersion;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar for one activity: the content runs under a transparent status bar, the
 * status bar font is dark or light, and the soft keyboard mode can be set at the same time.
 * Settings collect on the instance from {@link #with} and take effect in {@link #init}.
 */
public class ImmersionBar {

    private final Activity activity;

    private boolean keyboardEnable;

    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

    private boolean darkFont;

    /** Black laid over the status bar where the system cannot draw a dark font. */
    private float statusBarAlpha;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Sets the window's soft input mode (WindowManager.LayoutParams.SOFT_INPUT_*) on init.
     */
    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        this.keyboardEnable = enable;
        this.keyboardMode = keyboardMode;
        return this;
    }

    /**
     * Dark status bar text on a light page. Before Android 6 the font cannot change, so the bar
     * is darkened by statusAlpha instead.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        this.darkFont = isDarkFont;
        this.statusBarAlpha = Math.max(0f, Math.min(1f, statusAlpha));
        return this;
    }

    public void init() {
        Window window = window();
        if (window == null) {
            return;
        }
        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int statusColor = Color.TRANSPARENT;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                statusColor = Color.argb((int) (statusBarAlpha * 255), 0, 0, 0);
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(statusColor);
    }

    /** Same as init. */
    public void enable() {
        init();
    }

    /**
     * Gives the status bar back to the system: the content no longer runs under it and the font
     * is light again.
     */
    public void disable() {
        Window window = window();
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.setStatusBarColor(Color.BLACK);
    }

    /**
     * Nothing is held beyond this instance, so there is nothing to free; kept so hosts can pair
     * it with init.
     */
    public void destroy() {
    }

    private Window window() {
        return activity == null ? null : activity.getWindow();
    }

    /**
     * The system status bar height in px, 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
