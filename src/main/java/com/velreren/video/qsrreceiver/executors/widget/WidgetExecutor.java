/*
 * Exposes widget actions as service methods that take an IPC context, a request and a callback,
 * each passing them unchanged to one WidgetRouter built from the given AppExecutor.
 */
package com.velreren.video.qsrreceiver.executors.widget;

import androidx.annotation.Keep;

import com.velreren.video.iv.qys.pub.QysServiceBase;
import com.velreren.video.qsrreceiver.executors.app.AppExecutor;
import com.velreren.video.qys.IQYSRequest;

import org.json.JSONException;

import ipc.Callback2;
import ipc.IQYSContext;
import widget.WidgetRouter;

@Keep
public class WidgetExecutor extends QysServiceBase {
    /**
     * Built once in the constructor and shared by all three actions.
     */
    private final WidgetRouter mImpl;

    public WidgetExecutor(AppExecutor appExecutor) {
        mImpl = new WidgetRouter(appExecutor);
    }

    public void OPEN_HISTORY(IQYSContext ipcContext, IQYSRequest request, Callback2 callback) {
        mImpl.openHistory(ipcContext, request, callback);
    }

    public void OPEN_SEARCH(IQYSContext ipcContext, IQYSRequest request, Callback2 callback) {
        mImpl.openSearch(ipcContext, request, callback);
    }

    /**
     * A JSONException from playVideo goes up to the caller; the other two actions declare none.
     */
    public void PLAY_VIDEO(IQYSContext ipcContext, IQYSRequest request, Callback2 callback) throws JSONException {
         mImpl.playVideo(ipcContext, request, callback);
    }
}
