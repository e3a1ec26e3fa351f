/*
 * Exposes three JavaScript-interface methods that pages call with performance data, and turns that
 * data into fields on PageInfo records held in PageInfoCache. jstiming passes navigation timing
 * through the policy's shouldReport check, then fills in the page's load-phase durations and
 * identity values. resourceTiming, on a background thread, reports slow resources and writes
 * summaries of the three longest resources and the three longest .js files. jserror records
 * sampled script errors. Records are keyed by pageUrl when it is set, and otherwise by the URL the
 * page passed, so setPageUrl and setTimingPolicy need to be called before the page reports.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.iqiyi.webcontainer.model.JSTimingExceptionType;

import apmconfig.ApmConfig;
import app.util2.UrlUtils;
import app.webview.log.WebLog;
import apmcache.PageInfoCache;
import apmmodel.PageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将JS埋点上报给APM
 */
public class JsTimingCollector {
    private Context context = null;
    private Random random = null;
    private TimingPolicy timingPolicy = null;
    private boolean firstLoad = true;
    private String pageUrl = null;

    public JsTimingCollector(Context context) {
        this.context = context;
        this.random = new Random();
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setTimingPolicy(TimingPolicy timingPolicy) {
        this.timingPolicy = timingPolicy;
    }

    @JavascriptInterface
    public void jserror(String errMessage, String url, String line, String col, String stack) {
        //js异常
        if (!UrlUtils.isNotEmptyOrNull(pageUrl)) {
            return;
        }
        // Sampled with Math.random, so a rate of 0.05 keeps about one error in twenty. The record
        // is created for the script URL but points back to pageUrl.
        if (ApmConfig.getInstance().isEnabled() && Math.random() <= ApmConfig.getInstance().getJsErrorSampleRate()) {
            PageInfo pageInfo = PageInfoCache.getInstance().createExceptionInfo(url);
            if (pageInfo == null) return;
            pageInfo.pageUrl = this.pageUrl;
            pageInfo.pageUrlKey = PageInfoCache.getUrlKey(pageInfo.pageUrl);
            pageInfo.exceptionType = JSTimingExceptionType.JS_ERROR.type;
            pageInfo.exceptionUrl = url;
            pageInfo.errorInfo = url + ": line:" + line + ", col:" + col;
            pageInfo.errorStack = stack;
        }
    }

    @JavascriptInterface
    public void jstiming(String url, String timing, String navigation) {
        WebLog.info("CommonJSCollector", "jscollector: url = ", url, ", timing = ", timing);
        this.recordTiming(url, timing, navigation);
    }

    @JavascriptInterface
    public void resourceTiming(final String url, final String timing) {
        // Parsing and summarising run on a new thread for each call, away from the thread that
        // delivers the JavaScript call. Any failure, such as an array entry that is not an object,
        // is printed and dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray(timing);
                    // An empty array writes no summaries.
                    if (array.length() <= 0) {
                        return;
                    }
                    handleResourceTiming(url, array);
                    WebLog.info("CommonJSCollector", "jscollector: url = ", url, ", timing = ", timing);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "resourceTiming").start();
    }

    private void reportSlowResource(String url, double duration) {
        if (ApmConfig.getInstance().isEnabled()) {
            // Reports only when APM is on, the duration exceeds the configured threshold, pageUrl
            // is set and the sample draw passes. For example, with a 1000 ms threshold, a 1200 ms
            // image that is sampled in becomes a SLOW_RESOURCE record.
            if (duration > ApmConfig.getInstance().getSlowResourceThreshold()
                    && UrlUtils.isNotEmptyOrNull(this.pageUrl)
                    && Math.random() <= ApmConfig.getInstance().getSlowResourceSampleRate()) {

                PageInfo pageInfo = PageInfoCache.getInstance().createExceptionInfo(url);
                if (pageInfo == null) return;
                pageInfo.pageUrl = this.pageUrl;
                pageInfo.pageUrlKey = PageInfoCache.getUrlKey(pageInfo.pageUrl);
                pageInfo.exceptionType = JSTimingExceptionType.SLOW_RESOURCE.type;
                pageInfo.exceptionUrl = url;
                // The int cast truncates, so 1234.9 ms is stored as "1234". The extension is read
                // from the resource URL.
                pageInfo.totalTime = (int) duration + "";
                pageInfo.fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
            }
        }
    }

