/*
 * Creates the single TaskExecutor when the JVM first initializes this class.
 */
package ads.thread;

final class DefaultRunnerHolder {

    static final TaskExecutor instance;

    static {
        instance = new TaskExecutor();
    }
}
