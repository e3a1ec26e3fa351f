/*
 * Folds each incoming trace into a running summary kept in BizSummaryStorage under its flow's
 * name: read the stored summary, raise its count and duration total, stamp the time and write it
 * back. Nothing happens while the storage is disabled, and null or empty traces are skipped.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;
import com.velreren.qyapm.agent.android.storage.BizSummaryStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Adds business traces to their flow's summary: per flow (the trace's "biz" or "name" field) the
 * summary counts the traces and adds up their "duration" (ms), and keeps the last trace time.
 */
public class BizTraceSummaryJob implements Runnable {

    private final List<HashMap<String, Object>> traces;

    public BizTraceSummaryJob(HashMap<String, Object> map) {
        // Wraps one trace as a one-element list so run treats both constructors alike; null gives
        // an empty list and a run that stores nothing.
        this.traces = map == null ? Collections.<HashMap<String, Object>>emptyList() : Collections.singletonList(map);
    }

    public BizTraceSummaryJob(List<HashMap<String, Object>> list) {
        this.traces = list == null ? Collections.<HashMap<String, Object>>emptyList() : list;
    }

    @Override
    public void run() {
        BizSummaryStorage storage = BizSummaryStorage.getInstance();
        if (!storage.isStorageEnabled()) {
            return;
        }
        for (HashMap<String, Object> trace : traces) {
            if (trace == null || trace.isEmpty()) {
                continue;
            }
            String flow = flowName(trace);
            BizTraceSummaryModel old = storage.get(flow);
            JSONObject summary = old == null ? new JSONObject() : old.toJson();
            try {
                summary.put("flow", flow);
                summary.put("count", summary.optLong("count", 0) + 1);
                // Adds to the stored total: a trace with duration 120 on a summary of count 2 and
                // duration 300 gives count 3, duration 420. A missing or non-numeric duration adds
                // 0.
                summary.put("duration", summary.optLong("duration", 0) + number(trace.get("duration")));
                summary.put("lastTime", System.currentTimeMillis());
            } catch (JSONException ignored) {
                // keys are constant and values finite
            }
            storage.put(flow, new BizTraceSummaryModel(summary));
        }
    }

    private static String flowName(HashMap<String, Object> trace) {
        Object name = trace.get("biz");
        if (name == null) {
            name = trace.get("name");
        }
        // Traces with neither field are summed together under the key unknown.
        return name == null ? "unknown" : String.valueOf(name);
    }

    private static long number(Object value) {
        if (value instanceof Number) {
            // Fractions are truncated, so 12.9 adds 12; a string must be whole-number text, so
            // "12.5" fails to parse and adds 0.
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(String.valueOf(value));
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return 0;
    }
}