    private void buildJsItem(String timing, String url, String navigation) throws JSONException {
        JSONObject navigationJsonObject = new JSONObject(navigation);
        int type = navigationJsonObject.optInt("type", 0);
        //只上报type为0的导航
        if (type != 0) return;

        JSONObject object = new JSONObject(timing);

        long end = object.getLong("domComplete");
        // A zero domComplete means loading has not finished, so the current time is used and
        // totalTime measures up to now. domInteractive is treated the same way.
        if (end < 1) {
            end = System.currentTimeMillis();
        }
        long domInteractive = object.getLong("domInteractive");
        if (domInteractive < 1) {
            domInteractive = System.currentTimeMillis();
        }
        long start = object.getLong("navigationStart");

        // All inputs are epoch milliseconds from Navigation Timing. For example, navigationStart
        // 1000 and domComplete 3500 give totalTime 2500, and domInteractive 2200 gives 1200 for
        // both interactive fields.
        final long allTime = end - start;
        final long dns = object.getLong("domainLookupEnd") - object.getLong("domainLookupStart");
        final long tcp = object.getLong("connectEnd") - object.getLong("connectStart");
        final long request = object.getLong("responseStart") - object.getLong("requestStart");
        final long response = object.getLong("responseEnd") - object.getLong("responseStart");
        long domTree = end - object.getLong("domLoading");
        long resource = object.getLong("loadEventEnd") - object.getLong("loadEventStart");
        final long domInteractiveTime = domInteractive - start;

        // Totals over 60 seconds log the raw inputs as warnings, but the record is still written.
        if (allTime > 60 * 1000) {
            WebLog.warn("CommonJSCollector", "buildJsItem:url=", url);
            WebLog.warn("CommonJSCollector", "buildJsItem:timing=", timing);
            WebLog.warn("CommonJSCollector", "buildJsItem:navigation=", navigation);
        }
        String key = url;
        if (UrlUtils.isNotEmptyOrNull(pageUrl)) {
            key = pageUrl;
        }
        // Without an existing PageInfo for the key nothing is recorded, because this method does
        // not create one. Every getLong above has already run, so a missing timing field throws
        // before any field is written.
        if (PageInfoCache.getInstance().getPageInfo(key) == null) return;
        PageInfo pageInfo = PageInfoCache.getInstance().getPageInfo(key);
        pageInfo.timingUrl = url;
        // startDelay is the gap between the container's recorded startTime and the page's
        // navigationStart. For example, 900 and 1000 give "100".
        if (pageInfo.startTime > 0) {
            long nn = start;
            pageInfo.startDelay = (nn - pageInfo.startTime) + "";
        }
        pageInfo.userId = timingPolicy != null ? timingPolicy.getUserId2() : "";
        pageInfo.deviceId = timingPolicy != null ? timingPolicy.getDeviceId(context) : "";
        pageInfo.qiyiId = timingPolicy != null ? timingPolicy.getQiyiId(context) : "";
        pageInfo.networkType = timingPolicy != null ? timingPolicy.getNetworkType(context) : "";
        pageInfo.totalTime = allTime + "";
        pageInfo.dnsTime = dns + "";
        pageInfo.tcpTime = tcp + "";
        pageInfo.requestTime = request + "";
        pageInfo.responseTime = response + "";
        pageInfo.domTreeTime = domTree + "";
        pageInfo.loadEventTime = resource + "";
        pageInfo.domInteractiveTime = domInteractiveTime + "";
        pageInfo.firstInteractiveTime = domInteractiveTime + "";
        // Only ever sets hitCache to 1. A miss leaves whatever value the record already had.
        if (timingPolicy != null) {
            if (timingPolicy.isWhitelisted(key)) pageInfo.hitCache = 1;
        }
        // The first record from this collector gets an empty loadType, and later ones get "self".
        // The flag is cleared only after a record is fully written, so skipped or failed timings
        // do not count as the first load.
        pageInfo.loadType = !firstLoad ? "self" : "";
        if (UrlUtils.isEmptyOrNull(pageInfo.pageUrl)) {
            if (UrlUtils.isNotEmptyOrNull(pageUrl)) pageInfo.pageUrl = pageUrl;
        }

        firstLoad = false;
    }

