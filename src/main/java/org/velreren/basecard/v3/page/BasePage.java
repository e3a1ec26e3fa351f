/*
 * Abstract base for a card page driven by fragment-style lifecycle callbacks. It keeps paging
 * state in a BasePageConfig and turns resume, pause and visibility changes into page-statistics
 * start and end events. Together, isResumed and isVisibleToUser decide the current page id in
 * PageInfoManager and whether sendPageEvent starts or ends a page view. isPageStarted and
 * isPageEnded make starts and ends alternate. Loading is left to subclasses through loadData,
 * which clickTabRefresh and manualRefresh call with a RequestResult from the createRequestResult
 * overloads. Many accessors dereference pageConfig without a null check, so setPageConfig must
 * come before them.
 */
package org.velreren.basecard.v3.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.net.NetworkChangeListener;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.v3.init.IPageCardCommunicate;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.screentools.WindowSizeType;

import cache.CacheableData;

import screen.size.ConfigChangeListener;

public abstract class BasePage<T> implements IPage, NetworkChangeListener, IDataSetObserver, ICompatiblePage,
        IPageCardCommunicate, ConfigChangeListener {

    /**
     * These codes tell where a page event came from; sendPageEvent passes them on to the
     * statistics hooks, and clickTabRefresh also uses FROM_USERHINT as its request origin.
     */
    public static final int FROM_UNKOWN = -1;
    public static final int FROM_RESUME = 1;
    public static final int FROM_PAUSE = 2;
    public static final int FROM_USERHINT = 3;

    private final static String TAG = BasePage.class.getSimpleName();

    /**
     * Static, so all pages share one instance; initResourceTool sets it only once.
     */
    protected static ResourceIdCache mResourceTool;

    public enum RefreshType {
        DEFAULT,
        PULL_DOWM_REFRESH,//  表示下拉刷新
        CLICK_TAB_REFRESH,//  表示点击tab刷新
        MANUAL_REFRESH//  手动刷新
    }

    private BasePageWrapperFragment mFragment;
    protected String theme;
    private BasePageConfig pageConfig;
    protected Activity activity;
    public RefreshType mRefreshType = RefreshType.DEFAULT;

    /**
     * sendPageEvent acts only while this equals the page URL.
     */
    protected volatile String dataUrl = "";

    /**
     * getPageDataUrlList returns this set itself, so callers change the page's own set.
     */
    protected Set<String> pageDataUrlList = new HashSet<String>();

    protected boolean isVisibleToUser = true;

    protected boolean isResumed = false;
    /**
     * The two flags move together: a start sets started and clears ended, and an end does the
     * opposite. This stops a second start or end from being sent for the same view.
     */
    private boolean isPageStarted; //页面pv 始状态
    private boolean isPageEnded;   //页面pv 结束状态

    public RequestResult<T> createRequestResult(String mDataUrl) {
        return new RequestResult<>(mDataUrl);
    }

    public RequestResult<T> createRequestResult(String mDataUrl, boolean mRefresh) {
        RequestResult<T> tRequestResult = new RequestResult<>(mDataUrl);
        tRequestResult.refresh = mRefresh;
        return tRequestResult;
    }

    public RequestResult<T> createRequestResult(String mDataUrl, boolean mRefresh,int from){
        RequestResult<T> tRequestResult = new RequestResult<>(mDataUrl,mRefresh,from);
        return tRequestResult;
    }

    public RequestResult<T> createRequestResult(String mDataUrl, boolean mRefresh, boolean mFromCache, T mPage) {
        RequestResult<T> tRequestResult = new RequestResult<>(mDataUrl);
        tRequestResult.refresh = mRefresh;
        tRequestResult.fromCache = mFromCache;
        tRequestResult.page = mPage;
        return tRequestResult;
    }

    /**
     * Synchronized and static so that concurrent attaches or resumes fill the shared tool only
     * once. A null activity leaves it unset.
     */
    private synchronized static void initResourceTool(Activity activity) {
        if (mResourceTool == null && activity != null) {
            mResourceTool = CardContext.getResourcesTool();
        }
    }

    public void clickTabRefresh() {
        // The refresh type is set before loadData so the subclass sees CLICK_TAB_REFRESH. The
        // request uses refresh true and origin FROM_USERHINT, and nothing happens when there is no
        // config.
        setRefreshType(RefreshType.CLICK_TAB_REFRESH);
        if (pageConfig != null) {
            loadData(createRequestResult(pageConfig.getPageUrl(), true,FROM_USERHINT));
        }
    }

    @Override
    public Object generalCommunicateChannel(String action, int requestCode, String api_token, Bundle data) {
        return null;
    }

    @Override
    public void dispatchEvent(String action, Bundle bundle) {

    }

    public void onPageUnSelected() {
    }

    public void executeAction(Runnable mRunnable) {
        if (activity != null) {
            // Two hops: first the task is queued on the decor view, then it is handed to
            // JobManagerUtils under TAG. The activity and the runnable are checked again when the
            // queued task runs, and a null runnable is dropped.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && mRunnable != null) {
                        JobManagerUtils.postRunnable(mRunnable, TAG);
                    }
                }
            });
        }

    }

    /**
     * Empty here, so the two refresh methods load nothing unless a subclass overrides this.
     */
    public void loadData(RequestResult<T> requestResult) {
    }

    public void notifyDataChanged(boolean isFullArea) {
    }

    public int getCurrentListViewPos() {
        // Requires a page config; the same holds for the other list-position accessors.
        return getPageConfig().firstVisibleItem;
    }

    public void setScrollToFirstItemWhileUpdate(boolean bFirstItem) {
        if (getPageConfig() != null) {
            getPageConfig().setScrollToFirstItemWhileUpdate(bFirstItem);
        }

    }

    public void setCurrentListViewPos(int firstCompletelyVisibleItem) {
        getPageConfig().firstVisibleItem = firstCompletelyVisibleItem;
    }

    public int getCurrentListViewPosTop() {
        return getPageConfig().firstVisibleItemTop;
    }

    public void setCurrentListViewPosTop(int firstVisibleItemTop) {
        getPageConfig().firstVisibleItemTop = firstVisibleItemTop;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setPageConfig(BasePageConfig pageConfig) {
        this.pageConfig = pageConfig;
        // Resetting started lets the next visible sendPageEvent begin a fresh page view for the
        // new config. isPageEnded is left unchanged.
        isPageStarted=false;
    }

    public BasePageConfig getPageConfig() {
        return pageConfig;
    }

    /*
     * 起始页的URL
     */
    public String getPageUrl() {
        return getPageConfig() == null ? null : getPageConfig().getPageUrl();
    }

    /**
     * 标题栏的文字
     */
    public String getPageTitle() {
        return getPageConfig() == null ? null : getPageConfig().pageTitle;
    }

    public String getPageTag() {
        // With no config this gives "null->null".
        return getPageTitle() + "->" + getPageUrl();
    }

    /*
     * 当前页的URL
     */
    protected boolean isCurrentPage() {
        // True only when dataUrl is non-empty and equals the config's page URL.
        if (!StringUtils2.isEmpty(dataUrl) && dataUrl.equals(getPageUrl())) {
            return true;
        }
        return false;
    }

    public boolean isFirstPage(String mUrl) {
        if (!StringUtils2.isEmpty(mUrl) && mUrl.equals(getPageUrl())) {
            return true;
        }
        return false;
    }

    public boolean isNextPage(String mUrl) {
        // An empty URL is never counted as the next page, even when the next URL is also empty.
        if (!StringUtils2.isEmpty(mUrl) && mUrl.equals(getNextPageUrl())) {
            return true;
        }
        return false;
    }

    public boolean isUserVisibleHint() {
        return isVisibleToUser;
    }

    public boolean isDefaultPage() {
        return false;
    }

    public void setCacheTime(String pageUrl, CacheableData date) {
        getPageConfig().setExpiredTime(pageUrl, date);
    }

    public void setCacheCardModels(List cacheCardModels) {
        getPageConfig().setCacheCardModels(cacheCardModels);
    }

    public List getCacheCardModels() {
        return getPageConfig().getCardModels();
    }

    public String getNextPageUrl() {
        return getPageConfig() == null ? null : getPageConfig().getNextUrl();
    }

    protected boolean isUpdateNeeded(String url) {
        return getPageConfig().isUpdateNeeded(url);
    }

    public void setNextPageUrl(String nextPageUrl) {
        getPageConfig().setNextUrl(nextPageUrl);
    }

    public boolean shouldResetPage(String pageUrl) {
        return getPageConfig().shouldResetPage(pageUrl);
    }

    public RefreshType getRefreshType() {
        return mRefreshType;
    }

    public void setRefreshType(RefreshType mRefreshType) {
        this.mRefreshType = mRefreshType;
    }

    public String getPageRpage() {
        return getPageConfig() == null ? null : getPageConfig().getPageRpage();
    }

    //是否加载底部的 loading
    protected boolean hasFootModel() {
        return getPageConfig().hasFootModel;
    }

    public Set<String> getPageDataUrlList() {
        return pageDataUrlList;
    }

    public T getFirstCachePage() {
        return null;
    }

    public BasePageWrapperFragment getFragment() {
        return mFragment;
    }

    public void setFragment(BasePageWrapperFragment mFragment) {
        this.mFragment = mFragment;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setPageTitle(String pageTitle) {
        getPageConfig().pageTitle = pageTitle;
    }

    public void manualRefresh() {
        // Unlike clickTabRefresh, this leaves the refresh type unchanged and builds the request
        // from the URL alone.
        if (pageConfig != null) {
            loadData(createRequestResult(pageConfig.getPageUrl()));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        CardLogger.logObject(this, "onAttach:", getPageTag());
        // The activity is stored before the resource tool is set up, and the executeAction and
        // runOnUiThread checks depend on it.
        this.activity = activity;
        initResourceTool(activity);
    }

    @Override
    public void onDetach() {
        CardLogger.logObject(this, "onDetach:", getPageTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CardLogger.logObject(this, "onCreateView  pageTitle:", getPageTag());
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CardLogger.logObject(this, "onViewCreated pageTitle:", getPageTag(), " savedInstance: ", savedInstanceState);
    }

    @Override
    public void onStart() {
        CardLogger.logObject(this, "onStart:", getPageTag());
    }

    @Override
    public void onResume() {
        CardLogger.logObject(this, "onResume  isVisibleToUser:", isVisibleToUser, ", pageTitle:", getPageTag());
        // isResumed is set first so setCurPageInfo can mark this page current. The base
        // getFirstCachePage returns null, so no page view starts here unless a subclass returns a
        // page.
        isResumed = true;
        sendPageEvent(getFirstCachePage(),FROM_RESUME);
        initResourceTool(getActivity());
        setCurPageInfo();
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }

    @Override
    public void onPause() {
        CardLogger.logObject(this, "onPause:", getPageTag());
        isResumed = false;
        // Ends the view directly, without the current-page check in sendPageEvent, but only if the
        // page was visible, has an activity and config, and was not already ended.
        if (isVisibleToUser && activity != null && getPageConfig() != null && !isPageEnded) {
            isPageEnded=true;
            isPageStarted=false;
            onPageStatisticsEnd(getFirstCachePage(),FROM_PAUSE);
        }
    }

    @Override
    public void onStop() {
        CardLogger.logObject(this, "onStop:", getPageTag());
    }

    @Override
    public void onDestroyView() {
        CardLogger.logObject(this, "onDestroyView: ", getPageTag());
        // After onPause has cleared isResumed, this removes the page id from PageInfoManager.
        setCurPageInfo();
    }

    @Override
    public void onDestroy() {
        CardLogger.logObject(this, getClass().getSimpleName(), "onDestroy:", getPageTag());
        if (pageConfig != null) {
            // The config is released in every case, but the fragment reference is dropped only
            // when the config's from value is 1.
            pageConfig.release(this);
            if(pageConfig.getFrom() == 1){
                mFragment = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CardLogger.logObject(this, "onActivityResult:", getPageTag());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CardLogger.logObject(this, "onActivityCreated:", getPageTag());
    }

    @Override
    public void onNetworkChange(boolean isConnected) {

    }

    @Override
    public void onConfigOrWindowChange(Configuration configuration, WindowSizeType windowSizeType) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        CardLogger.logObject(this, "onHiddenChanged:", getPageTag());
    }

    @Override
    public void onChanged() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CardLogger.logObject(this, "setUserVisibleHint:", isVisibleToUser + ", pageTitle:", getPageTag());
        // The flag is stored before sendPageEvent so the event takes the start or end branch for
        // the new visibility.
        this.isVisibleToUser = isVisibleToUser;
        sendPageEvent(getFirstCachePage(),FROM_USERHINT);
        setCurPageInfo();
    }

    public void setCurPageInfo() {
        // The page id is recorded only when the page is both resumed and visible; otherwise it is
        // removed.
        if (isResumed && isVisibleToUser) {
            PageInfoManager.get().setCurPageId(getPageRpage());
        } else {
            PageInfoManager.get().removePageId(getPageRpage());
        }
    }

    protected void sendPageEvent(T page) {
        sendPageEvent(page,FROM_UNKOWN);
    }

    /**
     * 页面埋点
     *
     */
    protected void sendPageEvent(T page,int from) {
        //非当前页，不发送页面事件
        if (!isCurrentPage()){
            // Pages other than the current one send no start or end.
            return;
        }
        // Example: the page becomes visible while paused. FROM_USERHINT returns early, and the
        // later onResume with FROM_RESUME starts the view. Once started, a repeat start happens
        // only if refreshPV() returns true.
        if (isVisibleToUser) {
            if (activity != null && getPageConfig() != null && page != null) {
                // A visibility hint that arrives before resume does not start the view; the start
                // is left for onResume.
                if(!isResumed&&from==FROM_USERHINT) return;
                if (!isPageStarted||getPageConfig().refreshPV()) {
                    isPageStarted=true;
                    isPageEnded=false;
                    onPageStatisticsStart(page,from);
                }
            }
        } else {
            // Hiding ends the view at most once until a new start clears isPageEnded.
            if (activity != null && getPageConfig() != null && page != null &&!isPageEnded) {
                isPageEnded=true;
                isPageStarted=false;
                onPageStatisticsEnd(page,from);
            }
        }
    }

    protected void onPageStatisticsStart(T page,int from) {
        // The from code is ignored here, and the config receives this page, the activity and the
        // page data.
        getPageConfig().onPageStatisticsStart(this, activity, page);
    }

    /**
     * Empty here; onPause and hide events reach statistics only through a subclass override.
     */
    protected void onPageStatisticsEnd(T page,int from){

    }

    public void runOnUiThread(Runnable action) {
        // The action is dropped when there is no activity.
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }
}
