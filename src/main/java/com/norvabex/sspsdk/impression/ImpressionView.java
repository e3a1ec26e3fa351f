/*
 * A zero-size marker view that polls `ImpressionChecker` until the view in its params counts as
 * seen, then reports that once to its `Listener`. Polling runs as a loop of message 1 on a
 * `WeakHandler` whose looper comes from `ThreadManager`. Each message checks once and, on failure,
 * resends itself after `params.delay`. The loop runs only while `needCheck` is set and `checking`
 * guards against starting it twice. Attaching, ending a temporary detach and gaining window focus
 * start it; the opposite events stop it. A success clears `needCheck`, so nothing restarts until
 * `setNeedCheckImpression(true)` is called again. Separately, `attachPending` makes `onAttached`
 * and `onDetached` calls to the listener alternate.
 */
package com.norvabex.sspsdk.impression;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.thread.ThreadManager;
import app.logging.Logger2;
import com.norvabex.sspsdk.ResIds;

public class ImpressionView extends View implements WeakHandler.MessageCallback {
    /**
     * The handler holds this view only weakly, and the checks run on the handler's looper, not on
     * the thread that started them.
     */
    private final Handler handler = new WeakHandler(ThreadManager.getEmptyViewLooper(), this);
    Listener listener;

    final ImpressionParams params;
    /**
     * True while a message loop is scheduled; prevents a second loop from being started in
     * parallel.
     */
    private boolean checking;
    /**
     * The caller's request to detect an impression; also cleared after a success.
     */
    private boolean needCheck;
    /**
     * True means the next attach should be reported. It starts true, so the first attach reaches
     * `onAttached`.
     */
    private final AtomicBoolean attachPending = new AtomicBoolean(true);

    public ImpressionView(Context context, ImpressionParams params2) {
        super(context);
        setId(ResIds.impression_view);
        this.params = params2;
        // A 0×0 size, so adding this view takes no space in its parent.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    private void beginCheckShow() {
        Logger2.debug("ssp_EmptyV", "beginCheckShow，mNeedCheckImpression： ", Boolean.valueOf(this.needCheck), ", checkShowing: ", Boolean.valueOf(this.checking));
        if (this.needCheck && !this.checking) {
            this.checking = true;
            this.handler.sendEmptyMessage(1);
        }
    }

    private void handleAttach() {
        Logger2.debug("ssp_EmptyV", "onAdd: ", Boolean.valueOf(this.attachPending.get()));
        // The listener is told only when the flag flips from true to false, so repeated attach
        // events without a detach are reported once.
        if (this.attachPending.getAndSet(false) && this.listener != null) {
            this.listener.onAttached();
        }
    }

    private void handleDetach() {
        Logger2.debug("ssp_EmptyV", "onDetached: ", Boolean.valueOf(this.attachPending.get()));
        // Flips back to true, so only a detach that follows a reported attach reaches
        // `onDetached`.
        if (!this.attachPending.getAndSet(true) && this.listener != null) {
            this.listener.onDetached();
        }
    }

    @Override
    public void onMessage(Message msg) {
        Logger2.debug("ssp_EmptyV", "onMessage: ", Integer.valueOf(msg.what));
        // Messages that arrive after the request was dropped are ignored, and the loop ends there.
        if (msg.what == 1 && this.needCheck) {
            if (ImpressionChecker.isImpression(this.params)) {
                Logger2.debug("ssp_EmptyV", "view impression: ");
                this.needCheck = false;
                // Stopping before notifying leaves `checking` false. With `needCheck` false, later
                // attach or focus events start no new loop.
                cancelCheckShow();
                ThreadManager.getDefaultRunner().execute(new ImpressionNotifier(this));
                return;
            }
            // Not seen yet, so check again after the delay: 1000 ms by default.
            this.handler.sendEmptyMessageDelayed(1, this.params.delay);
        }
    }

    public void setListener(Listener listener2) {
        this.listener = listener2;
    }

    /**
     * Turning the flag on starts polling at once, without regard to attachment; turning it off
     * stops any loop.
     */
    public void setNeedCheckImpression(boolean needCheck2) {
        Logger2.debug("ssp_EmptyV", "setCanCheckImpression: needCheck:", Boolean.valueOf(needCheck2), ", mImpressionIsDetecting: ", Boolean.valueOf(this.checking));
        this.needCheck = needCheck2;
        if (!this.needCheck && this.checking) {
            cancelCheckShow();
        } else if (this.needCheck && !this.checking) {
            beginCheckShow();
        }
    }

    public void cancelCheckShow() {
        Logger2.debug("ssp_EmptyV", "cancelCheckShow: mImpressionIsDetecting: ", Boolean.valueOf(this.checking));
        if (this.checking) {
            this.checking = false;
            // Drops every pending message on this handler, including a delayed recheck.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Logger2.debug("ssp_EmptyV", "onAttachedToWindow: ");
        super.onAttachedToWindow();
        // The check loop is started before the listener hears about the attach.
        beginCheckShow();
        handleAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger2.debug("ssp_EmptyV", "onDetachedFromWindow: ");
        super.onDetachedFromWindow();
        cancelCheckShow();
        handleDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        Logger2.debug("ssp_EmptyV", "onFinishTemporaryDetach: ");
        super.onFinishTemporaryDetach();
        beginCheckShow();
        handleAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        Logger2.debug("ssp_EmptyV", "onStartTemporaryDetach: ");
        super.onStartTemporaryDetach();
        cancelCheckShow();
        handleDetach();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger2.debug("ssp_EmptyV", "onWindowFocusChanged: ", Boolean.valueOf(hasWindowFocus));
        super.onWindowFocusChanged(hasWindowFocus);
        if (this.listener != null) {
            // The listener is told before polling is started or stopped for the focus change.
            this.listener.onWindowFocusChanged(hasWindowFocus);
        }
        if (hasWindowFocus) {
            beginCheckShow();
        } else {
            cancelCheckShow();
        }
    }

    public interface Listener {
        void onAttached();

        void onDetached();

        void onImpression(ImpressionParams impressionParams);

        void onWindowFocusChanged(boolean hasWindowFocus);
    }
}
