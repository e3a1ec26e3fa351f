/*
 * Base for executors that hand work to a StringUtils2 helper, moving asynchronous calls onto the
 * main thread first. Synchronous calls, and asynchronous calls already on the main looper, go
 * straight to the helper.
 */
package com.velreren.video.iv.qys.pub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import ipc.Callback2;
import ipc.IQYSContext;

public abstract class QysServiceBase implements QysExecutor {
    private final StringUtils2 mHelper = new StringUtils2(this);
    /**
     * Message payloads are positional arrays of request, callback and an optional caller context,
     * unpacked here on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Object[] objs = (Object[]) msg.obj;
                IQYSRequest request = (IQYSRequest) objs[0];
                Callback2 callback = (Callback2) objs[1];
                IQYSContext callerContext = objs.length > 2 ? (IQYSContext) objs[2] : null;
                mHelper.executeAsync(callerContext, request, callback);
            } catch (Exception e) {
                // only a RemoteException is swallowed, anything else propagates
                if (!(e instanceof RemoteException)) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    };

    @Override
    public void executeAsync(IQYSContext caller, IQYSRequest request, Callback2 callback) {
        // Off the main thread, the call is queued to the main-thread Handler and this method
        // returns before the helper runs.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Message obtain = mHandler.obtainMessage();
            obtain.obj = new Object[]{request, callback, caller};
            mHandler.sendMessage(obtain);
            return;
        }

        mHelper.executeAsync(caller, request, callback);
    }

    @Override
    public IQYSResponse executeSync(IQYSContext caller, IQYSRequest request) {
        return mHelper.executeSync(caller, request);
    }

    /**
     * Final, so subclasses cannot replace the check; it delegates to the helper.
     */
    public final IQYSResponse CHECK_METHOD(IQYSRequest request) {
        return mHelper.check(request);
    }
}
