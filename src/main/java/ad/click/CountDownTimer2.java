package ad.click;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.logging.Logger2;

/**
 * Schedule a countdown until a time in the future, with regular notifications
 * of intervals in between.
 * <p>Countdown is started by calling {@link #start()} on the resulting CountDownTimer.
 * The timer callbacks are called on the main thread. When the amount of time left to
 * countdown is less than the interval length, onTick(long) will be called
 * with the time left and the time elapsed will be the countdown time left.
 */
public abstract class CountDownTimer2 {
    private static final String TAG = "ssp_timer";

    private boolean cancelled = false;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;
    private long millisInFuture;
    /**
     * boot relative time millisInFuture expiration, 0 when not running
     */
    private long finishTimeMillis;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done
     */
    public CountDownTimer2(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        // Ticks come once per second.
        countDownInterval = 1000l;
    }

    /**
     * Callback fired on regular interval
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        handler.removeMessages(MSG);
        if (cancelled || finishTimeMillis == 0) {
            return;
        }
        cancelled = true;

        // The remaining time is kept for resume. For example, finishing at 10000 and cancelling at
        // 7600 leaves 2400.
        millisInFuture = finishTimeMillis - SystemClock.elapsedRealtime();
        Logger2.info(TAG, "cancel mMillisInFuture():", millisInFuture);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountDownTimer2 start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once on the caller's thread, not through
        // the handler.
        if (millisInFuture <= 0) {
            finishTimeMillis = 0;
            onFinish();
            return this;
        }

        finishTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // The first tick fires immediately, not after one interval.
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    /**
     * Resume a cancelled countdown with the time that was left.
     */
    public synchronized final void resume() {
        // Only a cancelled timer resumes. Calling resume while running or before start does
        // nothing.
        if (!cancelled) {
            return;
        }

        cancelled = false;

        if (millisInFuture <= 0) {
            finishTimeMillis = 0;
            onFinish();
            return;
        }

        Logger2.info(TAG, "resume mMillisInFuture():", millisInFuture);

        finishTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;

        handler.sendMessage(handler.obtainMessage(MSG));
    }

    private static final int MSG = 1;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Holding the timer's lock stops cancel from interleaving with a tick. cancelled is
            // checked inside the lock.
            synchronized (CountDownTimer2.this) {
                if (cancelled) {
                    return;
                }

                long millisLeft = finishTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    finishTimeMillis = 0;
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay = 0;

                    // Final partial wait. For example, with 600 left and a 50 ms tick, it waits
                    // 550 and then finishes.
                    if (millisLeft < countDownInterval) {
                        // no tick, just delay until done
                        long remaining = millisLeft - tickDuration;
                        if (remaining >= 0) {
                            delay = remaining;
                        }
                    } else {
                        // For example, a 1200 ms tick gives -200, which becomes 800, so one tick
                        // is skipped.
                        delay = countDownInterval - tickDuration;

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countDownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
