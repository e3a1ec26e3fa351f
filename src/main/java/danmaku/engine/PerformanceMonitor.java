/*
 * Tracks frame pacing: each recordFrame call with a nanosecond timestamp updates counts of frames,
 * dropped frames and severe janks, and recordFrame calls reportPerformance at most once per ten
 * seconds of wall time to log drop rate and FPS.
 */
package danmaku.engine;

import danmaku.util.DanmakuLog;
import java.util.concurrent.TimeUnit;

/**
 * A class used to calculate performance of frame update
 */
public class PerformanceMonitor {

    private float jankThreshold = 17f; // frame interval in ms above which frames count as dropped
    private float severeJankThreshold = 20; // frame interval in ms above which a frame is a severe jank
    private int frameCount;
    private long startTime = -1;
    private long lastFrameTime = -1;
    private int jankCount;
    private int severeJankCount;
    private long lastReportTime = -1;

    public PerformanceMonitor() {
    }

    public void recordFrame(long currentTime) {
        if (startTime == -1) {
            startTime = currentTime;
        }
        // The first timestamp only sets the baseline, so frameCount counts intervals between
        // frames, not frames.
        if (lastFrameTime == -1) {
            lastFrameTime = currentTime;
            return;
        }
        float dt = currentTime - lastFrameTime;
        // Thresholds are milliseconds scaled to nanoseconds; a 40 ms gap adds (int)(40/17)=2
        // dropped frames and, being over 20 ms, one severe jank.
        if (dt > jankThreshold * 1000 * 1000) {
            jankCount += (int) (dt / (jankThreshold * 1000 * 1000));
        }
        if (dt > severeJankThreshold * 1000 * 1000) {
            severeJankCount++;
        }
        frameCount++;
        lastFrameTime = currentTime;

        if (System.nanoTime() - lastReportTime > TimeUnit.SECONDS.toNanos(10)) {
            reportPerformance();
            lastReportTime = System.nanoTime();
        }
    }

    public void reportPerformance() {
        long totalDuration = TimeUnit.NANOSECONDS.toMillis(lastFrameTime - startTime);
        if (frameCount + jankCount == 0 || totalDuration == 0) {
            // nothing measured yet
            return;
        }
        // FPS uses long division before the float cast, so 590 frames over 10000 ms logs 59.0;
        // drop rate with 10 janks is 10*100/600, shown as 1.7%.
        DanmakuLog.debug("PerformanceMonitor", "frame performance %d - %d/%d \t%dms \tdrop rate %.1f%%, FPS %.1f",
                new Object[] {jankCount, severeJankCount, frameCount, totalDuration,
                (float) (jankCount * 100.0 / (jankCount + frameCount)), (float) (frameCount * 1000 / totalDuration)});
    }
}
