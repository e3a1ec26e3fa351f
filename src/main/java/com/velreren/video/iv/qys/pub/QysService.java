/*
 * Registered under the string in its annotation; callers reach the implementation through
 * getInstance, which asks ServiceManager for the QysService class on every call.
 */
package com.velreren.video.iv.qys.pub;

import app.locator.ServiceManager;

import android.content.Intent;
import android.os.Bundle;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import ipc.IQYSContext;

@ServiceRegistration("iv/QYSService")
public interface QysService {
    void execute(String content, QysServiceCallback callback);
    void startActivity(IQYSContext callerContext, Intent intent, Bundle bundle);

    interface QysServiceCallback {
        /**
         * Receives a numeric code plus a sub-code and message as strings.
         */
        void onResult(int code, String subCode, String msg);
    }

    static QysService getInstance() {
        return ServiceManager.getService(QysService.class);
    }
}
