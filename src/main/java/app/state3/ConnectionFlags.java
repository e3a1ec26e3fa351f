/*
 * Holds process-wide boolean state in static fields that any thread can read and set through
 * synchronized accessors. Each flag starts false and changes only through its own setter. Nothing
 * here links the flags to one another, so callers decide what each flag means and when to flip it.
 */
package app.state3;

public class ConnectionFlags {
    /**
     * Static fields are shared by every caller in the process. Volatile fields with synchronized
     * accessors make each write visible to later reads on other threads.
     */
    private static volatile boolean connected;
    private static volatile boolean running;
    private static volatile boolean synced;

    public static synchronized boolean isConnected() {
        return connected;
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    public static synchronized boolean isSynced() {
        return synced;
    }

    public static synchronized void setConnected(boolean v) {
        connected = v;
    }

    public static synchronized void setRunning(boolean v) {
        running = v;
    }

    public static synchronized void setSynced(boolean v) {
        synced = v;
    }

    /*
     * Which download pages of the app are on screen, as the app tells the download service
     * (KEY_DOWNLOAD_VIEW_VISIBLE, KEY_DOWNLOAD_CENTER_VISIBLE, KEY_MYMAIN_VIEW_VISIBLE). All false
     * until set.
     */
    private static volatile boolean downloadViewVisible;
    private static volatile boolean downloadCenterVisible;
    private static volatile boolean myMainViewVisible;

    public static synchronized boolean isDownloadViewVisible() {
        return downloadViewVisible;
    }

    public static synchronized void setDownloadViewVisible(boolean v) {
        downloadViewVisible = v;
    }

    public static synchronized boolean isDownloadCenterVisible() {
        return downloadCenterVisible;
    }

    public static synchronized void setDownloadCenterVisible(boolean v) {
        downloadCenterVisible = v;
    }

    public static synchronized boolean isMyMainViewVisible() {
        return myMainViewVisible;
    }

    public static synchronized void setMyMainViewVisible(boolean v) {
        myMainViewVisible = v;
    }
}
