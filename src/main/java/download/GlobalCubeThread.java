/*
 * A background message thread that, once its looper is ready, creates one native HCDN task from
 * the given creator, registers itself as that task's callback and starts it. Later, device-state
 * JSON and local-log switches are forwarded to that task through setParam. Device state is pushed
 * directly on the caller's thread. Log commands are posted through sendCommand, so setLocalLog
 * runs on this thread. The volatile task field is the only state shared between this thread and
 * callers. Until onLooperPrepared has run, and also when creation fails, every forwarding call
 * only logs that the task is null.
 */
package download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.iqiyi.video.download.utils.ErrorReporter;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

public class GlobalCubeThread extends HandlerThread implements IHCDNDownloaderTaskCallBack {
    /**
     * When this is null, onLooperPrepared quits the loop at once, so the thread ends without a
     * task.
     */
    private HCDNDownloaderCreator creator;
    private Handler handler = null;
    /**
     * Written on this thread in onLooperPrepared and read by callers on other threads, so it is
     * volatile.
     */
    private volatile HCDNDownloaderTask task;

    public GlobalCubeThread(HCDNDownloaderCreator creator) {
        super("GlobalCubeTask");
        this.creator = creator;
    }

    /**
     * HandlerThread.getLooper() returns null when the thread is not alive, either not yet started
     * or already finished, so no handler can be built then. The handler is created lazily, cached
     * and bound to this thread's looper.
     */
    private Handler getHandler2() {
        if (getLooper() == null) {
            Logger2.log("GlobalCubeTask", "getHandler()>>>there is no looper in this thread");
            return null;
        }
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 26: // start collecting logs
                            Logger2.log("GlobalCubeTask", "enable_collect_log 开始");
                            // Runs on this thread, so local-log changes are applied in the order
                            // the commands were sent.
                            setLocalLog("true");
                            break;
                        case 27: // stop collecting logs
                            Logger2.log("GlobalCubeTask", "enable_collect_log 结束");
                            setLocalLog("false");
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return handler;
    }

    /**
     * setParam can throw UnsatisfiedLinkError. It is reported and swallowed here, so a failed
     * native call never reaches reportDeviceState's caller.
     */
    private void setDeviceState(String deviceState) {
        Logger2.log("GlobalCubeTask", "setParams");
        if (task != null) {
            try {
                task.setParam("device_state", deviceState);
                Logger2.logParts("GlobalCubeTask", "json = ", deviceState);
            } catch (UnsatisfiedLinkError e) {
                ErrorReporter.logError(e);
            }
        } else {
            Logger2.log("GlobalCubeTask", "downloaderTask==null");
        }
    }

    /**
     * Looper.quit() drops any pending messages, so commands queued before this call are discarded.
     * Clearing the handler means a later sendCommand has to rebuild it, and that fails once the
     * looper is gone.
     */
    public void quitLooper() {
        if (getLooper() != null) {
            getLooper().quit();
            Logger2.log("GlobalCubeTask", "cancel()>>GlobalCubeTask exit message loop");
        }
        handler = null;
    }

    /**
     * The four ints are stored under wifi, power, battery and lockScreen in argument order, while
     * cpu, mem and tmem are always -1. For example, (1, 0, 1, 0) yields wifi 1, power 0, battery
     * 1, lockScreen 0. If put throws, the keys added so far are still returned.
     */
    public String buildStateJson(int wifiSetting, int networkSetting, int platformSetting, int uiStatus) {
        Logger2.log("GlobalCubeTask", "constructJson");

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("model", StringUtils2.encodeText(DeviceUtil.getDeviceModel()));
            jsonObject.put("cpu", -1);
            jsonObject.put("mem", -1);
            jsonObject.put("tmem", -1);
            jsonObject.put("wifi", wifiSetting);
            jsonObject.put("power", networkSetting);
            jsonObject.put("battery", platformSetting);
            jsonObject.put("lockScreen", uiStatus);
        } catch (JSONException e) {
            ErrorReporter.logException(e);
        }

        String jsonResult = jsonObject.toString();
        Logger2.logParts("GlobalCubeTask", "jsonResult = ", jsonResult);
        return jsonResult;
    }

    public void reportDeviceState(int wifiSetting, int networkSetting, int platformSetting, int uiStatus) {
        // Builds and sends on the calling thread, not through the handler.
        String stateString = buildStateJson(wifiSetting, networkSetting, platformSetting, uiStatus);
        setDeviceState(stateString);
    }

    /**
     * Only what values 26 and 27 have an effect; others fall to default. If the thread is not
     * running, the command is silently dropped.
     */
    public void sendCommand(int what) {
        handler = getHandler2();
        if (handler != null)
            handler.sendEmptyMessage(what);
    }

    public void setLocalLog(String status) {
        if (task != null) {
            try {
                task.setParam("locallog", status);
                Logger2.log("GlobalCubeTask", "locallog=true");
            } catch (UnsatisfiedLinkError e) {
                ErrorReporter.logError(e);
            }
        } else {
            Logger2.log("GlobalCubeTask", "downloaderTask==null");
        }
    }

    /**
     * Runs on this thread before the loop starts. Every string argument is the literal "global",
     * with ".qsv" appended to the fourth. If CreateTask returns null, the loop keeps running with
     * no task.
     */
    @Override
    protected void onLooperPrepared() {
        Logger2.log("GlobalCubeTask", "onLooperPrepared()>>>GlobalCubeTask message looper is prepared");

        if (creator == null) {
            quitLooper();
            return;
        }
        try {
            task = creator.CreateTask(
                    "global",
                    "global",
                    "global",
                    "global" + ".qsv",
                    "global",
                    "global",
                    "global",
                    "global", false);
            if (task != null) {
                task.registerTaskCallback(this);
                boolean startResult = task.start();
                Logger2.logParts("GlobalCubeTask", "startResult = ", startResult);
            }
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.logError(e);
            quitLooper();
        }

    }

    @Override
    public void run() {
        // super.run() blocks until the looper quits, so this log marks the thread's end.
        super.run();
        Logger2.log("GlobalCubeTask", "GlobalCubeTask is destroyed");
    }
}
