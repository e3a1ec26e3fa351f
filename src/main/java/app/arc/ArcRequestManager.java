/*
 * Holds one eagerly created shared instance whose arc request callbacks (start, progress, error,
 * code, end) take their arguments and do nothing. Its one working method builds an arc video
 * control for a given activity and returns it as a player lifecycle observer.
 */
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


    public void onArcRequestStart(ArcRequestBean bustBean) {}

    public void onArcProgress(int i, long progress) {}

    public void onArcError(int i) {}

    public void onArcCode(int i) {}

    public void onArcRequestEnd(ArcRequestBean bustBean) {}

    /**
     * The arc player's control for the activity, which the activity's lifecycle reaches.
     */
    public PlayerLifecycleObserver getActivityHelper(Activity activity) {
        // A new control is built on every call, so two calls for the same activity give two
        // separate objects.
        return new arcplayer.ArcVideoControl(activity);
    }
}
