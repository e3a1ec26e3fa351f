/*
 * Reruns doWork on the loop handler thread until stopped, with an atomic running flag deciding
 * whether each tick reposts itself.
 */
package app.perf.monitor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 周期任务基类。
 * <p>
 * 启动后按间隔重复执行 doWork，直到停止 <br>
 */
abstract class PeriodicTask {

    // flag to indicate quit logic of tick-task
    private AtomicBoolean running = new AtomicBoolean(false);
    private MonitorConfig config = null;
    private long intervalMs;

    abstract void doWork();

    PeriodicTask(long intervalMs) {
        // 0 maps to 300 ms; this spacing applies between ticks, while the first tick waits
        // config.getIntervalMs().
        this.intervalMs = (0 == intervalMs) ? 300 : intervalMs;
    }

    void setConfig(MonitorConfig config) {
        this.config = config;
    }

    // tick-task to calculate-record-reschedule
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            doWork();

            // A tick already running when stop is called still finishes doWork but does not
            // repost.
            if (running.get()) {
                HandlerHolder.getLoopHandler().postDelayed(tick, PeriodicTask.this.intervalMs);
            }
        }
    };

    public void start() {
        // Both start and stop are ignored while the config is null or disabled.
        if (null == config || !config.isEnabled()) {
            return;
        }

        if (running.get()) {
            return;
        }

        running.set(true);
        // Clearing any queued tick first keeps only one tick chain alive.
        HandlerHolder.getLoopHandler().removeCallbacks(tick);
        HandlerHolder.getLoopHandler().postDelayed(tick, config.getIntervalMs());
    }

    public void stop() {
        if (null == config || !config.isEnabled()) {
            return;
        }

        if (!running.get()) {
            return;
        }

        running.set(false);
        HandlerHolder.getLoopHandler().removeCallbacks(tick);
    }
}
