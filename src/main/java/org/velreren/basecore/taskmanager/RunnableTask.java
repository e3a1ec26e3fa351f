/*
 * Adapts a plain Runnable into a Task whose doTask just calls it.
 */
package org.velreren.basecore.taskmanager;

import android.text.TextUtils;

/**
 * Use RunnableTask to wrap a Runnable
 */
public class RunnableTask extends Task {

    Runnable runnable;

    public RunnableTask(Runnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void doTask() {
        runnable.run();
    }

    @Override
    String provideName() {
        // With no explicit name, the runnable's toString becomes the task name, or null when there
        // is no runnable.
        return TextUtils.isEmpty(super.name) ? (runnable != null ? runnable.toString() : null) :
                super.provideName();
    }
}
