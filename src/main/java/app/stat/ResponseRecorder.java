package app.stat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.logging.Logger2;

/**
 * Keeps the latest replies of the passport's API calls (the server code and message and the
 * call's name), so a feedback log can show what the login went through. Each reply is also
 * written to the log.
 */
public final class ResponseRecorder {

    private static final String TAG = "ResponseRecorder";
    /** How many replies are kept; older ones are dropped. */
    private static final int MAX_RECORDS = 20;

    private static final ResponseRecorder INSTANCE = new ResponseRecorder();

    private final Deque<String> records = new ArrayDeque<>();

    private String page;

    private String action;

    private ResponseRecorder() {
    }

    public static ResponseRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String code, String msg, String api) {
        String line = System.currentTimeMillis() + " " + api + " " + code + " " + msg;
        if (records.size() >= MAX_RECORDS) {
            records.removeFirst();
        }
        records.addLast(line);
        Logger2.log(TAG, line);
    }

    /**
     * The page and call that the next replies given to recordResult belong to.
     */
    public synchronized void setPageAndAction(String page, String action) {
        this.page = page;
        this.action = action;
    }

    /**
     * Records a reply of the call named by the last setPageAndAction, with its page before it.
     */
    public void recordResult(String code, String msg) {
        String api;
        synchronized (this) {
            api = page == null || page.isEmpty() ? action : page + "/" + action;
        }
        record(code, msg, api);
    }

    /**
     * The kept replies, oldest first, one line each: time, call, code, message.
     */
    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }
}
