package app.arc;

import android.app.Activity;

import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;

import player.callback.PlayerLifecycleObserver;

/**
 * <p>功能点：Arc 请求管理</p>
 */
public class ArcRequestManager {

    private static final ArcRequestManager INSTANCE = new ArcRequestManager();

    public static ArcRequestManager getInstance() {
        return INSTANCE;
    }


    /**
     * All callbacks are empty.
     */
    public void onArcRequestStart(ArcRequestBean bustBean) {}

    public void onArcProgress(int i, long progress) {}

    public void onArcError(int i) {}

    public void onArcCode(int i) {}

    public void onArcRequestEnd(ArcRequestBean bustBean) {}

    /**
     * Always returns null, so callers must handle a null observer.
     */
    public PlayerLifecycleObserver getActivityHelper(Activity activity) {
        return null;
    }
}
