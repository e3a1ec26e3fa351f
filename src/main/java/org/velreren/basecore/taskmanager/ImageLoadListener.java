package org.velreren.basecore.taskmanager;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The task manager's registry of names and groups: the name each task id was given (for logs;
 * only the latest MAX_NAMES are kept, since tasks are made all the time), and a group id per
 * object a group of tasks is bound to (a page, an activity), handed out once and kept as long as
 * the object lives.
 */
final class ImageLoadListener {

    private static final int MAX_NAMES = 256;
    private static final Map<Integer, String> NAMES = java.util.Collections.synchronizedMap(
            new java.util.LinkedHashMap<Integer, String>(16, 0.75f, false) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Integer, String> eldest) {
                    return size() > MAX_NAMES;
                }
            });
    private static final Map<Object, Integer> GROUPS = new WeakHashMap<>();
    private static final AtomicInteger GROUP_IDS = new AtomicInteger();

    private ImageLoadListener() {
    }

    /** Records the name of a task id; a null name is recorded as "". */
    static void recordTaskName(int taskId, String name) {
        NAMES.put(taskId, name != null ? name : "");
    }

    /** The name recorded for a task id, or null. */
    static String getTaskName(int taskId) {
        return NAMES.get(taskId);
    }

    /** The group id of an object, the same for as long as it lives; 0 for null. */
    static int obtainGroupId(Object owner) {
        if (owner == null) {
            return 0;
        }
        synchronized (GROUPS) {
            Integer id = GROUPS.get(owner);
            if (id == null) {
                id = GROUP_IDS.incrementAndGet();
                GROUPS.put(owner, id);
            }
            return id;
        }
    }
}
