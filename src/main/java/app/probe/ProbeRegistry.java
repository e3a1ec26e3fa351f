package app.probe;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

import app.motion.MotionDataRecorder;

/**
 * State of the behaviour probe of the verification center: whether it collects now, the module
 * (page key) and page it collects for, the session of the current collection, and one recorder per
 * module. getRecorderMap and getModuleDataMap are the same map (recorders by module id, which is
 * also the page key).
 */
public final class ProbeRegistry {

    private static final ProbeRegistry INSTANCE = new ProbeRegistry();

    private final HashMap<String, MotionDataRecorder> recorders = new HashMap<>();

    private Application application;
    private volatile boolean activeCollect;
    private volatile String pageKey;
    private volatile String sessionId;
    private WeakReference<Activity> activeActivity = new WeakReference<>(null);
    private WeakReference<Activity> collectTarget = new WeakReference<>(null);

    private ProbeRegistry() {
    }

    public static ProbeRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (application != null) {
            this.application = application;
        }
    }

    public synchronized Application getApplication() {
        return application;
    }

    public boolean isActiveCollect() {
        return activeCollect;
    }

    public void setActiveCollect(boolean active) {
        this.activeCollect = active;
    }

    /**
     * Collects for this module on this page from now on, in a new session; the module gets a
     * recorder when it has none. A null module stops naming one.
     */
    public synchronized void setActiveModule(Activity activity, String moduleId) {
        activeActivity = new WeakReference<>(activity);
        pageKey = moduleId;
        if (moduleId == null) {
            sessionId = null;
            return;
        }
        sessionId = UUID.randomUUID().toString();
        if (!recorders.containsKey(moduleId)) {
            recorders.put(moduleId, new MotionDataRecorder(moduleId));
        }
    }

    public synchronized Activity getActiveActivity() {
        return activeActivity.get();
    }

    /** The page whose window is hooked for collection; null clears it. */
    public synchronized void setCollectTarget(Activity target) {
        collectTarget = new WeakReference<>(target);
    }

    public synchronized Activity getCollectTarget() {
        return collectTarget.get();
    }

    /** The module collected for now (the recorders' key); null when none. */
    public String getPageKey() {
        return pageKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Recorders by page key. */
    public synchronized HashMap<String, MotionDataRecorder> getRecorderMap() {
        return recorders;
    }

    /** Recorders by module id (the same map as getRecorderMap). */
    public synchronized HashMap<String, MotionDataRecorder> getModuleDataMap() {
        return recorders;
    }
}
