/*
 * Connects the xLeak memory monitoring library to the agent and turns its triggers into queued
 * reports. start sets the library up on its first call only and starts monitoring on every call.
 * When xLeak reports native leaks, native or runtime OOM, or native file-descriptor leaks, the
 * listener logs the details. It then queues a MemoryLeakInfo built from the process name, the
 * trigger type, the monitor info text and the memory snapshot.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import xleak.lib.common.MemoryInfo;
import xleak.lib.common.Utils;
import xleak.lib.listener.MonitorTriggerListener;
import xleak.lib.monitor.Monitor;
import xleak.lib.xLeak;

public class MemoryMonitor {

    /**
     * Set by start before init runs, so later start calls skip init and only call xLeak.start
     * again.
     */
    private boolean isInited = false;

    public static MemoryMonitor getInstance() {
        return MemoryMonitorHolder.instance;
    }

    /**
     * Gives xLeak the app context, debug flag and app version, then installs the trigger listener;
     * start runs this before xLeak.start.
     */
    public void init() {

        xLeak.init(QyApm.getContext());
        xLeak.setDebug(QyApm.isDebug());

        xLeak.setAppVersion(QyApm.getAppVersion());

        xLeak.setMonitorTriggerListener(new MonitorTriggerListener() {
            @Override
            public void onTrigger(Monitor.Type type, Object monitorInfo, MemoryInfo memoryInfo) {
                // A trigger without monitor info produces neither a report nor the usage log line.
                if (monitorInfo == null) return;
                String processName = Utils.getProcessName();

                switch (type) {
                    case NATIVE_MEMLEAKS:
                        AgentLog.debug("[mem_monitor]: ======================================= dump native (leaks) ======================================="); //Native内存泄露
                        AgentLog.debug("[mem_monitor]: " + monitorInfo.toString());
                        TaskQueue.getInstance().queue(new MemoryLeakInfo(processName, type, monitorInfo.toString(), memoryInfo));
                        break;
                    case NATIVE_OOM:
                        AgentLog.debug("[mem_monitor]: ======================================= dump native (oom) ======================================="); //Native内存OOM
                        AgentLog.debug("[mem_monitor]: " + monitorInfo.toString());
                        TaskQueue.getInstance().queue(new MemoryLeakInfo(processName, type, monitorInfo.toString(), memoryInfo));
                        break;
                    case RUNTIME_OOM:
                        AgentLog.debug("[mem_monitor]: ======================================= dump runtime (...) ======================================="); //runtime内存OOM
                        AgentLog.debug("[mem_monitor]: " + monitorInfo.toString());
                        TaskQueue.getInstance().queue(new MemoryLeakInfo(processName, type, monitorInfo.toString(), memoryInfo));
                        break;
                    case NATIVE_FDLEAKS:
                        AgentLog.debug("[mem_monitor]: ======================================= dump native fd (leaks) ======================================="); //Native资源内存泄露
                        AgentLog.debug("[mem_monitor]: " + monitorInfo.toString());
                        TaskQueue.getInstance().queue(new MemoryLeakInfo(processName, type, monitorInfo.toString(), memoryInfo));
                        break;
                    // Any other trigger type queues nothing but still reaches the usage log below.
                    default:
                        break;
                }
                // The native heap size is divided by 1024 * 1024 to give whole megabytes, so
                // 52428800 bytes prints as 50 MB and anything under 1 MB prints as 0.
                AgentLog.debug("[mem_monitor]: " + String.format("totalUsageRate: %d%%, runtimeHeapUsageRate: %d%%, nativeHeapAllocatedSize: %d MB",
                        memoryInfo.totalUsageRate,
                        memoryInfo.runtimeHeapUsageRate,
                        memoryInfo.nativeHeapAllocatedSize / (1024 * 1024))
                );
            }
        });

    }

    /**
     * Reports whether xLeak says its hooks are in place, whatever the state of isInited.
     */
    public synchronized boolean isRegistered() {
        return xLeak.isHooked();
    }

    public void start() {
        if (!isInited) {
            isInited = true;
            init();
        }
        xLeak.start();
    }

    private static class MemoryMonitorHolder {

        private static final MemoryMonitor instance = new MemoryMonitor();

    }


}
