/*
 * Stands in for a window's callback, keeping the original callback and a collection key from its
 * constructor. dispatchTouchEvent passes each event to the original first, then for a final lift
 * looks up the key's MotionDataRecorder in ProbeRegistry and records the event. The dispatch,
 * attach, focus and panel-view methods catch and log exceptions from the wrapped callback, while
 * the menu, action-mode and content methods forward without a guard, so their exceptions reach the
 * caller.
 */
package app.probe.hook;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.iqiyi.biologicalprobe.LogMgr;

import app.motion.MotionDataRecorder;
import app.probe.ProbeRegistry;

/**
 * Window callback wrapper that records finished touches for one key and forwards every call to the
 * wrapped callback. Some of its own results are false or null whatever the wrapped callback returns.
 */
public class WindowCallbackWrapper implements Window.Callback {
    /**
     * Used without null checks, so the constructor must receive a non-null callback.
     */
    private Window.Callback wrappedCallback;
    /**
     * Key into ProbeRegistry's recorder map, fixed at construction.
     */
    private String collectKey;

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return wrappedCallback.onWindowStartingActionMode(callback, type);
    }

    public WindowCallbackWrapper(Window.Callback wrappedCallback, String key) {
        this.wrappedCallback = wrappedCallback;
        this.collectKey = key;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        try {
            wrappedCallback.dispatchGenericMotionEvent(event);
        } catch (Exception e) {
            LogMgr.e(e);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // The wrapped result is returned as is; false comes only from a caught exception.
            return wrappedCallback.dispatchKeyEvent(event);
        } catch (Exception e) {
            LogMgr.e(e);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        try {
            return wrappedCallback.dispatchKeyShortcutEvent(event);
        } catch (Exception e) {
            LogMgr.e(e);
        }
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        try {
            wrappedCallback.dispatchPopulateAccessibilityEvent(event);
        } catch (Exception e) {
            LogMgr.e(e);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // The wrapped callback sees the event before it is recorded.
            wrappedCallback.dispatchTouchEvent(event);
            // 采集触摸行为数据
            if (event.getAction() == MotionEvent.ACTION_UP) {
                MotionDataRecorder motionDataRecorder = ProbeRegistry.getInstance().getRecorderMap().get(collectKey);
                // Any exception here, including one from the wrapped callback, is dropped without
                // logging.
                motionDataRecorder.recordTouchEvent(event);
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        try {
            wrappedCallback.dispatchTrackballEvent(event);
        } catch (Exception e) {
            LogMgr.e(e);
        }
        return false;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        wrappedCallback.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        wrappedCallback.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        try {
            wrappedCallback.onAttachedToWindow();
        } catch (Exception e) {
            LogMgr.e(e);
        }
    }

    @Override
    public void onContentChanged() {
        wrappedCallback.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return wrappedCallback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        try {
            return wrappedCallback.onCreatePanelView(featureId);
        } catch (Exception e) {
            LogMgr.e(e);
        }
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        wrappedCallback.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return wrappedCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return wrappedCallback.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        wrappedCallback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return wrappedCallback.onPreparePanel(featureId, v, menu);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        wrappedCallback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            wrappedCallback.onWindowFocusChanged(hasFocus);
        } catch (Exception e) {
            LogMgr.e(e);
        }
    }

    @Override
    public boolean onSearchRequested() {
        wrappedCallback.onSearchRequested();
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Both overloads call the wrapped no-argument method, so searchEvent goes no further.
        wrappedCallback.onSearchRequested();
        return false;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return wrappedCallback.onWindowStartingActionMode(callback);
    }
}
