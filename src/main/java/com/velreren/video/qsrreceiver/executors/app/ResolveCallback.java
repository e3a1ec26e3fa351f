/*
 * Handles VoiceSearchPlayer's answer for a search key. Status 201 means displayId holds a command
 * URL, which is sent through ServiceRouter, and PlayResultCallback handles its result. -502 is
 * passed through to the caller unchanged. Any other status gets the executor's -500 reply. The
 * fields are package-visible so PlayResultCallback can reach the callback, the executor and the
 * fallback search.
 */
package com.velreren.video.qsrreceiver.executors.app;

import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSStringWrapper;

import router.ServiceRouter;

import ipc.Callback2;
import ipc.IQYSContext;

class ResolveCallback extends Callback2.AbstractResponseListener {
    final Callback2 callback;
    final AppExecutor2 executor;
    final Runnable fallback;
    final IQYSContext context;

    ResolveCallback(AppExecutor2 executor, IQYSContext context, Callback2 callback, Runnable fallback) {
        this.executor = executor;
        this.context = context;
        this.callback = callback;
        this.fallback = fallback;
    }

    @Override
    public void onResponse(IQYSResponse response) {
        int status = response.status;
        if (status == 201) {
            IQYSStringWrapper data = response.displayId;
            String url = data.get();
            ServiceRouter.getInstance().sendWithCallback(this.context, new IQYSRequest(data), new PlayResultCallback(this, url));
        } else if (status == -502) {
            Callback2.send(this.callback, response);
        } else {
            this.executor.replyUnknownError(this.callback);
        }
    }
}
