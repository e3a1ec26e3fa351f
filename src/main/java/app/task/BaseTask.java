/*
 * Shared abstract base for the player tasks; adds nothing itself.
 */
package app.task;

public abstract class BaseTask implements PlayerTask{
}
