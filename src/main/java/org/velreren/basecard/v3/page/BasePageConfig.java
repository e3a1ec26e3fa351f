/*
 * Holds the configuration and cache state of one card page and loads its data through the HTTP
 * library. loadPageData turns the stored expiry (in minutes) into a cache mode and duration,
 * builds a request from preBuildUrl, and sends errors to handleError. handleError falls back to
 * loadDataFromCache when the data is not marked changed and a cache entry exists. PageCache is the
 * shared store: it keeps card models under the refresh URL, an absolute expiry timestamp under the
 * URL, and the expiry minutes under URL+"expired". A broadcast receiver registered by
 * registReceiver calls setDataChange(true), which hides the cached models and expires the cache
 * until setCacheCardModels stores new ones; release unregisters that receiver.
 */
package org.velreren.basecard.v3.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.cache.CacheHelper;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;

import app.error.ErrorReporter;

import cache.CacheableData;
import app.common.ResultCallback;

import app.logging.Logger2;

/**
 * 子类一般需要实现getPageId()，未设置rpage时其值作为页面的rpage。
 */
public abstract class BasePageConfig<T, B> implements ITabPageConfig<B>, Serializable {
    private static final String TAG = "BasePageConfig";

    private static final long serialVersionUID = -9018844823888295127L;

    /**
     * Keys into mTabExtraData, which holds these values next to the per-tab pingback flags written
     * under getTabKey.
     */
    private static final String TPL_ID = "TPL_ID";
    private static final String SERVER_REFRESH_URL = "SERVER_REFRESH_URL";
    private static final String CHANNEL_TOP_STYLE = "CHANNEL_TOP_STYLE";

    /**
     * Values for mFrom, set through setFrom and read back through getFrom.
     */
    public static final int FROM_UNKNOWN = 0;
    public static final int FROM_HOME_PAGE = 1;
    public static final int FROM_BASELINE_PAGE = 2;
    public static final int FROM_VIP = 3;

    public static final int DEFAULT_PRELOAD_IMAGE_CARD_NUM = 2;

    /**
     * pv里面的r等于pageId,pageId为空则r为page_t+"."+page_st
     */
    public String page_t;
    public String page_st;
    public String pageTitle;
    protected String mRefreshUrl;
    private String nextUrl;
    /**
     * Bundle of loose tab values: template id, server refresh URL, top-style flag, and one
     * pingback flag per tab key.
     */
    private Bundle mTabExtraData = new Bundle();
    public int pageType;
    /**
     * Transient, so after deserialization both start as null; registReceiver only registers when
     * initDataChangeFilter returns a non-null filter, and initReceiver recreates the receiver when
     * needed.
     */
    public transient IntentFilter filter;
    public transient BroadcastReceiver receiver;
    /**
     * Stops registReceiver from registering twice, and stops release from unregistering a receiver
     * that was never registered.
     */
    private boolean hasRegist;
    /**
     * While true, getCardModels returns null and handleError skips the cache fallback;
     * setCacheCardModels and setDataChange(false) clear it.
     */
    protected boolean isChange;
    public int firstVisibleItem;
    public int firstVisibleItemTop;

    // 标记某一页是否有底部footer
    public boolean hasFootModel;
    public boolean mIsIviewChannel = false;
    //皮肤是否起效果，默认关闭
    private boolean mSkinEnable = false;
    //自定义rpage，优先于pageId
    protected String rpage = "";

    protected int preloadImageCardNum = 0;
    private boolean mRefreshPV = false;
    private boolean mEnableDurationPingback = false;
    private int mFrom = FROM_UNKNOWN;
    private boolean mDefaultTabShowed = false;

    //页面数据更新的时机
    public static final int SHOULD_UPDATE_OCCASION_SCROLL_IDLE = 0;
    public static final int SHOULD_UPDATE_OCCASION_RESUME = 1;

    private String bizId;
    private String subBizId;

    public boolean mFromSearchIntent = false;

    /**
     * Returns null only when both parts are empty, so a single missing part still yields a key:
     * page_t "8" with page_st null gives "8.null".
     */
    private String getTabKey() {
        return TextUtils.isEmpty(page_t) && TextUtils.isEmpty(page_st) ? null :
                page_t + "." + page_st;
    }

