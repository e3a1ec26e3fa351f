/*
 * Provides one shared switch reader for the whole process. getSwitchQuery builds the
 * MmkvSwitchQuery on its first call, using the QyContext application context, and returns the same
 * object on later calls. reader, getInstance and instance all delegate to getSwitchQuery.
 */
package app.switches;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.context.QyContext;

import app.logging.Logger2;

public class SwitchCenter {
    private static final Set<Object> listeners = new CopyOnWriteArraySet<>();
    /**
     * The field is volatile so that a thread skipping the lock in getSwitchQuery sees a fully
     * constructed reader rather than a partly built one.
     */
    private static volatile MmkvSwitchQuery reader = null;
    private static boolean initialized = false;
    private static boolean ready = false;

    // Creates the reader on first use (double-checked locking).
    public static SwitchQuery getSwitchQuery() {
        if (reader == null) {
            // The lock is taken on the MmkvSwitchQuery class object, so only one thread can create
            // the reader.
            synchronized (MmkvSwitchQuery.class) {
                if (reader == null) {
                    reader = new MmkvSwitchQuery(QyContext.getAppContext());
                    Logger2.log("SwitchCenter", "lazy init switch cache reader");
                }
            }
        }
        return reader;
    }

    /**
     * Same as getSwitchQuery.
     */
    public static SwitchQuery reader() {
        return getSwitchQuery();
    }

    /**
     * Same as getSwitchQuery.
     */
    public static SwitchQuery getInstance() {
        return getSwitchQuery();
    }

    /**
     * Same as getSwitchQuery.
     */
    public static SwitchQuery instance() {
        return getSwitchQuery();
    }
}
