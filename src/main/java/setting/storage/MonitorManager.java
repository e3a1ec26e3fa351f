/*
 * Lazily created singleton holding one MonitorListener, which each setListener call replaces.
 */
package setting.storage;

public class MonitorManager {
    private static MonitorManager instance;
    private MonitorListener listener;

    private MonitorManager() {
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized MonitorManager getInstance() {
        if (instance == null) instance = new MonitorManager();
        return instance;
    }

    public void setListener(MonitorListener listener) {
        this.listener = listener;
    }

    public interface MonitorListener {
    }
}
