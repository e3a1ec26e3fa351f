/*
 * Samples and uploads page-parse timings as a GET request whose parameters are appended to the
 * report URL. ParseTrace holds four millisecond timestamps plus the page id, page name and card
 * count. sendPageDataParseTimes checks those values and applies random sampling outside debug
 * builds. It then merges them with the device and app fields from initCommonParams and sends the
 * result. Any RuntimeException thrown along the way is passed to ErrorReporter rather than to the
 * caller.
 */
package org.velreren.basecard.v3.data.trace;

import android.content.Context;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.Random;

import app.error.ErrorReporter;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.context.QyContext;

import request.RequestSender;

public class DataParseTraceUtils {

    private static final String TAG = "DataParserTraceUtils";
    /**
     * Threshold for attaching the page DSL. It is compared against the parse duration plus the
     * handle duration, not against either one alone.
     */
    private static final int UPLOAD_DSL_DURATION = 1000; // 单位ms

    private static final String TRACE_URL = "https://stats.example/report";

    /**
     * Shared across calls and used only for the sampling decision.
     */
    private static Random sRandom = new Random();


    /**
     * LinkedHashMap keeps insertion order, so query parameters appear in the order they are put
     * here. Only brand goes through encodeParam; the other values are added as returned, and
     * is_debug becomes 1 or 0.
     */
    private static LinkedHashMap initCommonParams(Context context) {
        LinkedHashMap params = new LinkedHashMap();
        params.put("groupname", "card_parse_duration");
        params.put("app_type", "sampleapp");
        params.put("device_type", "GPhone");
        params.put("iqid", QyContext.getQiyiIdV2(context));
        params.put("app_version", QyContext.getClientVersion(context));
        params.put("system_version", DeviceUtil.getSystemVersion());
        params.put("brand", StringUtils2.encodeParam(DeviceUtil.getBrand()));
        params.put("is_debug", CardLogger.isDebug() ? 1 : 0);
        return params;
    }


    public static void sendPageDataParseTimes(ParseTrace parserTrace, String pageDsl) {

        try {
            // When this switch is on, nothing is validated or reported.
            if (CardSwitch.isFlagB()) {
                return;
            }
            Context context = QyContext.getAppContext();
            if (context == null) {
                CardLogger.logInfo(TAG, "context is null");
                return;
            }
            if (parserTrace == null) {
                CardLogger.logInfo(TAG, "parserTrace is null");
                return;
            }
            // Unset long fields default to 0, so any missing timestamp rejects the trace. Parse
            // time must be strictly positive, while a handle time of exactly zero is accepted.
            if (parserTrace.getParserTakeTimes() <= 0 || parserTrace.getHandleTakeTimes() < 0 ||
                    parserTrace.getStartHandleTimeStamp() <= 0 || parserTrace.getEndHandleTimeStamp() <= 0 ||
                    parserTrace.getStartParseTimeStamp() <= 0 || parserTrace.getEndParseTimeStamp() <= 0) {
                CardLogger.logInfo(TAG, "invalid data");
                return;
            }

            // 1 / rate is truncated to an int bound. For example, a rate of 0.25 gives nextInt(4),
            // which sends roughly one trace in four; debug builds always send.
            boolean isSend = CardLogger.isDebug() || sRandom.nextInt((int) (1 / CardSwitch.getDefaultSampleRate())) == 0;
            if (!isSend) {
                CardLogger.logInfo(TAG, "isSend is false");
                return;
            }

            LinkedHashMap params = initCommonParams(context);

            params.put("duration_int", parserTrace.getParserTakeTimes());
            params.put("handle_duration_int", parserTrace.getHandleTakeTimes());
            params.put("origin_req", parserTrace.getPageName());
            params.put("page_id", parserTrace.getPageId());
            params.put("card_num", parserTrace.getCardNum());

            //debug包 数据总时长>1s,上传DSL
            if (CardLogger.isDebug() && (parserTrace.getParserTakeTimes() + parserTrace.getHandleTakeTimes() >= UPLOAD_DSL_DURATION)) {
                // Example: a 700 ms parse plus a 300 ms handle reaches 1000 and attaches the DSL.
                // Release builds never include it.
                params.put("page_dsl", pageDsl);
            }

            String url = StringUtils2.appendParams(TRACE_URL, params);
            // Passes no callback, so the response is not handled here.
            RequestSender.getHttpClient().sendRequest(url, String.class, null, 48);

        } catch (RuntimeException e) {
            // Only runtime exceptions are caught; they are reported and the upload is dropped.
            ErrorReporter.report(e);
        }

    }


    /**
     * 解析耗时打点，所传入的时间都是ms
     */
    public static class ParseTrace {

        private long mStartParseTimeStamp;//解析起点时间戳
        private long mEndParseTimeStamp;//解析完成终点时间戳

        private long mStartHandleTimeStamp;//业务解析开始时间戳
        private long mEndHandleTimeStamp;//业务解析耗时终点时间戳


        private String mPageId;
        private String mPageName;

        private int mCardNum;//卡片个数

        public long getParserTakeTimes() {
            // If the end timestamp is still 0, this is negative and sendPageDataParseTimes rejects
            // the trace.
            return mEndParseTimeStamp - mStartParseTimeStamp;
        }

        public long getHandleTakeTimes() {
            // Same derivation as the parse duration; a negative value causes the trace to be
            // skipped.
            return mEndHandleTimeStamp - mStartHandleTimeStamp;
        }

        /**
         * 设置开始解析时间戳
         */
        public void setStartParseTimeStamp(long parseTimeStamp) {
            this.mStartParseTimeStamp = parseTimeStamp;
        }

        public long getStartParseTimeStamp() {
            return mStartParseTimeStamp;
        }

        /**
         * 设置解析结束时间戳
         */
        public void setEndParseTimeStamp(long endParseTimeStamp) {
            this.mEndParseTimeStamp = endParseTimeStamp;
        }

        public long getEndParseTimeStamp() {
            return mEndParseTimeStamp;
        }

        /**
         * 设置业务解析开始时间戳
         */
        public void setStartHandleTimeStamp(long startHandleTimeStamp) {
            this.mStartHandleTimeStamp = startHandleTimeStamp;
        }

        public long getStartHandleTimeStamp() {
            return mStartHandleTimeStamp;
        }

        public void setEndHandleTimeStamp(long endHandleTimeStamp) {
            this.mEndHandleTimeStamp = endHandleTimeStamp;
        }

        public long getEndHandleTimeStamp() {
            return mEndHandleTimeStamp;
        }

        public void setCardNum(int cardNum) {
            this.mCardNum = cardNum;
        }

        public int getCardNum() {
            return mCardNum;
        }

        public void setPageId(String pageId) {
            this.mPageId = pageId;
        }

        public String getPageId() {
            return mPageId;
        }

        public void setPageName(String pageName) {
            this.mPageName = pageName;
        }

        public String getPageName() {
            return mPageName;
        }
    }
}