    /**
     * Expects the list sorted longest first. It joins up to three entries as name,duration with
     * one decimal, separated by ||, e.g. a.js,120.5||b.js,80.0. Unlike the resource summary, it is
     * written even with only one or two entries.
     */
    private void buildJsSummary(String url, List<JSONObject> list) {
        if (list.isEmpty()) return;

        StringBuilder builder = new StringBuilder();
        // The locale is fixed, so the decimal separator is a dot whatever the device locale.
        if (list.size() >= 1) {
            builder
                    .append(list.get(0).optString("name", ""))
                    .append(",")
                    .append(String.format(Locale.CHINA, "%.1f", list.get(0).optDouble("duration", 0)))
                    .append("||");
        }
        if (list.size() >= 2) {
            builder
                    .append(list.get(1).optString("name", ""))
                    .append(",")
                    .append(String.format(Locale.CHINA, "%.1f", list.get(1).optDouble("duration", 0)))
                    .append("||");
        }
        if (list.size() >= 3) {
            builder
                    .append(list.get(2).optString("name", ""))
                    .append(",")
                    .append(String.format(Locale.CHINA, "%.1f", list.get(2).optDouble("duration", 0)));
        }

        String str = builder.toString();
        // Drops the trailing separator left when there are fewer than three entries.
        if (str.endsWith("||")) str = str.substring(0, str.length() - 2);
        String driveUrl = url;
        if (UrlUtils.isNotEmptyOrNull(pageUrl)) {
            driveUrl = pageUrl;
        }
        if (PageInfoCache.getInstance().getPageInfo(driveUrl) != null) {
            PageInfoCache.getInstance().getPageInfo(driveUrl).jsSummary = str;
        }
    }

    /**
     * 静态资源摘要取最大的3个
     */
    private void buildTopThreeSummary(String url, List<JSONObject> list) {
        // Writes a summary only when there are at least three resources. With one or two, the
        // existing resourceSummary is left untouched.
        if (list.isEmpty()) return;

        if (list.size() >= 3) {
            StringBuilder builder = new StringBuilder()
                    .append(list.get(0).optString("name", ""))
                    .append(",")
                    .append(String.format(Locale.CHINA, "%.1f", list.get(0).optDouble("duration", 0)))
                    .append("||")

                    .append(list.get(1).optString("name", ""))
                    .append(",")
                    .append(String.format(Locale.CHINA, "%.1f", list.get(1).optDouble("duration", 0)))
                    .append("||")

                    .append(list.get(2).optString("name", ""))
                    .append(",")
                    .append(String.format(Locale.CHINA, "%.1f", list.get(2).optDouble("duration", 0)));

            String driveUrl = url;
            if (UrlUtils.isNotEmptyOrNull(pageUrl)) {
                driveUrl = pageUrl;
            }
            if (PageInfoCache.getInstance().getPageInfo(driveUrl) != null) {
                PageInfoCache.getInstance().getPageInfo(driveUrl).resourceSummary = builder.toString();
            }
        }
    }

    /**
     * 统计静态资源耗时，生成耗时最长的前3个资源摘要
     *
     * @throws JSONException
     */
    private void handleResourceTiming(final String url, JSONArray array) throws JSONException {
        final List<JSONObject> all = new ArrayList<>();
        final List<JSONObject> js = new ArrayList<>();

        // The first pass reports each slow resource and collects .js entries by name suffix. A
        // name such as app.js?v=2 does not end in .js and is not counted.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = (JSONObject) array.get(i);
            String name = object.optString("name", "");
            double duration = object.optDouble("duration", 0);
            reportSlowResource(name, duration);
            if (name.endsWith(".js")) js.add((JSONObject) array.get(i));
        }

        // Every entry, including the .js ones, goes into the full list for the overall top three.
        for (int i = 0; i < array.length(); i++) {
            all.add(array.getJSONObject(i));
        }

        // 所有静态资源
        sortByDuration(all);
        buildTopThreeSummary(url, all);
        // js资源
        sortByDuration(js);
        buildJsSummary(url, js);
    }

    private void recordTiming(String url, String timing, String navigation) {
        try {
            // Without a context nothing is recorded. A malformed timing or navigation string
            // throws, and the error is only logged.
            if (this.context == null || this.random == null) return;
            // With no policy, or when the policy declines, the timing is dropped.
            if (this.timingPolicy != null && this.timingPolicy.shouldReport(this.context, url, this.random))
                buildJsItem(timing, url, navigation);
        } catch (Exception e) {
            WebLog.error("CommonJSCollector", e);
        }
    }

    private void sortByDuration(List<JSONObject> mList) {
        if (mList.size() == 0) return;

        // 按耗时降序排列
        Collections.sort(mList, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject s1, JSONObject s2) {
                // Reverses Double.compare to sort by duration, longest first. A missing duration
                // counts as 0.
                int result = Double.compare(s1.optDouble("duration", 0), s2.optDouble("duration", 0));
                if (result == -1) return 1;
                else if (result == 1) return -1;
                else return 0;
            }
        });
    }
}