    /**
     * onResult does nothing with the error or the result; tag and requestUrl are only stored in
     * protected fields.
     */
    public static class PageDataCallBack<T> implements ResultCallback<T> {
        protected String tag;
        protected String requestUrl;

        public PageDataCallBack() {
        }

        public PageDataCallBack(final String tag, final String requestUrl) {
            this.tag = tag;
            this.requestUrl = requestUrl;
        }

        @Override
        public void onResult(Exception exception, T result) {
        }
    }

    protected String initWithLocal(String requestUrl) {
        return requestUrl;
    }

    /**
     * Both loaders send the URL returned here, while the cache key and the request tag still use
     * the raw requestUrl.
     */
    protected String preBuildUrl(Context context, String requestUrl) {
        return requestUrl;
    }

    /**
     * The default returns the public filter field, so a page stays unregistered until a filter is
     * assigned or this method is overridden.
     */
    protected IntentFilter initDataChangeFilter() {
        return filter;
    }

    /**
     * Created once and reused; any broadcast that matches the filter marks the data as changed and
     * expires the cache.
     */
    private BroadcastReceiver initReceiver() {
        if (null == receiver) {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    setDataChange(true);
                }

            };
        }

        return receiver;
    }

    protected String getCacheKey(String requestUrl) {
        return requestUrl;
    }

    /**
     * The default ignores expiredTime and always asks for cache-and-network.
     */
    protected Request.CACHE_MODE getCacheMode(long expiredTime) {
        return Request.CACHE_MODE.CACHE_AND_NET;
    }

    /**
     * Does nothing without a callback. It reads the cache only when the data is not marked
     * changed, the request was not already cache-only, and CacheHelper reports a non-empty entry
     * under requestUrl. Otherwise the original exception goes to the callback with a null result.
     */
    protected void handleError(Context context, Request<T> request, Exception ex, String requestUrl
            , final ResultCallback<T> resultCallback, final Class<T> genericType) {
        if (resultCallback == null) {
            return;
        }
        // 网络请求失败时，如有缓存则尝试读取缓存
        if (!isChange && request.getCacheMode() != Request.CACHE_MODE.ONLY_CACHE &&
                CacheHelper.getCacheSize(requestUrl) > 0) {
            loadDataFromCache(context, requestUrl, resultCallback, genericType);
        } else {
            resultCallback.onResult(ex, null);
        }
    }

    public void onChanged(BasePage page) {
    }

    public void initCache() {
    }

    public void initPreLoadNext() {
    }

    /**
     * url为空或与当前url不同时需要重置页面
     */
    public boolean shouldResetPage(String url) {
        // Example: null returns true; a URL equal to mRefreshUrl returns false; any other URL
        // returns true.
        return url == null || !TextUtils.equals(this.mRefreshUrl, url);
    }

    public void onPageStatisticsStart(BasePage page, Context context, T result) {
        //一般每个具体页面的子类可以在这里统计一下跳转到本页开始时间
    }

    public void onPageStatisticsEnd(BasePage page, Context context, T result) {
        //一般每个具体页面的子类可以在这里统计一下跳转到本页结束时间
    }

    /**
     * Models are read by the page URL, which is the same key setCacheCardModels writes to through
     * mRefreshUrl.
     */
    public List getCardModels() {
        return isChange ? null : (List) PageCache.get().getCache(
                getPageUrl());
    }

    /**
     * Registers on the application-wide CardContext context; the result argument is not used here.
     */
    protected void registReceiver(T result) {
        if (!hasRegist && initDataChangeFilter() != null) {
            CardContext.getContext().registerReceiver(initReceiver(), initDataChangeFilter());
            hasRegist = true;
        }
    }

    public void release(BasePage page) {
        if (hasRegist && receiver != null) {
            CardContext.getContext().unregisterReceiver(receiver);
            hasRegist = false;
        }
    }

    /**
     * 缓存时间已过期时返回true
     */
    public boolean isUpdateNeeded(String url) {
        // The cache time under the URL is the absolute expiry in milliseconds that setExpiredTime
        // writes. A missing or unparsable value becomes -1, so the difference is negative and an
        // update is needed. An expiry 10 minutes ahead gives about 600000, logged as 10 m, and
        // returns false.
        long duration = StringUtils2.toLong(PageCache.get().getCacheTime(url), -1) - System.currentTimeMillis();
        if (Logger2.isDebug()) {
            Logger2.log(TAG, getPageId(), " isUpdateNeeded duration=", duration / 1000 / 60, "m", ", needUpdate=", duration < 0);
        }
        return duration < 0;
    }

    public void clearCardClicked() {
    }

    public void onCardClicked() {
    }

    public boolean allowReduceCardDataSilent() {
        return false;
    }

    /**
     * @return 下拉刷新时，是否要挪动到第一个元素
     */
    public boolean canScrollToFirstItemWhileUpdate() {
        return true;
    }

    public void setScrollToFirstItemWhileUpdate(boolean scrollToFirstItem) {
    }

    /**
     * A null list removes the entry instead of storing it. Either way the changed flag is cleared,
     * so getCardModels serves the cache again.
     */
    public void setCacheCardModels(List cardModels) {
        if (cardModels != null) {
            PageCache.get().putCache(mRefreshUrl, cardModels);
        } else {
            PageCache.get().removeCache(mRefreshUrl);
        }
        setDataChange(false);
    }

    @Override
    public int getPageType() {
        return 1;
    }

    public void onPagePause() {
    }

    public String getPageId() {
        return null;
    }

    /**
     * 设置url，同时把nextUrl置为null
     */
    public void setPageUrl(String url) {
        this.mRefreshUrl = url;
        this.nextUrl = null;
    }

    public String getPageUrl() {
        return this.mRefreshUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String url) {
        this.nextUrl = url;
    }

    @Override
    public String toString() {
        return "pageTitle=" + pageTitle + ",refreshUrl=" + mRefreshUrl + ",nextUrl=" + nextUrl;
    }

    /**
     * 优先使用rpage，其次pageId，最后page_t.page_st
     */
    public String getPageRpage() {
        if (!StringUtils2.isEmpty(rpage)) {
            return rpage;
        }
        //其次使用pageId
        if (!StringUtils2.isEmpty(getPageId())) {
            return getPageId();
        }

        // Reached when rpage and pageId are both empty; page_t "a" and page_st "b" give "a.b", and
        // two null fields give "null.null".
        return page_t + "." + page_st;
    }

    public void setPageRpage(String rpage) {
        // 不允许设置空值
        if (!StringUtils2.isEmpty(rpage)) {
            this.rpage = rpage;
        }
    }

    /**
     * Unlike setPageRpage, this accepts an empty value, which makes getPageRpage fall back to
     * pageId again.
     */
    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    /**
     * Uses the same order as getPageRpage, but checks the business ids before the page_t.page_st
     * fallback: bizId "x" with subBizId "y" gives "x.y", and bizId "x" alone gives "x".
     */
    public String getVideoPageTag() {
        if (!StringUtils2.isEmpty(rpage)) {
            return rpage;
        }
        if (!StringUtils2.isEmpty(getPageId())){
            return getPageId();
        }

        if (!TextUtils.isEmpty(getBizId())) {
            if (TextUtils.isEmpty(getSubBizId())) {
                return getBizId();
            } else {
                return getBizId()+"."+getSubBizId();
            }
        }
        return page_t + "." + page_st;
    }

    public void setDataSetObserver(IDataSetObserver dataSetObserver) {
    }

    /**
     * Reads only the cache, under the key from the raw URL, with Integer.MAX_VALUE as the expiry
     * argument. Errors go straight to the callback rather than to handleError, so a failed cache
     * read does not start another cache read.
     */
    protected void loadDataFromCache(Context context, final String requestUrl, final ResultCallback<T> resultCallback, final Class<T> genericType) {
        final String preUrl = preBuildUrl(context, requestUrl);
        final Request<T> request = new Request.Builder<T>()
                .url(preUrl)
                .cacheMode(Request.CACHE_MODE.ONLY_CACHE, getCacheKey(requestUrl), Integer.MAX_VALUE)
                .parser(getPageParser())
                .build(genericType);

        request.setModule("home");
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                if (resultCallback != null) {
                    resultCallback.onResult(null, response);
                }
            }

            @Override
            public void onErrorResponse(HttpException httpException) {
                if (resultCallback != null) {
                    resultCallback.onResult(httpException, null);
                }
            }
        });
    }

    public void loadPageData(Context context, final String requestUrl, final ResultCallback<T> resultCallback, final Class<T> genericType) {
        final String preUrl = preBuildUrl(context, requestUrl);
        // getExpiredTime returns minutes, so 30 becomes 1,800,000 ms. The unset or expired value
        // -1 is replaced by Long.MIN_VALUE before it reaches getCacheMode and the builder.
        long duration = getExpiredTime(requestUrl) * 60L * 1000L;
        if (duration < 0) {
            duration = Long.MIN_VALUE;
        }

        // The tag is the unmodified requestUrl, so resetQuery(requestUrl) cancels this request;
        // retries are limited to one.
        final Request<T> request = new Request.Builder<T>()
                .url(preUrl)
                .cacheMode(getCacheMode(duration), getCacheKey(requestUrl), duration)
                .parser(getPageParser())
                .disableAutoAddParams()
                .maxRetry(1)
                .tag(requestUrl)
                .build(genericType);

        request.setModule("home");
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                if (resultCallback != null) {
                    resultCallback.onResult(null, response);
                }
            }

            @Override
            public void onErrorResponse(HttpException httpException) {
                handleError(context, request, httpException, requestUrl, resultCallback, genericType);
            }
        });
    }

    /**
     * Both loaders use this converter, for network responses and for cache reads alike.
     */
    protected abstract IResponseConvert<T> getPageParser();

    public void resetQuery(String tag) {
        HttpManager.getInstance().cancelRequestByTag(tag);
    }

    public String getTplId() {
        return mTabExtraData.getString(TPL_ID, "");
    }

    public void setTplId(String tplId) {
        mTabExtraData.putString(TPL_ID, tplId);
    }

    public String getServerRefreshUrl() {
        return mTabExtraData.getString(SERVER_REFRESH_URL, "");
    }

    public void setServerRefreshUrl(String serverRefreshUrl) {
        mTabExtraData.putString(SERVER_REFRESH_URL, serverRefreshUrl);
    }

    /**
     * Any exception while reading the flag counts as false.
     */
    public boolean isChannelTopStyle() {
        try {
            return mTabExtraData.getBoolean(CHANNEL_TOP_STYLE, false);
        } catch (Exception e) {
            return false;
        }
    }

    public void setChannelTopStyle(boolean isChannelTopStyle) {
        mTabExtraData.putBoolean(CHANNEL_TOP_STYLE, isChannelTopStyle);
    }

    public String getLastResponseTimeKey(String url) {
        return url + "last_response_time";
    }

    public void setLastResponseTime(Context context, String url) {
        SharedPreferencesFactory.set(context, getLastResponseTimeKey(url), System.currentTimeMillis());
    }

    /**
     * Returns whole seconds since setLastResponseTime, cast to int, or 0 when no time was stored:
     * a write 90,500 ms ago gives 90.
     */
    public int getLastResponseTime(Context context, String url) {
        long now = System.currentTimeMillis();
        long lastTime = SharedPreferencesFactory.get(context, getLastResponseTimeKey(url), -1l);
        if (lastTime > 0)
            return (int) ((now - lastTime) / 1000);
        return 0;
    }

    public String getExpiredTimeKey(String url) {
        return url + "expired";
    }

    /**
     * Returns the expiry in minutes stored under URL+"expired", or -1 when the entry is missing or
     * cannot be parsed.
     */
    public long getExpiredTime(String url) {
        String key = getExpiredTimeKey(url);
        long duration = StringUtils2.toLong(PageCache.get().getCacheTime(key), -1);
        if (Logger2.isDebug()) {
            Logger2.log(TAG, getPageId(), " getExpiredTime key=", key, ", duration=", duration);
        }
        return duration;
    }

    @Deprecated
    public void setCacheTime(String url, CacheableData cacheInfo) {
        setExpiredTime(url, cacheInfo);
    }

    /**
     * 设置缓存过期时间
     */

    public void setExpiredTime(String url, CacheableData cacheInfo) {
        if (cacheInfo != null && cacheInfo.getCacheTimestamp() != 0) {
            return;
        }
        long duration = -1;
        long cacheTime = -1;
        if (cacheInfo != null) {
            duration = cacheInfo.getExpireTime();
            // 时长单位为分钟, 需要转化为毫秒
            cacheTime = System.currentTimeMillis() + duration * 60 * 1000L;
        }
        if (Logger2.isDebug()) {
            Logger2.log(TAG, getPageId(), " setExpiredTime key=", url, ", duration=", duration, ", timestamp=", cacheTime);
        }
        PageCache.get().setCacheTime(url, cacheTime);
        PageCache.get().setCacheTime(getExpiredTimeKey(url), duration);
    }

    /**
     * 是否支持block pingback
     */
    public boolean supportBlockPingback() {
        return false;
    }

    public boolean sendPVOnLeave() {
        return false;
    }

    /**
     * 进入是否开启新的pv
     */
    public boolean restartPv() {
        return true;
    }

    public boolean isSkinEnable() {
        return mSkinEnable;
    }

    public void setSkinEnable(boolean skinEnable) {
        mSkinEnable = skinEnable;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * Passing true also expires the current page URL through setExpiredTime(url, null); passing
     * false only clears the flag.
     */
    public void setDataChange(boolean dataChange) {
        this.isChange = dataChange;
        if (dataChange) {
            setExpiredTime(getPageUrl(), null);
        }
    }

    public void setSubBizId(String subBizId) {
        this.subBizId = subBizId;
    }

    public String getSubBizId() {
        return subBizId;
    }

    public boolean refreshPV() {
        return mRefreshPV;
    }

    public void setRefreshPV(boolean refreshPV) {
        mRefreshPV = refreshPV;
    }

    public void setPreloadImageCardNum(int preloadImageCardNum) {
        this.preloadImageCardNum = preloadImageCardNum;
    }

    @Override
    public boolean isDefaultTab() {
        return false;
    }

    /**
     * 是否开启了Duration 上报
     */
    public boolean isDurationPingbackEnabled(){
        return mEnableDurationPingback;
    }
    public void setDurationPingbackEnabled(boolean enableDurationPingback){
        mEnableDurationPingback = enableDurationPingback;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public boolean isDefaultTabShowed() {
        return mDefaultTabShowed;
    }

    public void setDefaultTabShowed(boolean showed) {
        mDefaultTabShowed = showed;
    }

    /**
     * Returns the per-tab flag stored in mTabExtraData under page_t.page_st. It returns false when
     * there is no key or the flag was never set, and any exception is reported before falling back
     * to false.
     */
    public boolean isTabShowPingbackSend() {
        String key = getTabKey();
        if (!TextUtils.isEmpty(key)) {
            try {
                return mTabExtraData.getBoolean(key);
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
        return false;
    }

    /**
     * Does nothing when getTabKey returns null or empty; any exception is reported and swallowed.
     */
    public void setTabShowPingbackSended(boolean isSended) {
        try {
            String key = getTabKey();
            if (!TextUtils.isEmpty(key)) {
                mTabExtraData.putBoolean(key, isSended);
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * A null list is ignored. The index is clamped into 0..size, so with 3 cached models an index
     * of 5 becomes 3, -1 becomes 0, and an empty cache always uses 0. The list from getCardModels
     * is changed in place and then stored again, which clears the changed flag. When getCardModels
     * returns null, as it does while the data is marked changed, the new list replaces the cache.
     */
    public void addCacheCardModels(int index, List list) {
        if (list != null) {
            List models = getCardModels();
            if (models != null) {
                index = (index < 0) || CollectionUtils.isCollectionEmpty(models) ? 0 : ((index > models.size()) ? models.size() : index);
                models.addAll(index, list);
                setCacheCardModels(models);
                CardLogger.logDebug(TAG, "list:", models);
            } else {
                setCacheCardModels(list);
            }
        }
    }
}
