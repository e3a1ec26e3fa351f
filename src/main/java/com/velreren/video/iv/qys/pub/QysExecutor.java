package com.velreren.video.iv.qys.pub;

import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import ipc.Callback2;
import ipc.IQYSContext;

/**
 * 服务落地类
 */
public interface QysExecutor {
    /**
     * 同步执行接口
     */
    IQYSResponse executeSync(IQYSContext caller, IQYSRequest request);

    /**
     * 异步执行接口
     */
    void executeAsync(IQYSContext caller, IQYSRequest request, Callback2 callback);
}
