package taskcore;

/**
 * A unit of the task manager that can be told of task events (a task it depends on finished, an
 * event id was triggered). The task base class (Job2) is one; it has nothing to implement here,
 * the task manager reaches it through the task's own methods.
 */
public interface TaskEventListener {
}
