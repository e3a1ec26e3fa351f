package app.startup;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's live activities in creation order, fed by the application's lifecycle
 * callbacks: pushActivity on create, removeActivity on destroy. A resumed activity moves to the
 * top, so getTopActivity is the one the user last saw. Activities are held weakly.
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<WeakReference<Activity>> stack = new ArrayList<>();
    private WeakReference<Activity> resumed;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeEntry(activity);
        stack.add(new WeakReference<>(activity));
    }

    /**
     * Moves the activity to the top of the stack and remembers it as the resumed one.
     */
    public synchronized void resumeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeEntry(activity);
        stack.add(new WeakReference<>(activity));
        resumed = new WeakReference<>(activity);
    }

    public synchronized void pauseActivity(Activity activity) {
        if (resumed != null && resumed.get() == activity) {
            resumed = null;
        }
    }

    public synchronized void removeActivity(Activity activity) {
        removeEntry(activity);
        if (resumed != null && resumed.get() == activity) {
            resumed = null;
        }
    }

    /**
     * The topmost activity that is not finishing or destroyed; null when there is none.
     */
    public synchronized Activity getTopActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Same as getTopActivity, for callers that use the method form.
     */
    public Activity topActivity() {
        return getTopActivity();
    }

    /**
     * The topmost activity on the stack, also one that is finishing; null when empty.
     */
    public synchronized Activity getTopAllActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    public synchronized int size() {
        prune();
        return stack.size();
    }

    public synchronized void finishAllActivities() {
        List<WeakReference<Activity>> copy = new ArrayList<>(stack);
        stack.clear();
        resumed = null;
        for (WeakReference<Activity> ref : copy) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * One line per activity from bottom to top, the resumed one marked, for logs.
     */
    public synchronized String dumpActivityStack() {
        prune();
        StringBuilder sb = new StringBuilder("ActivityStack[").append(stack.size()).append("]");
        Activity current = resumed != null ? resumed.get() : null;
        for (WeakReference<Activity> ref : stack) {
            Activity activity = ref.get();
            if (activity == null) {
                continue;
            }
            sb.append("\n  ").append(activity.getClass().getName());
            if (activity == current) {
                sb.append(" (resumed)");
            }
            if (activity.isFinishing()) {
                sb.append(" (finishing)");
            }
        }
        return sb.toString();
    }

    private void removeEntry(Activity activity) {
        Iterator<WeakReference<Activity>> it = stack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    private void prune() {
        Iterator<WeakReference<Activity>> it = stack.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }
}
