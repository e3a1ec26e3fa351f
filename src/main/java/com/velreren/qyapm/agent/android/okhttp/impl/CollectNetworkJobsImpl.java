/*
 * Routes collected network and business-trace data into three background job executors by wrapping
 * each input in a job object. The three executors are static and shared by every instance; they
 * are created together by the first constructor call. Business-trace calls first pass a gate: the
 * agent must be started and its main switch on. After that gate, trace jobs and summary jobs are
 * each checked against their own switch. The adapter overloads and the two switch getters share
 * one gating chain (common filter, adapter switch, then rate or TCP switch), so callers can ask
 * the getters first and skip building data the collect call would drop.
 */
package com.velreren.qyapm.agent.android.okhttp.impl;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.filter.NetworkCommonFilter;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.okhttp.api.CollectNetworkJobs;
import com.velreren.qyapm.agent.android.okhttp.executor.BizTraceJob;
import com.velreren.qyapm.agent.android.okhttp.executor.BizTraceSummaryJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkAdapterJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkExtraDataJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkFlowJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkJob;
import com.velreren.qyapm.agent.android.okhttp.executor.NetworkJobExecutor;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class CollectNetworkJobsImpl implements CollectNetworkJobs {
    /**
     * Handles network flow, request models, extra data and adapter records; the biz-trace and
     * summary executors below are kept apart from it.
     */
    private static NetworkJobExecutor networkJobExecutor;
    private static NetworkJobExecutor bizTraceExecutor;
    private static NetworkJobExecutor summaryJobExecutor;

    public CollectNetworkJobsImpl() {
        // Only this executor is tested, but all three are assigned in the same block, so a
        // non-null value here means the other two are set as well.
        if (networkJobExecutor == null) {
            networkJobExecutor = NetworkJobExecutor.newJobExecutor("common");
            bizTraceExecutor = NetworkJobExecutor.newJobExecutor("biztrace");
            summaryJobExecutor = NetworkJobExecutor.newJobExecutor("summary");
        }
    }

    @Override
    public void flowCache(HttpUrl httpUrl, long flow) {
        networkJobExecutor.execute(new NetworkFlowJob(httpUrl, flow));
    }

    @Override
    public void collect(String httpUrl, HttpModel model) {
        networkJobExecutor.execute(new NetworkJob(httpUrl, model));
    }

    @Override
    public void collectBizTrace(HashMap<String, Object> map) {
        // If either check fails the method returns early, so neither the trace job nor the summary
        // job is submitted.
        if (!(QyApm.isStarted() && QyApm.isQyapmSwitch())) {
            Logger.d4("apm switch not open");
            return;
        }
        if (QyApm.isBizTraceMonitorSwitch()) {
            bizTraceExecutor.execute(new BizTraceJob(map));
        } else {
            Logger.d4("apm biz trace monitor switch : " + QyApm.isBizTraceMonitorSwitch());
        }
        // Summary collection runs even when the trace monitor switch is off, because only the
        // started/main-switch gate above can stop it.
        sumBizTrace(map);
    }

    @Override
    public void sumBizTrace(HashMap<String, Object> map) {
        if (QyApm.isBizTraceSummarySwitch()) {
            summaryJobExecutor.execute(new BizTraceSummaryJob(map));
        } else {
            Logger.d4("apm biz trace summary not open");
        }
    }

    @Override
    public void collect(String url, String phase, String uniqueKey, JSONObject data) {
        networkJobExecutor.execute(new NetworkExtraDataJob(url, phase, uniqueKey, data));
    }

    @Override
    public void collectBizTrace(List<HashMap<String, Object>> list) {
        if (!(QyApm.isStarted() && QyApm.isQyapmSwitch())) {
            Logger.d4("apm switch not open");
            return;
        }
        if (QyApm.isBizTraceMonitorSwitch()) {
            bizTraceExecutor.execute(new BizTraceJob(list));
        } else {
            Logger.d4("apm biz trace monitor switch : " + QyApm.isBizTraceMonitorSwitch());
        }
        sumBizTrace(list);
    }

    @Override
    public void sumBizTrace(List<HashMap<String, Object>> list) {
        if (QyApm.isBizTraceSummarySwitch()) {
            summaryJobExecutor.execute(new BizTraceSummaryJob(list));
        } else {
            Logger.d4("apm biz trace summary not open");
        }
    }

    @Override
    public void collect(String httpUrl, JSONObject map) {
        // A filter result of true means the record is dropped and no further switches are
        // consulted.
        if (new NetworkCommonFilter().filter()) {
            return;
        }

        if (!QyApm.isNetworkAdapterSwitch()) {
            return;
        }

        if (!QyApm.isNetworkMonitorRateSwitch()) {
            return;
        }

        networkJobExecutor.execute(new NetworkAdapterJob(httpUrl, map));

    }

    @Override
    public void collect(String httpUrl, JSONObject map, String phase) {
        if (new NetworkCommonFilter().filter()) {
            return;
        }

        if (!QyApm.isNetworkAdapterSwitch()) {
            return;
        }

        if (!QyApm.isNetworkMonitorRateSwitch()) {
            return;
        }

        networkJobExecutor.execute(new NetworkAdapterJob(httpUrl, map, phase));

    }

    @Override
    public void collect(String httpUrl, JSONObject map, boolean b) {
        if (new NetworkCommonFilter().filter()) {
            return;
        }

        if (!QyApm.isNetworkAdapterSwitch()) {
            return;
        }
        // The flag decides whether the rate switch applies: with b true and the rate switch off
        // the record is dropped, while with b false it is queued whenever the filter and adapter
        // switch allow it.
        if (b && !QyApm.isNetworkMonitorRateSwitch()) {
            return;
        }

        networkJobExecutor.execute(new NetworkAdapterJob(httpUrl, map));
    }

    @Override
    public boolean getRateSwitch() {
        // Gives the same answer the two-argument collect overload would reach, without submitting
        // a job.
        if (new NetworkCommonFilter().filter()) {
            return false;
        }

        if (!QyApm.isNetworkAdapterSwitch()) {
            return false;
        }
        return QyApm.isNetworkMonitorRateSwitch();

    }

    @Override
    public boolean getTCPSwitch() {
        if (new NetworkCommonFilter().filter()) {
            return false;
        }
        if (!QyApm.isNetworkAdapterSwitch()) {
            return false;
        }
        // Same filter and adapter checks as the rate getter, but the last answer comes from the
        // TCP switch.
        return QyApm.isNetworkTCPSwitch();

    }
}
