/*
 * Fans an event out to two processes of the same app: the main one and the one suffixed
 * ":plugin1". sendGlobalEvent checks the event, then posts a task through CubeInitCallback.post.
 * When that task runs, it builds a per-process IEventSender proxy with process and calls sendEvent
 * on each. In the target process, sendEvent hands the event to ModuleManager.postEvent.
 */
package org.teldetix.video.qimo.eventsender;

import androidx.annotation.Keep;

import com.iqiyi.cable.ProcessProxyFactory;

import cube.CubeInitCallback;

import org.velreren.context.QyContext;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.v2.ModuleManager;

import app.logging.Logger2;

/**
 * <p>
 * 几个进程间的 event 数据传递封装
 * </p>
 */
@Keep
public class EventSender implements IEventSender {


    public static final String TAG = EventSender.class.getSimpleName();

    /**
     * Returns an IEventSender built by ProcessProxyFactory for the given process tag, backed by
     * this class.
     */
    public static IEventSender process(String processTag) {
        return ProcessProxyFactory.create(IEventSender.class, EventSender.class, processTag);
    }

    /**
     * 发送全局 event 数据
     *
     * @param event  容器
     */
    public static void sendGlobalEvent(final BaseEventBusMessageEvent<?> event) {
        // A null event is logged and dropped before any task is posted.
        if (event == null) {
            Logger2.error(TAG, "sendGlobalEvent# eventData is null!");
            return;
        }

        Logger2.info(TAG,"sendGlobalEvent# execute");
        CubeInitCallback.post(new Runnable() {
            @Override
            public void run() {
                // Android names an app's main process after its package and a private process with
                // a ":name" suffix, so this yields one target for each process.
                String packageName = QyContext.getAppContext().getPackageName();
                Logger2.debugArgs(TAG, "sendGlobalEvent# eventData:", event);
                //发送事件给主进程
                process(packageName).sendEvent(event);
                //发送事件给 plugin1 进程
                process(packageName + ":plugin1").sendEvent(event);
            }
        },"sendGlobalEvent");

    }

    /**
     * Runs on the receiving side of a proxy call and posts the event to that process's
     * ModuleManager.
     */
    @Override
    public void sendEvent(BaseEventBusMessageEvent<?> event) {
        ModuleManager.postEvent(event);
    }
}
