/*
 * Carries one card page request from start to result: the URL and its derived cache key, the
 * refresh kind, timings, the parsed page and model list, errors, and two Bundles of extra values.
 * The KEY_ constants name entries in the extras Bundle that other classes read and write.
 * PageParserWithQOS reads the QOS flag and page ID from it, and CardQOSPingback checks the
 * temp-cache flag. Every constructor draws a new sequence ID from the shared counter in
 * RequestSequence, and toString shows that ID so requests can be told apart.
 */
package org.velreren.basecard.v3.request.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.request.RequestSequence;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.exception.HttpException;

/**
 * Request result, which contains request cacheKey, startTime, endTime or exception info.
 */
public class RequestResult<T> {
    // 除下拉刷新和分页刷新之外的其他情况的刷新请求，一般为默认值
    public static final int OTHER_REFRESH = 0;
    // 下拉请求
    public static final int PULL_DOWM_REFRESH = 1;
    // 分页请求
    public static final int PULL_UP_LOAD = 2;
    // 点击tab请求
    public static final int CLICK_TAB_REFRESH = 3;
    // 自动刷新请求
    public static final int AUTO_REFRESH = 4;

    public static final String KEY_PAGE_ID = "KEY_PAGE_ID";
    //如果是从网络请求到数据，此字段表示页面是否为空数据
    public static final String KEY_PAGE_EMPTY = "KEY_PAGE_EMPTY";
    //从temp缓存中拿到数据
    public static final String KEY_FROM_TEMP_CACHE = "key_from_temp_cache";
    //当前页面是否应该记录 QOS data
    public static final String KEY_SHOULD_RECORD_QOS = "key_should_record_qos";
    //生成埋点的页面ID
    public static final String KEY_QOS_PAGE_ID = "KEY_QOS_PAGE_ID";
    //网络错误码
    public static final String KEY_NET_ERROR_CODE = "KEY_NET_ERROR_CODE";
    //是否是缓存数据
    public static final String KEY_REQUEST_FROM_CACHE = "key_request_from_cache";
    public static final String KEY_BIZ_ABTEST = "KEY_BIZ_ABTEST";
    /**
     * Volatile, so a value written on one thread is seen by others; the constructors assign it
     * from the shared counter.
     */
    public volatile int sequenceId = 0;
    public volatile int stage = 0;
    public String cacheKey;
    public String url;
    public String bizId;
    //模版请求中的子模块Id
    public String subBizId;

    //mark data from cache
    public boolean fromCache = false;

    public boolean isFirstLoadData = false;

    public String requestUrl;

    public T page;

    public Exception error;
    public HttpException httpError;

    public boolean isCompleted;
    public List<CardModelHolder> modelList;

    public List<HashMap<String, Object>> performanceData;

    public RequestAction action;

    public String from;

    public boolean refresh = true;
    public long startTime = 0;
    public long endTime = 0;

    public int upOrDown = -1;

    /**
     * Holds one of the refresh constants above; defaults to OTHER_REFRESH.
     */
    public int refreshType = 0;
    //是否是视频列表的加载更多
    public boolean videoLoad = false;
    private Bundle extra;
    private Bundle requestParamsBundle;

    /**
     * url and requestUrl start out equal, and cacheKey is the url with local parameters added by
     * CardContext. The extras Bundle is created here, so the extra accessors need no null check.
     */
    public RequestResult(String url) {
        this.extra = new Bundle();
        this.url = url;
        this.requestUrl = url;
        this.cacheKey = CardContext.appendLocalParams(url);
        sequenceId = RequestSequence.sCurrentRequestId.incrementAndGet();
    }

    public RequestResult(String url, boolean refresh) {
        this(url);
        this.refresh = refresh;
        // refresh true gives OTHER_REFRESH (0); false gives PULL_UP_LOAD (2).
        refreshType = refresh ? OTHER_REFRESH : PULL_UP_LOAD;
        sequenceId = RequestSequence.sCurrentRequestId.incrementAndGet();
    }

