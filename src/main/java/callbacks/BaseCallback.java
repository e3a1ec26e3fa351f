package callbacks;

/**
 * A listener handed to the DNS prefetch dispatcher (data.task.TaskListener). The dispatcher calls
 * nothing on it, so it declares no members.
 */
public interface BaseCallback {
}
