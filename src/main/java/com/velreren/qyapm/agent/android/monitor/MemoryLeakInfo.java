package com.velreren.qyapm.agent.android.monitor;

import org.json.JSONException;
import org.json.JSONObject;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

/**
 * One memory report of the memory monitor, as queued for posting: the process, the kind of
 * report (native leak, native or runtime OOM, fd leak), the monitor's own description and the
 * memory usage when it was made.
 */
public class MemoryLeakInfo {

    private final String processName;
    private final Monitor.Type type;
    private final String detail;
    private final int totalUsageRate;
    private final int runtimeHeapUsageRate;
    private final long nativeHeapAllocatedSize;
    private final long time = System.currentTimeMillis();

    public MemoryLeakInfo(String processName, Monitor.Type type, String detail, MemoryInfo memoryInfo) {
        this.processName = processName == null ? "" : processName;
        this.type = type;
        this.detail = detail == null ? "" : detail;
        this.totalUsageRate = memoryInfo == null ? 0 : memoryInfo.totalUsageRate;
        this.runtimeHeapUsageRate = memoryInfo == null ? 0 : memoryInfo.runtimeHeapUsageRate;
        this.nativeHeapAllocatedSize = memoryInfo == null ? 0 : memoryInfo.nativeHeapAllocatedSize;
    }

    public String getProcessName() {
        return processName;
    }

    public Monitor.Type getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("process", processName);
            json.put("type", type == null ? "" : type.name());
            json.put("detail", detail);
            json.put("totalUsageRate", totalUsageRate);
            json.put("runtimeHeapUsageRate", runtimeHeapUsageRate);
            json.put("nativeHeapAllocatedSize", nativeHeapAllocatedSize);
            json.put("time", time);
        } catch (JSONException ignored) {
            // keys are constant and values finite
        }
        return json;
    }
}
