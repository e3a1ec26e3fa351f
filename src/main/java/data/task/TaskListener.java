/*
 * Adds nothing to BaseCallback; it only names the listener type that TaskDispatcher accepts.
 */
package data.task;

import callbacks.BaseCallback;

public interface TaskListener extends BaseCallback {
}