    public RequestResult(String url, boolean refresh, int refreshType) {
        this(url);
        this.refresh = refresh;
        this.refreshType = refreshType;
        sequenceId = RequestSequence.sCurrentRequestId.incrementAndGet();
    }

    public Bundle getExtra() {
        return extra;
    }

    public void putExtra(String key, String value) {
        extra.putString(key, value);
    }

    public String getExtra(String key) {
        return extra.getString(key);
    }

    public boolean getBooleanExtra(String key) {
        // Bundle defaults apply: a missing key reads as false here, as 0 from getLongExtra and as
        // null from getExtra.
        return extra.getBoolean(key);
    }

    public void putBooleanExtra(String key, boolean value) {
        extra.putBoolean(key, value);
    }

    public void putLongExtra(String key, long value) {
        extra.putLong(key, value);
    }

    public long getLongExtra(String key) {
        return extra.getLong(key);
    }

    public void setErrorCode(String errorCode) {
        putExtra(KEY_NET_ERROR_CODE, errorCode);
    }

    /**
     * @return errorCode
     */
    public String getErrorCode() {
        return getExtra(KEY_NET_ERROR_CODE);
    }

    /**
     * 复杂的异常信息
     */
    public String getErrorMessage() {
        String msg = null;
        // Without an HTTP error there is no message at all, even when error is set.
        if (httpError == null) {
            return null;
        }
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(QyContext.getAppContext()) == null) {
            // With no available network, a fixed marker replaces any server text.
            return "#NET_INVISIBLE#";
        }
        // The response body is used only for this error code with an HttpException in error. Its
        // string content comes first; otherwise the raw bytes are decoded as UTF-8 when there are
        // fewer than 1000 of them.
        if ("80020201".equals(getErrorCode()) && error instanceof HttpException) {
            NetworkResponse response = ((HttpException) error).getNetworkResponse();
            if (response != null) {
                if (!TextUtils.isEmpty(response.stringContent)) {
                    msg = response.stringContent;
                } else if (!CollectionUtils.isByteArrayEmpty(response.data) && response.data.length < 1000) {
                    try {
                        msg = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
            }
        }
        if (TextUtils.isEmpty(msg)) {
            // Falls back to error's message, else to httpError's, which is non-null at this point.
            msg = error != null ? error.getMessage() : httpError.getMessage();
        }
        // Example: a 450-character body is cut to its first 300 characters.
        if (!TextUtils.isEmpty(msg) && msg.length() > 300) {
            msg = msg.substring(0, 300);
        }
        return msg;
    }

    public String getBizABTest() {
        return getExtra(KEY_BIZ_ABTEST);
    }

    public void setBizABTest(String abTest) {
        putExtra(KEY_BIZ_ABTEST, abTest);
    }

    public void removeExtra(String key) {
        extra.remove(key);
    }

    /**
     * 设置request中的一些参数
     */
    public void setRequestParams(String key, String value) {
        // Created lazily, so getRequestParams returns null until the first parameter is set.
        if (requestParamsBundle == null) {
            requestParamsBundle = new Bundle();
        }
        requestParamsBundle.putString(key, value);
    }

    public Bundle getRequestParams() {
        return requestParamsBundle;
    }

    @Override
    public String toString() {
        StringBuilder infoBuilder = new StringBuilder();
        // Shows the model count through CollectionUtils.sizeOf, and an empty error when error is
        // null.
        infoBuilder.append("RequestResult#")
                .append(sequenceId).append("{")
                .append(" refresh=").append(refresh)
                .append(",refreshType=").append(refreshType)
                .append(",startTime=").append(startTime)
                .append(",endTime=").append(endTime)
                .append(",modelList=").append(CollectionUtils.sizeOf(modelList))
                .append(",error=").append(error != null ? error.getMessage() : "")
                .append(",url=").append(requestUrl)
                .append('}');
        return infoBuilder.toString();
    }
}
