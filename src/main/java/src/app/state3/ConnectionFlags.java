package app.state3;

/**
 * Three independent flags, all false until set. Each access locks the class, but nothing updates
 * two of them together.
 */
public class ConnectionFlags {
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
}
