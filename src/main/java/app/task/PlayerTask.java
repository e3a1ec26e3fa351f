/*
 * A step of player work: a begin hook, the work itself in execute, and a finish hook.
 */
package app.task;

public interface PlayerTask {
    void onBegin();
    void onFinish();
    void execute();
}
