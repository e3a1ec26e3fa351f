/*
 * Base for native ads. The constructor reads the creative JSON and images from AdInfo and, for
 * direct-download ads, registers for download status. registerViewForInteraction attaches an
 * impression-tracking view to the caller's container and binds touch handlers to the click views.
 * Clicks go through handleClick, which reports the click and runs the click action. Impressions
 * come from ViewListener and the video callback, which set bits in mImpressionFlag before the
 * subclass's recordImpression decides whether to report. Download status is cached in downloadInfo
 * and forwarded through DownloadStatusNotifier, and destroy undoes the impression view and the
 * download registration.
 */
package ad.nativead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.IQyAppComplianceInfo;
import com.norvabex.sspsdk.IQyAppDownloadListener;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyImage;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.DownloadType;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.download.DownloadManager;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.impression.ImpressionParams;
import com.norvabex.sspsdk.impression.ImpressionView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ad.click.ClickActionHandler;
import download2.DownloadConfig;
import app.install2.DownloadTask;
import ad.event.AdEventManager;
import ad.info.AdInfo;
import ads.thread.ThreadManager;
import app.logging.Logger2;
import common.ViewUtils;
import ads.video.TaskStateListener;

/**
 * 原生广告的封装类
 *
 */
abstract class NativeAd implements IQyNativeAd {

    /**
     * Set by registerViewForInteraction and null before it. recordImpression and the video start
     * callback both check for that case.
     */
    protected ViewGroup container;

    protected View adView;

    protected QyImage coverImage;
    protected QyImage iconImage;

    /**
     * Bit set where 0x1 means the impression view reported the ad shown and 0x2 means video
     * playback started. It is volatile, so each setter and recordImpression read the latest bits.
     */
    protected volatile int mImpressionFlag = 0;

    /** 广告统计辅助类 */
    protected ImpressionParams mImpressionParams;
    /**
     * 广告统计View
     */
    protected ImpressionView mImpressionView = null;

