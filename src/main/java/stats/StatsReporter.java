package stats;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Follows the state changes of the file download tasks (onStart, onPause, onAbort, onEndSuccess,
 * onEndError) and writes each to the app event log with the file, its progress and, when the task
 * ends, how long it ran since its last start.
 */
public final class StatsReporter {

    private static final String EVENT = "file_download_state";

    private static final String RESULT_EVENT = "file_download_result";

    /** Start time of each running task, by task id. */
    private static final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    private StatsReporter() {
    }

    /**
     * Writes the result of one finished download run (success or failure) with its size, speed
     * and error code; the state log of the task is left as it is.
     */
    public static void report(FileDownloadObject object) {
        if (object == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", object.getId());
        params.put("biz", String.valueOf(object.getBizType()));
        params.put("file", object.getFileName());
        params.put("size", String.valueOf(object.getFileSize()));
        params.put("complete", String.valueOf(object.getCompleteSize()));
        params.put("speed", String.valueOf(object.speed));
        if (object.getErrorCode() != null) {
            params.put("error", object.getErrorCode());
        }
        EventLogger.track(RESULT_EVENT, params);
    }

    public static void report(FileDownloadObject object, String state) {
        if (object == null || state == null) {
            return;
        }
        String id = object.getId();
        Map<String, String> params = new HashMap<>();
        params.put("state", state);
        params.put("id", id);
        params.put("biz", String.valueOf(object.getBizType()));
        params.put("file", object.getFileName());
        params.put("size", String.valueOf(object.getFileSize()));
        params.put("complete", String.valueOf(object.getCompleteSize()));
        if (id != null) {
            if ("onStart".equals(state)) {
                startTimes.put(id, System.currentTimeMillis());
            } else {
                Long start = startTimes.remove(id);
                if (start != null) {
                    params.put("duration", String.valueOf(System.currentTimeMillis() - start));
                }
            }
        }
        if ("onEndError".equals(state) && object.getErrorCode() != null) {
            params.put("error", object.getErrorCode());
        }
        EventLogger.track(EVENT, params);
    }
}
