/*
 * Receives parsed responses and supplies the body parser; getThreadType reports the
 * implementation's onResult annotation.
 */
package com.galrivan.iv.ivcore.network;

public interface ResultCallback2<I> {
    @CallbackThread(ThreadType.MainThread)
    void onResult(ApiResponse<I> appLogger);
    IDataFactory<I> getDataFactory();
    default ThreadType getThreadType() {
        return ThreadTypeHelper.getInstance().getThreadType(this);
    }
}
