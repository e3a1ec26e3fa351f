/*
 * Base class for scheduler tasks that carries each task's identity (id, name, group, tag and
 * priority) and the data passed between tasks. Each task has two maps, both created on first use.
 * dataMap holds values the task publishes with putData. parentDataMap holds values received from
 * upstream tasks through passData or copyData. getData checks parentDataMap first and then
 * dataMap. post picks postUI on the main looper and postAsync on any other thread.
 */
package org.velreren.basecore.taskmanager;

import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import taskcore.TaskEventListener;
import taskdata.DataHolder;
import tasklog.TaskLog;

public abstract class Job2 implements TaskEventListener {

    private static final String TAG = "TM_Job";
    public static final int TASK_PRIORITY_MAX = 100;
    public static final int TASK_PRIORITY_MIN = -100;

    protected int bindActivityHash;
    /**
     * Values this task publishes for downstream tasks; created by the first putData call.
     */
    private HashMap<String, Object> dataMap;
    int groupId;
    /**
     * Values received from upstream tasks; getData reads this map before dataMap.
     */
    private HashMap<String, Object> parentDataMap;
    protected String tag;
    int taskPriority;
    int taskPriorityCmp;
    /**
     * Shared across all instances; incrementAndGet makes the first generated id 1.
     */
    static final AtomicInteger genTaskId = new AtomicInteger();
    protected String name;
    protected int taskId;

    public Job2() {
        this.name = "";
        this.taskId = genTaskId.incrementAndGet();
    }

    /**
     * Uses the given id without advancing the counter and does not register a name.
     */
    public Job2(int i) {
        this.name = "";
        this.taskId = i;
    }

    public Job2(String name) {
        this.name = name;
        // The assignment runs before the call, so the freshly generated id is the one recorded
        // with the name.
        ImageLoadListener.recordTaskName(this.taskId = genTaskId.incrementAndGet(), name);
    }

    public Job2(String name, int taskId) {
        this.name = name;
        this.taskId = taskId;
        ImageLoadListener.recordTaskName(taskId, name);
    }

    abstract Task onDependantTaskFinished(Task task, int i);

    /** Runs the task on the main thread. */
    public abstract void postUI();

    /** Runs the task on a worker thread. */
    public abstract void postAsync();

    abstract Task onDependantTaskFinished(Task task, int i, List<Task> list);

    protected boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Null is ignored. The first DataHolder's map becomes the parent map; later holders are merged
     * in, and later keys overwrite. Any other object is stored under String.valueOf(taskId), e.g. 3 ->
     * "3".
     */
    synchronized void passData(int taskId, Object data) {
        if (data != null) {
            // Exact class match, so an instance of a DataHolder subclass is stored as a single
            // value under the task id instead of being merged.
            if (data.getClass() == DataHolder.class) {
                DataHolder dataHolder = (DataHolder) data;
                if (this.parentDataMap == null) {
                    this.parentDataMap = dataHolder.getDataMap();
                } else {
                    this.parentDataMap.putAll(dataHolder.getDataMap());
                }
            } else {
                if (this.parentDataMap == null) {
                    this.parentDataMap = new HashMap<>();
                }
                this.parentDataMap.put(String.valueOf(taskId), data);
            }
        }
    }

    /**
     * The key is the decimal form of the id, e.g. 5 -> "5", which matches what putData(Object) and
     * passData store.
     */
    public Object getData(int taskId) {
        return getData(String.valueOf(taskId));
    }

    public <T> T getData(int taskId, Class<T> cls) {
        return getData(String.valueOf(taskId), cls);
    }

    public Object getData(String key) {
        Object value = null;
        if (this.parentDataMap != null) {
            value = this.parentDataMap.get(key);
        }
        // A key that maps to null in parentDataMap falls through to dataMap. An example is the
        // null marker that copyData leaves under a task id.
        return (value != null || this.dataMap == null) ? value : this.dataMap.get(key);
    }

    public <T> T getData(String key, Class<T> cls) {
        Object data = getData(key);
        // A missing value or a type mismatch yields null instead of a ClassCastException, and the
        // cast below runs only after isAssignableFrom passes.
        if (cls == null || data == null || !cls.isAssignableFrom(data.getClass())) {
            return null;
        }
        return (T) data;
    }

    /**
     * Merges another job's published dataMap into this job's parentDataMap. Nothing happens when
     * the other job has never called putData.
     */
    synchronized void copyData(Job2 job2) {
        if (job2 != null) {
            if (job2.dataMap != null) {
                String str;
                // Conflict checking runs only in debug builds. Each key already present in
                // parentDataMap or in this job's own dataMap is logged, or throws in strict mode.
                if (TaskLog.isDebug()) {
                    Set<String> keySet = job2.dataMap.keySet();
                    for (String key : keySet) {
                        str = "Task " + job2.getName() + " id: " + job2.getTaskId() + " data key  " + key;
                        if (this.parentDataMap != null && this.parentDataMap.containsKey(key)) {
                            str = str + " conflict with other tasks";
                            if (TaskScheduler.isStrictMode()) {
                                throw new IllegalArgumentException(str);
                            }
                            TaskLog.log(TAG, str);
                        } else if (this.dataMap != null && this.dataMap.containsKey(key)) {
                            str = str + " conflict with " + getName();
                            if (TaskScheduler.isStrictMode()) {
                                throw new IllegalArgumentException(str);
                            }
                            TaskLog.log(TAG, str);
                        }
                    }
                }
                if (this.parentDataMap == null) {
                    this.parentDataMap = new HashMap<>();
                }
                // The source task's id becomes a marker key with a null value. If that key is
                // already present, the whole merge is skipped, so copying from the same task twice
                // merges once. Example: source id 7 adds "7" -> null plus its entries.
                str = String.valueOf(job2.getTaskId());
                if (!this.parentDataMap.containsKey(str)) {
                    this.parentDataMap.put(str, null);
                    this.parentDataMap.putAll(job2.dataMap);
                }
            }
        }
    }

    /**
     * Stores under this task's own id string. For a task with id 5 the key is "5", which
     * downstream tasks read with getData(5).
     */
    public void putData(Object data) {
        putData(String.valueOf(this.taskId), data);
    }

    public void putData(String key, Object data) {
        if (this.dataMap == null) {
            this.dataMap = new HashMap<>();
        }
        this.dataMap.put(key, data);
    }

    /**
     * Empties both maps but keeps the map objects, so later puts reuse them.
     */
    protected void dataClear() {
        if (this.dataMap != null) {
            this.dataMap.clear();
        }
        if (this.parentDataMap != null) {
            this.parentDataMap.clear();
        }
    }

    public Job2 setGroup(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public Job2 setGroup(Object group) {
        this.groupId = ImageLoadListener.obtainGroupId(group);
        return this;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public int getTaskId() {
        return this.taskId;
    }

    public int getTaskPriority() {
        return this.taskPriority;
    }

    public void post() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            postUI();
        } else {
            postAsync();
        }
    }

    public Job2 setName(String name) {
        this.name = name;
        ImageLoadListener.recordTaskName(this.taskId, name);
        return this;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Job2 setTaskID(int taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * The range -100..100 is inclusive: 100 is accepted and 101 throws IllegalArgumentException.
     */
    public Job2 setTaskPriority(int taskPriority) {
        this.taskPriority = taskPriority;
        if (this.taskPriority <= TASK_PRIORITY_MAX && this.taskPriority >= TASK_PRIORITY_MIN) {
            return this;
        }
        throw new IllegalArgumentException("task : " + getName() + " task priority should be within -100 ~100");
    }
}
