/*
 * Holds process-wide flags, integer codes, a URL, a message and two counters as static fields
 * behind class-locked accessors. A static initializer sets some starting values, and everything
 * else starts at zero, false or null. isModeActive is the one reader that skips the lock and
 * relies on volatile instead.
 */
package app.state3;

/**
 * Process-wide state in static fields. Every getter and setter here locks the class, so each
 * single read or write is atomic and visible across threads. A check followed by a set through two
 * separate calls is not atomic.
 */
public class CubeState {
    private static volatile boolean active;
    private static volatile boolean allowed;
    private static volatile boolean cached;
    private static volatile boolean finished;
    private static volatile boolean stopped;
    private static volatile boolean visible;
    private static volatile boolean locked;
    private static volatile int status;
    private static volatile boolean loaded;
    private static volatile boolean ready;
    private static volatile int mode;
    private static volatile int errorCode;
    private static volatile boolean pending;
    /**
     * These four fields are not volatile, so their visibility across threads depends on every
     * access going through the synchronized accessors.
     */
    private static String url;
    private static int total;
    private static int index;
    private static String message;

    static {
        // Only these five fields differ from the Java defaults at start; for example, isVisible
        // and isAllowed return true, and getErrorCode returns -1, before any setter runs.
        visible = true;
        status = 1;
        allowed = true;
        message = "cube not init";
        errorCode = -1;
    }

    /**
     * Any int is accepted, and nothing ties index to total or rejects negative values.
     */
    public static synchronized void setTotal(int v) {
        total = v;
    }

    public static synchronized void setVisible(boolean v) {
        visible = v;
    }

    public static synchronized void setLocked(boolean v) {
        locked = v;
    }

    public static synchronized void setFinished(boolean v) {
        finished = v;
    }

    public static synchronized void setCached(boolean v) {
        cached = v;
    }

    public static synchronized void setIndex(int v) {
        index = v;
    }

    /**
     * getUrl returns null until this is called.
     */
    public static synchronized void setUrl(String v) {
        url = v;
    }

    public static synchronized void setStopped(boolean v) {
        stopped = v;
    }

    public static synchronized int getMode() {
        return mode;
    }

    /**
     * Until setMessage runs, this returns the text set in the static initializer.
     */
    public static synchronized String getMessage() {
        return message;
    }

    public static synchronized int getStatus() {
        return status;
    }

    public static synchronized int getErrorCode() {
        return errorCode;
    }

    public static synchronized int getTotal() {
        return total;
    }

    public static synchronized int getIndex() {
        return index;
    }

    public static synchronized String getUrl() {
        return url;
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    public static synchronized boolean isReady() {
        return ready;
    }

    /**
     * Only modes 1 and 2 count as active; any other value, including the default 0, returns false.
     */
    public static boolean isModeActive() {
        // Read once without locking, then test the snapshot
        int current = mode;
        // Because mode is volatile, this unlocked read still sees the latest value written by
        // setMode.
        return current == 1 || current == 2;
    }

    public static synchronized boolean isActive() {
        return active;
    }

    public static synchronized boolean isPending() {
        return pending;
    }

    public static synchronized boolean isVisible() {
        return visible;
    }

    public static synchronized boolean isLocked() {
        return locked;
    }

    public static synchronized boolean isFinished() {
        return finished;
    }

    public static synchronized boolean isCached() {
        return cached;
    }

    public static synchronized boolean isAllowed() {
        return allowed;
    }

    public static synchronized boolean isStopped() {
        return stopped;
    }

    public static synchronized void setLoaded(boolean v) {
        loaded = v;
    }

    public static synchronized void setReady(boolean v) {
        ready = v;
    }

    /**
     * The value set here decides isModeActive: for example, 1 or 2 makes it true, while 3 makes it
     * false.
     */
    public static synchronized void setMode(int v) {
        mode = v;
    }

    public static synchronized void setMessage(String v) {
        message = v;
    }

    public static synchronized void setActive(boolean v) {
        active = v;
    }

    public static synchronized void setPending(boolean v) {
        pending = v;
    }

    /**
     * Any int is stored as it is; the starting value of 1 stays until this is called.
     */
    public static synchronized void setStatus(int v) {
        status = v;
    }

    public static synchronized void setErrorCode(int v) {
        errorCode = v;
    }
}