    /**
     * Shared by every click view's GestureDetector. Only a single tap-up returns true, which is
     * what lets onTouch trigger handleClick.
     */
    private static final GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    };

    /**
     * 多次滑动或单击时仅优先响应第一次单击操作
     */
    private AtomicBoolean clickHandled = new AtomicBoolean(false);

    protected Context context;
    protected QyAdSlot adSlot;
    protected AdInfo adData;
    /**
     * Creative object taken from AdInfo. The title and appIcon values are read from it.
     */
    protected JSONObject adJson;
    protected IQyNativeAdInteractionListener interactionListener;
    protected IQyAppDownloadListener downloadListener;
    protected IQyVideoAdListener videoAdListener;

    private DownloadTask downloadInfo;
    private DownloadConfig downloadTask;

    /**
     * SSP 下载实时状态回调
     */
    private final DownloadManager.DownloadCallback downloadStatusListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onStatusChanged(DownloadTask task) {
            // Caches the latest status for handleClick and setDownloadListener, then hands that
            // snapshot to a DownloadStatusNotifier on the default runner.
            downloadInfo = task;
            final DownloadTask current = downloadInfo;
            ThreadManager.getDefaultRunner().execute(new DownloadStatusNotifier(NativeAd.this, current));
        }
    };

    NativeAd(Context context, QyAdSlot adParams, AdInfo data) {
        this.adSlot = adParams;

        this.adData = data;
        this.adData.setPageType(1);

        this.context = context;

        this.adJson = data.getCreativeObjectOrEmpty();
        this.coverImage = new UrlImage(adData.getCoverUrl());

        // The icon stays null when the creative has no appIcon, so getIcon can return null.
        String url = adJson.optString("appIcon");
        if (!TextUtils.isEmpty(url)) {
            this.iconImage = new UrlImage(url);
        }

        // Direct-download ads register for status at construction, so downloadInfo may already
        // hold a status before any listener is set.
        if (DownloadType.DIRECT_DOWNLOAD.equals(this.adData.getClickType())) {
            prepareDownload();
        }
    }

    /**************************
     *
     *  IQyNativeAdMethod
     *
     **************************/

    @Override
    public void registerViewForInteraction(final ViewGroup container, List<View> clickView, List<View> creativeView, View closeView,
                                           IQyNativeAdInteractionListener listener) {
        // A container and a click list are required. The creative view, action view and close view
        // may be null.
        if (container == null || clickView == null) {
            throw new IllegalArgumentException("container和clickViews不能为空");
        }
        this.container = container;

        // The impression view is created and added only on the first registration. Later calls
        // reuse it along with the params built for the first container.
        if (mImpressionView == null) {
            mImpressionParams = new ImpressionParams.Builder().setView(container).build();

            mImpressionView = new ImpressionView(context, mImpressionParams);
            mImpressionView.setListener(new ViewListener(this));

            container.addView(mImpressionView);
        }
        // Rearms the impression check on every registration.
        mImpressionView.setNeedCheckImpression(true);

        bindClickViews(clickView, ClickArea2.GRAPHIC);
        bindClickViews(creativeView, ClickArea2.BUTTON);
        // This overload takes no action views, so nothing is bound for the direct-action area;
        // bindClickViews returns at once on null.
        bindClickViews(null, ClickArea2.DIRECT_ACTION_BTN);

        // The close view is wrapped in a list for bindClickViews, which skips it if it is null.
        ArrayList<View> viewList = new ArrayList<>(1);
        viewList.add(closeView);
        bindClickViews(viewList, ClickArea2.NEGATIVE);

        this.interactionListener = listener;
    }

    /**
     * Same flow as the overload above, except that actionView is bound to the direct-action area.
     */
    @Override
    public void registerViewForInteraction(final ViewGroup container, List<View> clickView, List<View> creativeView,
                                           List<View> actionView, View closeView, IQyNativeAdInteractionListener listener) {
        if (container == null || clickView == null) {
            throw new IllegalArgumentException("container和clickViews不能为空");
        }
        this.container = container;

        if (mImpressionView == null) {
            mImpressionParams = new ImpressionParams.Builder().setView(container).build();

            mImpressionView = new ImpressionView(context, mImpressionParams);
            mImpressionView.setListener(new ViewListener(this));

            container.addView(mImpressionView);
        }

        mImpressionView.setNeedCheckImpression(true);

        bindClickViews(clickView, ClickArea2.GRAPHIC);
        bindClickViews(creativeView, ClickArea2.BUTTON);
        bindClickViews(actionView, ClickArea2.DIRECT_ACTION_BTN);

        ArrayList<View> viewList = new ArrayList<>(1);
        viewList.add(closeView);
        bindClickViews(viewList, ClickArea2.NEGATIVE);

        this.interactionListener = listener;
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void setAppVideoAdListener(IQyVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    @Override
    public void setDownloadListener(IQyAppDownloadListener listener) {
        // Only direct-download ads accept a download listener; for other ads the call is ignored.
        // The cached status is replayed at once, so the listener learns the current state without
        // waiting for a change.
        if (DownloadType.DIRECT_DOWNLOAD.equals(this.adData.getClickType())) {
            this.downloadListener = listener;

            final DownloadTask cachedDownloadInfo = downloadInfo;
            ThreadManager.getDefaultRunner().execute(new DownloadStatusNotifier(this, cachedDownloadInfo));
        }
    }

    /**
     * Does nothing by default; subclasses build adView here.
     */
    @Override
    public void render() {

    }

    @Override
    public void destroy() {
        // Stops the impression check and detaches its view, if one was created.
        if (mImpressionView != null) {
            mImpressionView.cancelCheckShow();
            if (container != null) {
                container.removeView(mImpressionView);
            }
        }
        // downloadTask is set only by prepareDownload, so only direct-download ads unregister
        // here.
        if (downloadTask != null) {
            DownloadManager.getInstance().unRegisterCallback(downloadTask, downloadStatusListener);
        }
    }

    @Override
    public Map<String, String> getAdExtra() {
        return adData.getThirdPartyParams();
    }

    @Override
    public View getAdView() {
        return adView;
    }

    /**
     * Builds a new ComplianceInfo on every call, or returns null when the ad has no app info.
     */
    @Override
    public IQyAppComplianceInfo getAppComplianceInfo() {
        if (adData.hasAppInfo()) {
            return new ComplianceInfo(adData.getAppInfo(), adData.getAppName());
        }
        return null;
    }

    @Override
    public String getButtonText() {
        return adData.getButtonText();
    }

    @Override
    public int getClickThroughType() {
        return adData.getClickType().getValue();
    }

    @Override
    public QyImage getCoverImage() {
        return coverImage;
    }

    @Override
    public long getDuration() {
        return adData.getDuration();
    }

    @Override
    public QyImage getIcon() {
        return iconImage;
    }

    @Override
    public String getName() {
        return adData.getAppName();
    }

    @Override
    public int getTemplateType() {
        return adData.getMaterialType();
    }

    @Override
    public String getTitle() {
        return adJson.optString("title");
    }

    /**
     * Installs one touch listener per non-null view, and each listener tags its clicks with the
     * given area. A null or empty list binds nothing. Each view gets its own GestureDetector, but
     * all of them share tapListener and clickHandled.
     */
    private void bindClickViews(final List<View> clickViews, final ClickArea2 clickArea2) {
        if (clickViews != null && !clickViews.isEmpty()) {
            for (final View view : clickViews) {
                if (view == null) {
                    continue;
                }

                view.setOnTouchListener(new View.OnTouchListener() {
                    final GestureDetector gestureDetector = new GestureDetector(context, tapListener);

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 支持划动响应，只响应第一次点击事件
                        if (adData.isFling() && clickHandled.compareAndSet(false, true)) {
                            // For fling-enabled ads the first touch event of any kind counts as a
                            // click. This happens once per ad, since this class never resets
                            // clickHandled. Returning false leaves that event to the view's own
                            // handling.
                            Logger2.info("ssp_native_ad", "support fling.");
                            handleClick(event, clickArea2, v);
                            return false;
                        }

                        // Otherwise only a recognised tap triggers the click. Returning true
                        // consumes every touch, so the view's own click handling does not run.
                        if (gestureDetector.onTouchEvent(event)) {
                            handleClick(event, clickArea2, v);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /*
     * process some ad logic when click event happen. 1. close ad 2. impression
     * check 3. handle ad different click-through type 4. callback outside.
     */
    private void handleClick(MotionEvent event, ClickArea2 area, View clickView) {
        final View view = clickView;

        Logger2.info("setOnGenericMotionListener: ", adData.getPosition());

        // Close taps are handled before the impression check, so an ad can be closed before it has
        // been shown.
        if (area.equals(ClickArea2.NEGATIVE)) {
            notifyClose(view);
            return;
        }

        // Every other click is ignored until the ad data reports its impression as tracked.
        if (!adData.hasImpressionTracked()) {
            Logger2.info("ssp_native_ad", "can not be clicked");
            return;
        }

        Map<ExtraKey, Object> trackMap = null;

        final ClickBean clickBean = new ClickBean.Builder().setArea(area).setView(view)
                .setClickValue(ViewUtils.getViewCoordinate(view)).setClickPosition(event.getRawX(), event.getRawY())
                .build();

        // The status is read once into a local. When present, its status code and apk name travel
        // with the click.
        final DownloadTask task = downloadInfo;
        if (task != null) {
            clickBean.setClickType(task.getStatus());
            clickBean.setExtraInfo(downloadInfo.getApkName());
        }
        trackMap = ViewUtils.buildClickMap(clickBean, container);

        // The click event is reported before the click action runs.
        AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_CLICK, trackMap);

        // Copies the slot's auto-download-in-landing-page setting into the ad data just before the
        // data is handed to ClickActionHandler.
        adData.setEnabled(adSlot.isAutoDownloadInLandingPage());
        int clickResult = ClickActionHandler.handleClick(context, adData, clickBean);
        // A click result of 4 also reports a deeplink event.
        if (clickResult == 4) {
            AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_DEEPLINK, null);
        }

        if (interactionListener != null) {
            interactionListener.onAdClicked(view, this);
        }
    }

    private void prepareDownload() {
        // Repeats the click-type check, so calling this for any other ad does nothing.
        if (!DownloadType.DIRECT_DOWNLOAD.equals(adData.getClickType())) {
            return;
        }

        // The apk name comes from the creative JSON and the URL from the ad's click-through URL.
        // registerCallback's return value seeds downloadInfo.
        downloadTask = new DownloadConfig.Builder()
                .setApkName(adData.getCreativeObjectOrEmpty().optString("apkName"))
                .setDownloadUrl(adData.getClickThroughUrl()).build();
        downloadInfo = DownloadManager.getInstance().registerCallback(downloadTask, downloadStatusListener);
    }

    protected void notifyClose(View view) {
        // A close is reported as a click in the negative area.
        Map<ExtraKey, Object> trackMap = new HashMap<>(1);
        trackMap.put(ExtraKey.KEY_CLICK_AREA, ClickArea2.NEGATIVE);
        AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_CLICK, trackMap);

        // Video ads also report a stop event on close, before the app listener is told.
        if (adData.hasPlayableVideo()) {
            AdEventManager.getInstance().dispatchAdEvent(adData, AdEvent2.AD_EVENT_STOP, null);
        }

        // callback outside
        if (interactionListener != null) {
            interactionListener.onAdClose(this);
        }
    }

    protected abstract void recordImpression();

    /**
     * Creates the listener on the first call and returns the same instance afterwards, so render
     * and any later caller share one callback.
     */
    protected TaskStateListener getVideoCallback() {
        if (videoCallback == null) {
            videoCallback = new TaskStateListener() {

                @Override
                public void onWaiting(AdInfo info) {
                }

                @Override
                public void onPaused(AdInfo info) {
                }

                @Override
                public void onFailed(AdInfo info, int errorCode, int what) {
                    if (videoAdListener != null) {
                        // Forwards the error code and the what value to the app's video listener,
                        // if one is set.
                        videoAdListener.onVideoError(NativeAd.this, errorCode, what);
                    }
                }

                @Override
                public void onProgress(AdInfo info, long progress, long total) {
                    AdEventManager.getInstance().dispatchAdEvent(info, AdEvent2.AD_EVENT_STOP, null);
                }

                @Override
                public void onFinished(AdInfo info) {
                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdContinuePlay(NativeAd.this);
                    }
                }

                @Override
                public void onCanceled(AdInfo info) {
                    if (videoAdListener != null) {
                        videoAdListener.onVideoLoad(NativeAd.this);
                    }
                }

                @Override
                public void onRetry(AdInfo info) {
                    AdEventManager.getInstance().dispatchAdEvent(info, AdEvent2.AD_EVENT_COMPLETE, null);

                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdComplete(NativeAd.this);
                    }
                }

                @Override
                public void onSpeedChanged(AdInfo info, float speed) {
                }

                @Override
                public void onStateChanged(AdInfo info, int state) {
                }

                @Override
                public void onStarted(AdInfo info) {
                    // Sets the video-started bit before calling recordImpression. An ad that
                    // ViewListener has already marked shown therefore records its impression here.
                    mImpressionFlag |= 0x2;
                    recordImpression();

                    // The start event carries the container's coordinates and its size as
                    // width_height, for example 720_405. Both are omitted if no container is
                    // registered yet.
                    Map<ExtraKey, Object> data = new HashMap<>(2);
                    if (container != null) {
                        data.put(ExtraKey.KEY_VIEW_COORDINATE, ViewUtils.getViewCoordinate(container));
                        data.put(ExtraKey.KEY_AD_VIEW_RECT, container.getWidth() + "_" + container.getHeight());
                    }
                    AdEventManager.getInstance().dispatchAdEvent(info, AdEvent2.AD_EVENT_START, data);

                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdStartPlay(NativeAd.this);
                    }
                }

                @Override
                public void onResumed(AdInfo info) {
                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdPaused(NativeAd.this);
                    }
                }

                @Override
                public void onSizeProgress(AdInfo info, long pos, long duration) {
                    // The progress dispatcher receives only the duration, narrowed to int. The app
                    // listener gets both the position and the duration.
                    AdEventManager.getInstance().onAdProgress(info, (int) duration);

                    if (videoAdListener != null) {
                        videoAdListener.onProgressUpdate(NativeAd.this, pos, duration);
                    }
                }
            };
        }
        return videoCallback;
    }

    private TaskStateListener videoCallback;

}
