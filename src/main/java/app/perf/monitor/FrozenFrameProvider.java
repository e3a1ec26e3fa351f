/*
 * Serves as the sink given to SinkHolder and as the app session listener, whose two transition
 * callbacks only log. On construction it creates a frame_count file in the storage dir if none
 * exists. When the ANR option is on, it also starts a task on the TaskScheduler handler that logs
 * a frame rate from the frame counters every 60 seconds.
 */
package app.perf.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;

import app.crash.CrashOptions;
import app.logging.Logger2;
import app.perf.util.FrameCountStore;
import app.perf.util.StorageUtils2;
import org.velreren.basecore.taskmanager.TaskScheduler;

final class FrozenFrameProvider implements SinkHolder.Sink2, AppStateListener {

    private boolean started = false;
    private volatile long lastSeenTs = 0L;
    private volatile long frameCount = 0L;
    private volatile long pendingFrameCount = 0L;
    private volatile long lastFrameCount = 0L;
    /**
     * Counts 60 second ticks seen with no frames; once it reaches three, the fps task stops
     * rescheduling itself.
     */
    private volatile int idleTicks = 0;

    private CrashOptions config;
    private Context context;  // ApplicationContext

    private volatile boolean countSaved = false;

    private MonitorConfig monitorConfig;

    private Runnable fpsTask;

    FrozenFrameProvider(Context context, CrashOptions config, MonitorConfig monitorConfig) {
        log("init FrozenFrameProvider");
        this.config = config;
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }

        initFrameReport();
        this.monitorConfig = monitorConfig;

        if (this.config.isEnableAnr()) {
            fpsTask = new Runnable() {
                @Override
                public void run() {
                    //帧数为0时最多重试3次，之后停止fps更新
                    if (0 == frameCount && idleTicks < 3) {
                        idleTicks++;
                        TaskScheduler.getInstance().getHandler().postDelayed(fpsTask, 60 * 1000L);
                    } else if (0 == frameCount && idleTicks >= 3) {
                        // Returning without posting ends the fps loop for good.
                        return;
                    }
                    // Frames since the last tick divided by the 60 second period: 3600 frames
                    // gives 60 fps.
                    long fpsCount = frameCount - lastFrameCount;
                    int fps = (int) (fpsCount / 60);
                    lastFrameCount = pendingFrameCount;
                    Logger2.log("BlockRateProvider", "fps : " + fps);
                    TaskScheduler.getInstance().getHandler().postDelayed(fpsTask, 60 * 1000L);
                }
            };
            // The first run comes 60 seconds after construction.
            TaskScheduler.getInstance().getHandler().postDelayed(fpsTask, 60 * 1000L);
        }

    }

    /**
     * Returns null when no storage dir is available, which makes initFrameReport do nothing.
     */
    private String getFrameCountFile() {
        String cacheDir = StorageUtils2.getStorageDir(context);
        String path = null;
        if (cacheDir != null) {
            path = cacheDir + File.separator + "frame_count";
        }
        return path;
    }

    private void initFrameReport() {
        log("init frame report");
        String file = getFrameCountFile();
        if (file != null) {
            // countSaved becomes true only when this call created the file; an existing file is
            // left as it is.
            if (!countSaved) {
                if (!FrameCountStore.exists(file)) {
                    FrameCountStore.create(file);
                    countSaved = true;
                }
            }
        }
    }

    private void log(String log) {
        Logger2.debug("FrozenFrameProvider", "FrozenFrameProvider:" + log);
    }

    @Override
    public void onEnterBackground(Activity activity) {
        log("onForegroundToBackground");
    }

    @Override
    public void onEnterForeground(Activity activity, Boolean isNewlyCreated) {
        log("onBackgroundToForeground");
    }
}
