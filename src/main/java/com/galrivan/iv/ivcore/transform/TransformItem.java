/*
 * Base for parcelable actions that can be run or cancelled, possibly after crossing into another
 * process. cancel calls the subclass's onCancel first and then notifies each listener; the
 * copy-on-write list lets listeners be added while a cancel is notifying.
 */
package com.galrivan.iv.ivcore.transform;

import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TransformItem implements Parcelable {
    /**
     * Not parcelled, so listeners stay with the instance they were added to; each cancel call
     * notifies them again.
     */
    private final List<CancelListener> listeners = new CopyOnWriteArrayList<>();

    public void addCancelListener(CancelListener listener) {
        listeners.add(listener);
    }

    public void cancel() {
        onCancel();
        for (CancelListener listener : listeners) {
            listener.onCanceled();
        }
    }

    protected abstract void onCancel();

    protected abstract void onRun();

    public void run() {
        onRun();
    }

    public interface CancelListener {
        void onCanceled();
    }
}
