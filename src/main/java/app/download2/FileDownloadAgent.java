/*
 * Drives a repeating resume of all download tasks on the main thread, gated by the "period_down"
 * preference. startPeriodDownload must run first: it builds the single static handler on the main
 * looper and queues MSG_PERIOD_DOWNLOAD 30 minutes ahead. Each time that message is handled, it
 * sends an immediate resume and queues itself again, so the cycle repeats every 30 minutes.
 * Pausing and resuming are delegated to the static methods of
 * app.download.agent.FileDownloadAgent, a different class with the same simple name. Until the
 * handler exists, every send or cancel is only logged and dropped.
 */
package app.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.error.ErrorReporter;

import java.util.HashMap;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class FileDownloadAgent {

    private static final int MSG_STOP_DOWNLOAD = 0;
    private static final int MSG_RESUME_DOWNLOAD = 1;
    private static final int MSG_PERIOD_DOWNLOAD = 2;
    private static final int MSG_ON_FOREGROUND = 3;
    private static final int MSG_ON_BACKGROUND = 4;

    /**
     * Maps message codes to names for the trace log only; message handling never consults it.
     */
    private static HashMap<Integer, String> messageNames = new HashMap<>();

    static {
        messageNames.put(MSG_STOP_DOWNLOAD, "MSG_STOP_DOWNLOAD");
        messageNames.put(MSG_RESUME_DOWNLOAD, "MSG_RESUME_DOWNLOAD");
        messageNames.put(MSG_PERIOD_DOWNLOAD, "MSG_PERIOD_DOWNLOAD");
        messageNames.put(MSG_ON_FOREGROUND, "MSG_ON_FOREGROUD");
        messageNames.put(MSG_ON_BACKGROUND, "MSG_ON_BACKGROUND");
    }

    private static final long PERIOD_DOWNLOAD_STOP_DELAY = 3 * 1000;
    private static final long PERIOD_DOWNLOAD_DELAY = 30 * 60 * 1000;

    private static Handler downloadHandler = null;

    /**
     * Nothing in this class assigns it, so it stays 0 and getPeriodDelay returns the 3000 ms
     * default.
     */
    private static long periodDelay = 0;

    /**
     * The preference defaults to 0, so an unset value disables periodic download and any non-zero
     * value enables it.
     */
    private static boolean isPeriodDownloadDisabled() {
        Context context = QyContext.getAppContext();
        int downOption = SharedPreferencesFactory.get(context, "period_down", 0);
        return (downOption == 0);
    }

    /**
     * Builds a fresh Message on every call; a delay of 0 sends it at once, and any other delay
     * queues it that many milliseconds ahead.
     */
    private static void sendDownloadMessage(int msgType, long delay) {
        Message msg = new Message();
        msg.what = msgType;
        if (downloadHandler != null) {
            if (delay == 0) {
                downloadHandler.sendMessage(msg);
            } else {
                downloadHandler.sendMessageDelayed(msg, delay);
            }
        } else {
            Logger2.info("FileDownloadAgent", "download handler is not initialized");
        }
    }

    public static long getPeriodDelay() {
        // 0 means no custom delay, so with periodDelay 0 the result is 3 * 1000 = 3000 ms.
        return periodDelay == 0 ? PERIOD_DOWNLOAD_STOP_DELAY : periodDelay;
    }

    /**
     * A second call keeps the existing handler rather than replacing it, so queued messages stay
     * on the one handler that cancelMessage targets.
     */
    private static void createDownloadHandler() {
        if (downloadHandler != null) {
            Logger2.info("FileDownloadAgent", "download handler already create!");
            return;
        }

        Logger2.info("FileDownloadAgent", "create download handler...");
        downloadHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }

                Logger2.trace("FileDownloadAgent",
                        "handle file download msg:", messageNames.get(msg.what));

                switch (msg.what) {
                    case MSG_STOP_DOWNLOAD:
                        // After pausing, a resume is queued getPeriodDelay() later (3000 ms by
                        // default), so a stop only pauses the tasks briefly.
                        app.download.agent.FileDownloadAgent.pauseAllTasks();
                        sendDownloadMessage(MSG_RESUME_DOWNLOAD, getPeriodDelay());
                        break;
                    case MSG_RESUME_DOWNLOAD:
                    case MSG_ON_FOREGROUND:
                    case MSG_ON_BACKGROUND:
                        app.download.agent.FileDownloadAgent.resumeAllTasks();
                        break;
                    case MSG_PERIOD_DOWNLOAD:
                        // Resumes now, then queues this same message again 30 * 60 * 1000 =
                        // 1,800,000 ms ahead to keep the cycle going.
                        sendDownloadMessage(MSG_RESUME_DOWNLOAD, 0);
                        sendDownloadMessage(MSG_PERIOD_DOWNLOAD, PERIOD_DOWNLOAD_DELAY);
                        break;
                }
            }
        };
    }

    /**
     * Synchronized because this is the only caller of createDownloadHandler, so two threads cannot
     * both see a null handler and each build one.
     */
    public synchronized static void startPeriodDownload() {
        if (isPeriodDownloadDisabled()) {
            Logger2.warn("FileDownloadAgent", "period download not allowed");
            return;
        }
        // A failure while creating the handler is reported and swallowed; if the handler is still
        // null afterwards, the cancel and send below only log.
        try {
            createDownloadHandler();
        } catch (RuntimeException re) {
            ErrorReporter.reportException(re);
        }
        // Removing any pending periodic message first means a repeated call restarts the 30-minute
        // wait instead of stacking a second cycle.
        cancelMessage(MSG_PERIOD_DOWNLOAD);
        sendDownloadMessage(MSG_PERIOD_DOWNLOAD, PERIOD_DOWNLOAD_DELAY);
    }

    private static void cancelMessage(int msgType) {
        if (downloadHandler != null) {
            downloadHandler.removeMessages(msgType);
        } else {
            Logger2.info("FileDownloadAgent", "download handler is not initialized");
        }
    }
}
