/*
 * Samples the main thread's stack on the loop handler thread while a main-thread message runs.
 * Each sample becomes thread-dump style text plus a JSON report built by StackTraceBuilder. Only
 * the latest sample is kept, and listeners read it through getReport and getStackText after a
 * block is detected. The dispatcher starts and stops sampling through PeriodicTask.
 */
package app.perf.monitor;

import android.content.Context;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.crash.CrashOptions;
import app.perf.util.StackTraceBuilder;
import app.perf.util.StorageUtils2;

/**
 * 周期采集主线程堆栈并生成报告
 */
class BlockStackProvider extends PeriodicTask {
    private String cmdLine;
    private Context context;
    private String stackText; // latest report in text
    private JSONObject report; // latest report in json
    private Thread mainThread;
    private int priority;

    private static final LinkedHashMap<Long, String> recentStacks = new LinkedHashMap<>();

    private CrashOptions crashOptions;

    String logDir;

    public BlockStackProvider(Context context, String cmdLine, Thread mainThread, int priority, long intervalMs, CrashOptions config, MonitorConfig monitorConfig) {
        super(intervalMs);
        this.context = context;
        this.cmdLine = cmdLine;
        this.mainThread = mainThread;
        this.priority = priority;
        this.crashOptions = config;
        setConfig(monitorConfig);
        this.logDir = StorageUtils2.getStorageDir(this.context);
    }

    public BlockStackProvider(Context context, String cmdLine, Thread mainThread, CrashOptions config, MonitorConfig monitorConfig) {
        // Defaults are priority 100 and an interval of 0, which PeriodicTask turns into 300 ms
        // between samples after the first tick.
        this(context, cmdLine, mainThread, 100, 0L, config, monitorConfig);
    }

    // 根据主线程堆栈生成报告。
    @Override
    protected void doWork() {
        // 采集主线程当前的调用堆栈
        StringBuilder builder = new StringBuilder();
        builder.append("\nCmd line: " + cmdLine + "\n");
        builder.append("\"main\" prio=").append(mainThread.getPriority()).append(" ")
                .append("tid=").append(mainThread.getId()).append(" ")
                .append(mainThread.getState())
                .append("\n");
        // Taken from the loop thread, so the trace shows wherever the main thread is at that
        // instant, not where the message began.
        StackTraceElement[] callStack = mainThread.getStackTrace();
        for (StackTraceElement ste: callStack) {
            builder.append("at ").append(ste.toString()).append("\n");
        }
        builder.append("\n");
        // Each sample replaces the previous text and report, so after a long block they describe
        // its last sampled moment.
        stackText = builder.toString();
        // 把堆栈信息转换为报告
        report = StackTraceBuilder.build(context, stackText, cmdLine, crashOptions, 5);
        try {
            // A JSONException here leaves the report without the btype tag.
            report.put("btype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null before the first sample; listeners add ttcost and tcost into this same object.
     */
    public JSONObject getReport() {
        return report;
    }

    public String getStackText() {
        return stackText;
    }
}
