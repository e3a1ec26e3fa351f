/*
 * Main-thread Handler that receives ScreenGestureListener's callbacks as the
 * IPanelGestureOperator. It passes each one to the presenter only when the matching can* check
 * passes, and it runs the delayed messages. Ending a volume or brightness drag queues message 1
 * for one second later, and ending a seek queues it for 300 ms later. Message 1 dismisses the
 * gesture panels unless isOnScrolling has reported a scroll in progress.
 */
package player.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.videoview.playerpresenter.IPanelGestureOperator;

import app.logging.Logger2;

public class ControlPanelHandler extends Handler implements IPanelGestureOperator {

    private String logTag = "PlayerControlPanelHandler";

    private AbstractControlPresenter presenter;

    public ControlPanelHandler(AbstractControlPresenter presenter) {
        // Bound to the main looper so hiding and dismissing run on the UI thread, whichever thread
        // builds the handler.
        super(Looper.getMainLooper());
        this.presenter = presenter;
    }

    // 1: hide the gesture panels, 99: hide the control panel
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Logger2.info(logTag, "hiddenGestureView from HIDDEN_GESTURE_VIEW time");
                // A dismissal that fires in the middle of a drag is skipped and is not queued
                // again, so only the next stop callback brings another one.
                if(!scrolling) {
                    presenter.dismissPanels();
                }
                break;
            case 99:
                presenter.hidePanel();
                break;
            default:
                break;

        }
    }

    /**
     * Set true by the listener once a vertical drag starts acting, and false whenever a scroll
     * stops.
     */
    boolean scrolling;
    @Override
    public void isOnScrolling(boolean isScrolling) {
        this.scrolling = isScrolling;
    }

    @Override
    public void onGestureDoubleTap() {
        if(presenter.canDoubleTap()) {
            presenter.togglePlayPause();
        }
    }

    @Override
    public void onGestureSingleTap() {
        if(presenter.canSingleTap()) {
            presenter.onSingleTap();
        }
    }

    @Override
    public void onLongPressCancel() {
        if(presenter != null) {
            presenter.onLongPressEnd();
        }
    }

    @Override
    public void onLongPress() {
        if(presenter != null) {
            presenter.onLongPressStart();
        }
    }

    @Override
    public void onStopBrightnessScroll(int type, float distance) {
        if(presenter.canAdjustBrightness()) {
            presenter.onBrightnessScrollEnd(type, distance);
            sendEmptyMessageDelayed(1, 1000L);
        }
    }

    @Override
    public void onGestureSeekScroll(int type, int distance) {
        if(presenter.canSeek()) {
            presenter.onSeekScroll(type, distance);
        }
    }

    @Override
    public void onStopSeekScroll(int type, int distance) {
        Logger2.info(logTag, "onStopSeekScroll");
        if(presenter.canSeek()) {
            presenter.onSeekScrollEnd(type, distance);
            // Any queued dismissal is dropped first, so the panels close 300 ms after a seek even
            // when a one-second dismissal was already pending.
            removeMessages(1);
            sendEmptyMessageDelayed(1, 300);
        }
    }

    @Override
    public void onGestureBrightnessScroll(int type, float distance) {
        if(presenter.canAdjustBrightness()) {
            presenter.onBrightnessScroll(type, distance);
        }
    }

    @Override
    public void onGestureVolumeScroll(int type, float distance) {
        if(presenter.canAdjustVolume()) {
            presenter.onVolumeScroll(type, distance);
        }
    }

    @Override
    public void onStopVolumeScroll(int type, float distance) {
        if(presenter.canAdjustVolume()) {
            presenter.onVolumeScrollEnd(type, distance);
            sendEmptyMessageDelayed(1, 1000L);
        }
    }
}
